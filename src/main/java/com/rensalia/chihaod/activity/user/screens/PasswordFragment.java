/*
 * Password change form: once the view is injected, the submit button gets a PasswordClickListener.
 * The listener validates the three fields and calls submitPasswordChange to post them as request
 * 1. A successful change finishes the whole host activity rather than popping back to the personal
 * center.
 */
package com.rensalia.chihaod.activity.user.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.response.ResultObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * @file PasswordFragment.java
 * @remark
 *         修改密码界面展示Fragment
 */
public class PasswordFragment extends BaseFragment2 {

    /**
     * The three inputs are package-private so PasswordClickListener can read them.
     */
    @ViewInject(R.id.et_password)
    EditText oldPasswordInput;

    @ViewInject(R.id.et_newpassword)
    EditText newPasswordInput;

    @ViewInject(R.id.et_newpassword2)
    EditText confirmPasswordInput;

    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    void bindClick() {
        submitButton.setOnClickListener(new PasswordClickListener(this));
    }

    void submitPasswordChange() {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("old_password", oldPasswordInput.getText().toString());
        requestMap.put("password", newPasswordInput.getText().toString());
        requestMap.put("password_confirmation", confirmPasswordInput.getText().toString());
        // The confirmation is sent as well, even though the listener already required it to equal
        // the new password.
        post(1, "account/password/change", requestMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.update_password_frament, container, false);
        ViewUtils.inject(this, rootView);
        setupHeader(rootView, R.drawable.btn_back, "", "修改密码", 0, "", this, null);
        // Binding needs the injected submitButton, so it follows ViewUtils.inject.
        bindClick();
        return rootView;
    }

    @Override
    protected void onSuccess(final int whatReq, final ResultObject r) {
        super.onSuccess(whatReq, r);
        getActivity().finish();
    }
}
