/*
 * Validates the password form on submit and calls submitPasswordChange only when all checks pass.
 */
package com.rensalia.chihaod.activity.user.screens;

import android.view.View;

import com.rensalia.chihaod.apptool.BlankChecks;
import com.rensalia.chihaod.apptool.ToastUtil;

class PasswordClickListener implements View.OnClickListener {
    final PasswordFragment owner;

    PasswordClickListener(PasswordFragment passwordFragment) {
        this.owner = passwordFragment;
    }

    @Override
    public void onClick(View v) {
        String oldPWD = this.owner.oldPasswordInput.getText().toString();
        String newPWD = this.owner.newPasswordInput.getText().toString();
        String confirmPWD = this.owner.confirmPasswordInput.getText().toString();
        // Checks run in order and stop at the first failure. Old, new and confirmation must each
        // be non-blank, and then new and confirmation must match exactly, so "abc" and "abc " are
        // rejected as different.
        if (BlankChecks.isBlank(oldPWD)) {
            ToastUtil.show(this.owner.context, "请输入原始密码");
        } else if (BlankChecks.isBlank(newPWD)) {
            ToastUtil.show(this.owner.context, "请输入新密码");
        } else if (BlankChecks.isBlank(confirmPWD)) {
            ToastUtil.show(this.owner.context, "请确认新密码");
        } else if (!newPWD.equals(confirmPWD)) {
            ToastUtil.show(this.owner.context, "两次新密码输入不同");
        } else {
            this.owner.submitPasswordChange();
        }
    }
}
