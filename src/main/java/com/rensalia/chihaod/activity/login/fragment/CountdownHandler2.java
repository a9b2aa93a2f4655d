/*
 * Drives the resend button of a VerifyCodeFragment2 from tick messages (what == 1). Each tick
 * lowers the owner's shared countdown field. When the count reaches zero, the handler re-enables
 * the button and stops the owner's timer.
 */
package com.rensalia.chihaod.activity.login.fragment;

import android.os.Handler;
import android.os.Message;

import com.rensalia.chihaod.R;

class CountdownHandler2 extends Handler
{
    final VerifyCodeFragment2 owner;

    CountdownHandler2(VerifyCodeFragment2 verifyCodeFragment2)
    {
        owner = verifyCodeFragment2;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 1:
                // At zero the button gets the green background and the resend label and becomes
                // clickable again. stopTimer cancels the tick source, so no further ticks are
                // scheduled.
                if (owner.countdown <= 0)
                {
                    owner.resendButton.setBackgroundResource(R.drawable.more_green_bg);
                    owner.resendButton.setText("重新发送");
                    owner.resendButton.setClickable(true);
                    owner.stopTimer();
                }
                else
                {
                    // The current value is shown before it is decremented. After restartCountdown
                    // sets 60, the first tick also shows 60, then 59 down to 1. The tick after 1
                    // finds 0 and ends the countdown.
                    owner.resendButton.setText("已发送(" + owner.countdown + ")");
                    owner.countdown--;
                }
                break;
        }
    }
}
