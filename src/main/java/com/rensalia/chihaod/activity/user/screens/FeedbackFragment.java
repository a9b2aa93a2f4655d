/*
 * Feedback form: after the view is inflated and injected, the submit button gets a
 * FeedbackClickListener. The listener checks the suggestion and calls submitFeedback, which posts
 * both fields as request 1. A successful response shows a toast and empties both fields so the
 * form can be reused.
 */
package com.rensalia.chihaod.activity.user.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.ToastUtil;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.response.ResultObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * @file FeedbackFragment.java
 * @remark
 *       个人设置意见反馈界面展示Fragment
 */
public class FeedbackFragment extends BaseFragment2 {

    @ViewInject(R.id.et_contact)
    private EditText contactInput;

    /**
     * Package-private so FeedbackClickListener can read the text.
     */
    @ViewInject(R.id.et_suggest)
    EditText suggestInput;

    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    void bindClick() {
        submitButton.setOnClickListener(new FeedbackClickListener(this));
    }

    void submitFeedback() {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("contactWay", contactInput.getText().toString());
        requestMap.put("content", suggestInput.getText().toString());
        // The contact field may be empty; only the suggestion is validated before this call.
        post(1, "feedback/create", requestMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.feedback_frament, container, false);
        ViewUtils.inject(this, rootView);
        setupHeader(rootView, R.drawable.btn_back, "", "意见反馈", 0, "", this, null);
        // Must come after injection, since submitButton is null until ViewUtils fills it.
        bindClick();
        return rootView;
    }

    @Override
    protected void onSuccess(final int whatReq, final ResultObject r) {
        super.onSuccess(whatReq, r);
        // No request code check is needed, because this fragment sends only request 1.
        ToastUtil.show(context, "提交成功");
        contactInput.setText("");
        suggestInput.setText("");
    }

}
