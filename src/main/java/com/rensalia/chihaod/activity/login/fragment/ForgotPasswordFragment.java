/*
 * First password-recovery step: takes a mobile number, checks its format, and requests an SMS code
 * through the base fragment's get call with request code 1. When onSuccess receives that code, it
 * pushes VerifyCodeFragment onto the back stack with the trimmed number as the "mobile" argument.
 * ViewUtils injects the views in onCreateView before bindListeners runs, and the listener setup
 * depends on that order.
 */
package com.rensalia.chihaod.activity.login.fragment;

import android.os.Bundle;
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

public class ForgotPasswordFragment extends BaseFragment2 {

    @ViewInject(R.id.et_mobile)
    private EditText mobileInput;
    @ViewInject(R.id.btn_next)
    private Button nextButton;

    void bindListeners() {
        // The fragment itself is the click listener, and onClick tells the buttons apart by view
        // id.
        nextButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.forgot1_frament, parent, false);
        ViewUtils.inject(this, rootView);

        setupHeader(rootView, R.drawable.btn_back, "", "找回密码", 0, "", this, null);

        bindListeners();

        return rootView;
    }

    @Override
    protected void onSuccess(int requestCode, ResultObject resultObject) {
        super.onSuccess(requestCode, resultObject);

        // Request code 1 matches the get call in onClick; other codes are ignored here.
        if (requestCode == 1) {
            VerifyCodeFragment verifyCodeFragment = new VerifyCodeFragment();
            Bundle args = new Bundle();
            args.putString("mobile", mobileInput.getText().toString().trim());
            verifyCodeFragment.setArguments(args);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.container, verifyCodeFragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_next:
                // The format check uses the untrimmed text, while the request and the next screen
                // use the trimmed number.
                if (!BlankChecks.isMobileNumber(mobileInput.getText().toString())) {
                    ToastUtil.show(context, "请输入正确手机号码");
                    return;
                }

                final Map<String, String> params = new HashMap<String, String>();
                params.put("mobilePhone", mobileInput.getText().toString().trim());

                get(1, "account/smscaptcha/get", params);
                break;
        }
    }
}
