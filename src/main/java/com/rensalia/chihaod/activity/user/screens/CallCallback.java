/*
 * Places a phone call to the fixed service number when the confirmation dialog reports a positive
 * answer; any other answer does nothing.
 */
package com.rensalia.chihaod.activity.user.screens;

import android.content.Intent;
import android.net.Uri;

import com.rensalia.chihaod.util.Callback;

class CallCallback implements Callback {
    final UserCenterFragment owner;

    CallCallback(UserCenterFragment userCenterFragment) {
        this.owner = userCenterFragment;
    }

    @Override
    public void onResult(Object... objs) {
        boolean positive = Boolean.parseBoolean(objs[0].toString());
        if (positive) {
            // ACTION_CALL dials directly and needs the CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://4000000000"));
            this.owner.getActivity().startActivity(intent);
        }
    }
}
