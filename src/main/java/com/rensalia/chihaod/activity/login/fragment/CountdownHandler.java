/*
 * Runs on the looper of the thread that created the fragment and turns each what == 1 message from
 * CountdownTask into one countdown step on the owner's resend button. While countdown is positive
 * it shows the value and then decrements it. At zero or below it restores the button's look, text
 * and clickability and stops the owner's timer.
 */
package com.rensalia.chihaod.activity.login.fragment;

import android.os.Handler;
import android.os.Message;

import com.rensalia.chihaod.R;

class CountdownHandler extends Handler {
    final VerifyCodeFragment owner;
    CountdownHandler(VerifyCodeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:

                if (owner.countdown <= 0) {
                    owner.resendButton.setBackgroundResource(R.drawable.more_green_bg);
                    owner.resendButton.setText("重新发送");
                    owner.resendButton.setClickable(true);

                    owner.stopTimer();

                } else{
                    // The value is shown before it is decremented. Starting from 60, the ticks
                    // display 60 down to 1, and the tick after 1 enables the button again.
                    owner.resendButton.setText("已发送(" + owner.countdown + ")");
                    owner.countdown -= 1;
                }
        }
    }
}
