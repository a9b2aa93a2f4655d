/*
 * Validates the feedback form on submit. Blank suggestion text shows a toast and sends nothing;
 * otherwise the owning FeedbackFragment posts the feedback. The contact field is not checked.
 */
package com.rensalia.chihaod.activity.user.screens;

import android.view.View;

import com.rensalia.chihaod.apptool.BlankChecks;
import com.rensalia.chihaod.apptool.ToastUtil;

class FeedbackClickListener implements View.OnClickListener {
    final FeedbackFragment owner;

    FeedbackClickListener(FeedbackFragment feedbackFragment) {
        this.owner = feedbackFragment;
    }

    @Override
    public void onClick(View v) {
        String suggestText = this.owner.suggestInput.getText().toString();
        if (BlankChecks.isBlank(suggestText)) {
            ToastUtil.show(owner.context, "请填写意见");
        } else {
            owner.submitFeedback();
        }
    }
}
