/*
 * Login screen. It checks that username and password are not blank, posts them to account/login
 * with request code 1, and on success saves the login preferences, updates the shared UserSession
 * and opens IndexActivity. Its register and forgot-password controls push RegisterPhoneFragment or
 * ForgotPasswordFragment onto the back stack. onCreateView injects the annotated views before
 * initViews attaches listeners and restores the last username and auto-login choice from
 * HcdApplication.prefs, under the same keys that onSuccess writes.
 */
package com.rensalia.chihaod.activity.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.index.IndexActivity;
import com.rensalia.chihaod.apptool.BlankChecks;
import com.rensalia.chihaod.apptool.HcdApplication;
import com.rensalia.chihaod.apptool.ToastUtil;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.response.ResultObject;
import com.rensalia.chihaod.model.UserSession;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment2 {

    @ViewInject(R.id.et_mobile)
    private EditText mobileInput;
    @ViewInject(R.id.et_password)
    private EditText passwordInput;
    @ViewInject(R.id.check_auto)
    private CheckBox autoLoginCheck;
    @ViewInject(R.id.btn_login)
    private Button loginButton;
    @ViewInject(R.id.btn_register)
    private Button registerButton;
    @ViewInject(R.id.tv_forgetpsw)
    private TextView forgetPasswordText;

    void initViews() {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);

        // auto login.
        float scale = getResources().getDisplayMetrics().density;
		// Adds 5 dp of left padding, converted to pixels with rounding. At density 2.0, 5 × 2 +
		// 0.5 = 10.5 is cast to 10 px and added to the existing left padding.
		autoLoginCheck.setPadding((int) (5.0F * scale + 0.5F) + autoLoginCheck.getPaddingLeft(),
                autoLoginCheck.getPaddingTop(),
                autoLoginCheck.getPaddingRight(),
                autoLoginCheck.getPaddingBottom());
        // An empty username and an unchecked box are the defaults until a login has been saved.
        mobileInput.setText(HcdApplication.prefs.getString("login_username", ""));
        autoLoginCheck.setChecked(HcdApplication.prefs.getBoolean("login_auto", false));
    }

    void submitLogin() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("username", mobileInput.getText().toString().trim());
        // The password is sent exactly as typed, while the username is trimmed.
        params.put("password", passwordInput.getText().toString());

        // The reply arrives in onSuccess with this request code 1.
        post(1, "account/login", params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.login_frament, parent, false);
        ViewUtils.inject(this, rootView);
        setupHeader(rootView, R.drawable.btn_back, "", "登录", 0, "", this, null);

        initViews();

        return rootView;
    }

    @Override
    protected void onSuccess(int requestCode, ResultObject resultObject) {
        super.onSuccess(requestCode, resultObject);

        if (requestCode == 1) {

            // The username is stored as typed, without the trim used for the request.
            HcdApplication.prefs.putString("login_username", mobileInput.getText().toString());
            HcdApplication.prefs.putBoolean("login_auto", autoLoginCheck.isChecked());
            // The password is kept only when auto login is checked; otherwise an empty string
            // replaces any value saved before.
            HcdApplication.prefs.putString("login_password", autoLoginCheck.isChecked() ? passwordInput.getText().toString() : "");
            // commit writes the three values together before the screen changes.
            HcdApplication.prefs.commit();

            // UserSession is filled from the response data map before IndexActivity starts, so the
            // next screen can read it.
            UserSession.getInstance().update(resultObject.getDataMap());

            Intent intent = new Intent(getActivity(), IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // Finishing the host activity takes the login screens out of the activity stack.
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Each field is checked for blank text on its own, so the toast names the field that
            // is missing.
            case R.id.btn_login:
                // check input first.
                if (BlankChecks.isBlank(new String[]{mobileInput.getText().toString()})) {
                    ToastUtil.show(context, "请输入用户名");
                    return;
                }
                if (BlankChecks.isBlank(new String[]{passwordInput.getText().toString()})) {
                    ToastUtil.show(context, "请输入密码");
                    return;
                }
                // do submit then.
                submitLogin();
                break;
            case R.id.btn_register:
                // add, not replace, keeps this screen underneath, and back returns to it through
                // LoginActivity's key handler.
                RegisterPhoneFragment registerFragment = new RegisterPhoneFragment();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.container, registerFragment);
                ft.addToBackStack(null);
                ft.commit();

                break;
            case R.id.tv_forgetpsw:
                ForgotPasswordFragment forgotFragment = new ForgotPasswordFragment();

                FragmentTransaction ft2 = getFragmentManager().beginTransaction();
                ft2.add(R.id.container, forgotFragment);
                ft2.addToBackStack(null);
                ft2.commit();

                break;
        }
    }
}
