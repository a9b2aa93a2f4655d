package com.rensalia.chihaod.activity.login.fragment;

import android.os.Message;

import java.util.TimerTask;

class  CountdownTask extends TimerTask {
    final VerifyCodeFragment owner;
    CountdownTask(VerifyCodeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Message message = owner.handler.obtainMessage(1);
        message.sendToTarget();
    }
}
