/*
 * On a positive answer from the logout dialog, sends an empty account/logout POST as request 1
 * through the owning UserCenterFragment, whose onSuccess and onFailure handle the result.
 */
package com.rensalia.chihaod.activity.user.screens;

import com.rensalia.chihaod.util.Callback;

import java.util.HashMap;
import java.util.Map;

class LogoutCallback implements Callback {
    final UserCenterFragment owner;

    LogoutCallback(UserCenterFragment userCenterFragment) {
        this.owner = userCenterFragment;
    }

    @Override
    public void onResult(Object... objs) {
        boolean positive = Boolean.parseBoolean(objs[0].toString());
        if (positive) {
            Map<String, Object> requestMap = new HashMap<String, Object>();
            this.owner.post(1, "account/logout", requestMap);
        }
    }
}
