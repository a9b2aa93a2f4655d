/*
 * Runs on the Timer's own thread and only posts message 1 to the owner's handler, so every view
 * change happens in CountdownHandler.
 */
package com.rensalia.chihaod.activity.login.fragment;

import java.util.TimerTask;

class  CountdownTask extends TimerTask {
    final VerifyCodeFragment owner;
    CountdownTask(VerifyCodeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.obtainMessage(1).sendToTarget();
    }
}
