/*
 * Checks the UserSession singleton. If no user is logged in, it starts LoginActivity and returns
 * false; otherwise it returns true, so callers proceed only on true.
 */
package com.rensalia.chihaod.activity.login.util;

import android.content.Context;
import android.content.Intent;

import com.rensalia.chihaod.activity.login.LoginActivity;
import com.rensalia.chihaod.model.UserSession;

public class LoginGuard
{
    public static boolean requireLogin(Context context)
    {
        if (!UserSession.getInstance().isLoggedIn())
        {
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK lets a non-Activity Context start the activity. CLEAR_TOP removes the
            // activities above an existing LoginActivity in that task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            return false;
        }
        else
            return true;
    }
}
