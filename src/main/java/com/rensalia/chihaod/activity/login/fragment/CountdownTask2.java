/*
 * Timer task whose run, on the Timer's background thread, only posts message 1 to the owner's
 * handler, so all countdown view updates happen in CountdownHandler2.handleMessage.
 */
package com.rensalia.chihaod.activity.login.fragment;

import java.util.TimerTask;

class CountdownTask2 extends TimerTask
{
    final VerifyCodeFragment2 owner;

    CountdownTask2(VerifyCodeFragment2 verifyCodeFragment2)
    {
        owner = verifyCodeFragment2;
    }

    @Override
    public void run()
    {
        owner.handler.obtainMessage(1).sendToTarget();
    }
}
