/*
 * First registration step: it takes a mobile number and sends it to account/smscaptcha/get. On
 * success it pushes VerifyCodeFragment2 with the trimmed number in its arguments under "mobile".
 * The number is read from the input again in onSuccess, so it reflects whatever the field holds
 * when the reply arrives.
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

public class RegisterPhoneFragment extends BaseFragment2
{
    @ViewInject(R.id.et_mobile)
    private EditText mobileInput;

    @ViewInject(R.id.btn_next)
    private Button nextButton;

    void setupListeners()
    {
        nextButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.register1_frament, container, false);
        // Fills the @ViewInject fields; setupListeners would hit a null button if it ran first.
        ViewUtils.inject(this, view);
        setupHeader(view, R.drawable.btn_back, "", "注册", 0, "", this, null);
        setupListeners();
        return view;
    }

    @Override
    protected void onSuccess(int requestCode, ResultObject resultObj)
    {
        super.onSuccess(requestCode, resultObj);
        // Code 1 is the SMS request sent from onClick.
        if (requestCode == 1)
        {
            VerifyCodeFragment2 verifyCodeFragment2 = new VerifyCodeFragment2();
            // the next step reads the phone number from its arguments
            Bundle arguments = new Bundle();
            arguments.putString("mobile", mobileInput.getText().toString().trim());
            verifyCodeFragment2.setArguments(arguments);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // The next step is added over this one and put on the back stack, so going back
            // returns to phone entry.
            ft.add(R.id.container, verifyCodeFragment2);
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
                // The blank check sees the raw text, while the request below sends it trimmed.
                if (BlankChecks.hasEmpty(new String[]{mobileInput.getText().toString()}))
                    ToastUtil.show(context, "请输入手机号");
                else
                {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobilePhone", mobileInput.getText().toString().trim());
                    get(1, "account/smscaptcha/get", params);
                }
                break;
        }
    }
}
