/*
 * Second registration step: it shows where the SMS code went and lets the user submit the code or
 * request another. It also runs the resend countdown. A Timer fires CountdownTask2 every second,
 * which posts to CountdownHandler2; the handler lowers countdown and, at zero, re-enables
 * resendButton and calls stopTimer. The package-visible countdown, resendButton and handler are
 * the state shared with those two classes. When request 1 succeeds, the arguments holding the
 * mobile are forwarded to RegisterCredentialsFragment; any other successful request restarts the
 * countdown.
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
import android.widget.TextView;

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

public class VerifyCodeFragment2 extends BaseFragment2
{
    @ViewInject(R.id.tv_desc)
    private TextView descText;

    @ViewInject(R.id.et_code)
    private EditText codeInput;

    @ViewInject(R.id.btn_resend)
    Button resendButton;

    @ViewInject(R.id.btn_next)
    private Button nextButton;

    /**
     * Seconds left before resend is allowed. restartCountdown writes it and CountdownHandler2
     * decrements it on each tick.
     */
    int countdown = 60;

    /**
     * Target of CountdownTask2's tick messages; it is built with the fragment, before any view
     * exists.
     */
    Handler handler = new CountdownHandler2(this);
    /**
     * Both fields are null while no countdown runs. stopTimer resets them so startTimer builds
     * fresh ones, because a cancelled Timer or TimerTask cannot be scheduled again.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;

    private String mobile;

    void setupViews()
    {
        // Precondition: the arguments carry "mobile", as put there by RegisterPhoneFragment.
        mobile = getArguments().getString("mobile");
        descText.setText("短信验证码已经发送到" + mobile);
        nextButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        // The countdown starts right away, since the previous step already sent the code.
        restartCountdown();
    }

    /**
     * Greys out and disables the button, then resets the count to 60. startTimer does nothing
     * while a timer exists, so a restart during a running countdown only resets the count.
     */
    void restartCountdown()
    {
        resendButton.setBackgroundResource(R.drawable.more_gray_bg);
        resendButton.setClickable(false);
        countdown = 60;
        resendButton.setText("已发送(" + countdown + ")");
        startTimer();
    }

    /**
     * Uses request code 2, so its success falls into the else branch of onSuccess and restarts the
     * countdown.
     */
    void resendCode()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobilePhone", mobile);
        get(2, "account/smscaptcha/get", params);
    }

    public void startTimer()
    {
        if (countdownTimer == null)
        {
            if (countdownTimer == null)
            {
                countdownTimer = new Timer();
            }
            if (countdownTask == null)
            {
                countdownTask = new CountdownTask2(this);
            }
            // The first tick comes after one second and then one every second. Starting from 60,
            // the resend button returns after about 61 ticks.
            countdownTimer.schedule(countdownTask, 1000, 1000);
        }
    }

    public void stopTimer()
    {
        if (countdownTimer != null)
        {
            // The Timer and the task are each cancelled and then nulled, so the next startTimer
            // creates new instances.
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (countdownTask != null)
        {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.register2_frament, container, false);
        ViewUtils.inject(this, view);
        setupHeader(view, R.drawable.btn_back, "", "注册", 0, "", this, null);
        setupViews();
        return view;
    }

    @Override
    protected void onSuccess(int requestCode, ResultObject resultObj)
    {
        super.onSuccess(requestCode, resultObj);
        if (requestCode == 1)
        {
            RegisterCredentialsFragment registerCredentialsFragment = new RegisterCredentialsFragment();
            // Forwards the same Bundle, so the next step reads the mobile under the same "mobile"
            // key.
            registerCredentialsFragment.setArguments(getArguments());
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.container, registerCredentialsFragment);
            ft.addToBackStack(null);
            ft.commit();
        }
        else
        {
            restartCountdown();
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_next:
                if (BlankChecks.hasEmpty(new String[]{codeInput.getText().toString()}))
                    ToastUtil.show(context, "请输入验证码");
                else
                {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile_phone", mobile);
                    params.put("code", codeInput.getText().toString().trim());
                    get(1, "account/smscaptcha/get", params);
                }
                break;
            case R.id.btn_resend:
                resendCode();
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the timer with the fragment, so the Timer schedules no more ticks for it.
        stopTimer();
    }
}
