/*
 * Final registration step: it collects a user name and password and posts them, together with the
 * mobile number from the fragment arguments, to account/register. On success it shows a toast,
 * empties the fragment back stack and opens LoginFragment. The post and onSuccess come from
 * BaseFragment2, and request code 1 pairs the request in onClick with the branch in onSuccess.
 */
package com.rensalia.chihaod.activity.login.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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

public class RegisterCredentialsFragment extends BaseFragment2
{
    @ViewInject(R.id.et_mobile)
    private EditText usernameInput;

    @ViewInject(R.id.et_password)
    private EditText passwordInput;

    @ViewInject(R.id.btn_next)
    private Button nextButton;

    /**
     * Registers the fragment itself as the click handler, so onClick dispatches on the view id.
     */
    void setupListeners()
    {
        nextButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.register3_frament, container, false);
        // Injection must run before setupListeners, because nextButton and the inputs are null
        // until ViewUtils fills the @ViewInject fields from the inflated view.
        ViewUtils.inject(this, view);
        // The fragment is passed as a listener, so header clicks also arrive in onClick.
        setupHeader(view, R.drawable.btn_back, "", "注册", 0, "", this, null);
        setupListeners();
        return view;
    }

    @Override
    protected void onSuccess(int requestCode, ResultObject resultObj)
    {
        super.onSuccess(requestCode, resultObj);
        // Only the register request (code 1) is handled here; any other code only gets the base
        // handling.
        if (requestCode == 1)
        {
            ToastUtil.show(context, "注册成功");
            // Clears the register / forgot-password steps and starts again from the login screen.
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // The login screen is added into R.id.container and pushed onto the back stack that
            // was just emptied.
            ft.add(R.id.container, new LoginFragment());
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_next:
                // The checks run in order, so with both fields blank only the user name prompt
                // shows.
                if (BlankChecks.hasEmpty(new String[]{usernameInput.getText().toString()}))
                    ToastUtil.show(context, "请输入用户名");
                else if (BlankChecks.hasEmpty(new String[]{passwordInput.getText().toString()}))
                    ToastUtil.show(context, "请输入密码");
                // When both fields are filled, the verified mobile, the user name and the password are
                // sent to account/register.
                else
                {
                    Map<String, String> params = new HashMap<String, String>();
                    // The mobile comes from the Bundle that VerifyCodeFragment2 forwards unchanged
                    // from RegisterPhoneFragment. The user name is trimmed, but the password is
                    // sent exactly as typed, so surrounding spaces in it are kept.
                    params.put("mobilePhone", getArguments().getString("mobile"));
                    params.put("username", usernameInput.getText().toString().trim());
                    params.put("password", passwordInput.getText().toString());
                    post(1, "account/register", params);
                }
                break;
        }
    }
}
