/*
 * Second recovery step: reads the mobile number from its arguments, starts a 60-second resend
 * countdown, and lets the user submit the code or ask for a new one. A java.util.Timer runs
 * CountdownTask every second, and the task posts to CountdownHandler. The handler updates
 * resendButton and calls stopTimer when countdown reaches zero, so countdown, resendButton and
 * handler are package-visible for those helpers. Request code 1 opens RegisterCredentialsFragment
 * with the same arguments, any other successful request restarts the countdown, and onDestroy
 * stops the timer.
 */
package com.rensalia.chihaod.activity.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.BlankChecks;
import com.rensalia.chihaod.apptool.ToastUtil;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.response.ResultObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VerifyCodeFragment extends BaseFragment2 {

    private String mobile;

    @ViewInject(R.id.et_code)
    private EditText codeInput;
    @ViewInject(R.id.btn_resend)
    Button resendButton;
    @ViewInject(R.id.btn_next)
    private Button nextButton;

    // Timer
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds remaining; resetCountdown sets it, and only CountdownHandler decrements it, on the
     * handler's thread.
     */
    int countdown = 60;
    Handler handler = new CountdownHandler(this);

    void setup() {
        // This fragment must be created with arguments that hold "mobile"; ForgotPasswordFragment
        // supplies them.
        mobile = getArguments().getString("mobile");

        nextButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);

        // The countdown starts on first display because the previous step has just sent a code.
        resetCountdown();
    }

    void resetCountdown() {
        // The button stays gray and not clickable until CountdownHandler ends the countdown.
        resendButton.setBackgroundResource(R.drawable.more_gray_bg);
        resendButton.setClickable(false);

        countdown = 60;
        resendButton.setText("已发送(" + countdown + ")");
        startTimer();
    }

    void resendCode() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("mobilePhone", mobile);

        get(2, "account/smscaptcha/get", params);
    }

    public void startTimer() {
        // Only one timer runs at a time. A call while one exists does nothing, so a restart relies
        // on stopTimer having cleared both fields, as CountdownHandler does before the button can
        // be clicked again.
        if (timer == null) {
            if (timer == null) {
                this.timer = new Timer();
            }
            if (timerTask == null) {
                this.timerTask = new CountdownTask(this);
            }
            // The first run comes one second after scheduling, then every second after that.
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    public void stopTimer() {
        if (timer != null) {
            // A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped, and
            // the next startTimer builds new ones.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.forgot2_frament, parent, false);
        ViewUtils.inject(this, rootView);

        setupHeader(rootView, R.drawable.btn_back, "", "找回密码", 0, "", this, null);

        setup();

        return rootView;
    }

    @Override
    protected void onSuccess(int requestCode, ResultObject resultObject) {
        super.onSuccess(requestCode, resultObject);

        if (requestCode == 1) {
            RegisterCredentialsFragment fragment = new RegisterCredentialsFragment();
            // Passing the same arguments gives the next step the mobile number.
            fragment.setArguments(getArguments());

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.container, fragment);
            ft.addToBackStack(null);
            ft.commit();

        } else {
            // In the shown code, the only other request code is 2 from resendCode, so a successful
            // resend restarts the 60-second wait.
            resetCountdown();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_next:
                if (BlankChecks.isBlank(new String[]{codeInput.getText().toString()})) {
                    ToastUtil.show(context, "请输入验证码");
                    return;
                }

                final Map<String, String> params = new HashMap<String, String>();
                params.put("mobile_phone", mobile);
                params.put("code", codeInput.getText().toString().trim());
                get(1, "account/smscaptcha/get", params);

                break;
            case R.id.btn_resend:
                resendCode();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stopping here keeps the timer thread from posting ticks once the fragment is destroyed.
        stopTimer();
    }
}
