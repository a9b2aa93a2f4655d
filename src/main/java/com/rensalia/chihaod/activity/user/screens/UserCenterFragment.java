/*
 * Personal center screen: refreshView shows either the member or the guest section based on the
 * shared session, and routes every clickable row and button to onClick. onClick opens other
 * activities, pushes the password or feedback fragment into the host container, or starts a
 * dialog. Two requests come back through onSuccess and onFailure: request 1 is logout, sent by
 * LogoutCallback after confirmation, and request 2 is the version check. updateDialog is shared
 * between the version check and the call confirmation, so its listener is replaced before every
 * use.
 */
package com.rensalia.chihaod.activity.user.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.addr.AddressActivity;
import com.rensalia.chihaod.activity.clock.ClockActivity;
import com.rensalia.chihaod.activity.login.LoginActivity;
import com.rensalia.chihaod.activity.user.answer.AnswerDialog;
import com.rensalia.chihaod.apptool.ClickBinder;
import com.rensalia.chihaod.apptool.HcdApplication;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.response.ResultObject;
import com.rensalia.chihaod.menu.LeftMenuManager;
import com.rensalia.chihaod.model.UserSession;
import com.rensalia.chihaod.util.MathUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.f.h;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * @file UserCenterFragment.java
 * @remark
 *       个人中心界面展示主Fragment
 */
public class UserCenterFragment extends BaseFragment2 {
    /**
     * Created lazily and reused for the version message and the call prompt; whichever code shows
     * it sets the listener first.
     */
    AnswerDialog updateDialog;
    /**
     * Created once, with a LogoutCallback that never changes.
     */
    AnswerDialog logoutDialog;

    @ViewInject(R.id.btn_back)
    private ImageView backButton;

    @ViewInject(R.id.rv_myorder)
    private RelativeLayout orderLayout;

    @ViewInject(R.id.rv_myaddr)
    private RelativeLayout addressLayout;

    @ViewInject(R.id.rv_updatepsw)
    private RelativeLayout passwordLayout;

    @ViewInject(R.id.rv_clock)
    private RelativeLayout clockLayout;

    @ViewInject(R.id.rv_custom)
    private RelativeLayout customLayout;

    @ViewInject(R.id.rv_suggest)
    private RelativeLayout suggestLayout;

    @ViewInject(R.id.rv_versionupdate)
    private RelativeLayout versionLayout;

    @ViewInject(R.id.btn_login)
    private Button loginButton;

    @ViewInject(R.id.btn_register)
    private Button registerButton;

    @ViewInject(R.id.btn_quit)
    private Button quitButton;

    @ViewInject(R.id.tv_username)
    private TextView usernameText;

    @ViewInject(R.id.tv_version)
    private TextView versionText;

    @ViewInject(R.id.lv_nologin)
    private LinearLayout guestLayout;

    @ViewInject(R.id.lv_islogin)
    private LinearLayout memberLayout;

    /**
     * Called only from onCreateView here, so a later login or logout appears only once the view is
     * recreated.
     */
    void refreshView() {
        if (UserSession.getInstance().isLoggedIn()) {
            memberLayout.setVisibility(View.VISIBLE);
            guestLayout.setVisibility(View.GONE);
            quitButton.setVisibility(View.VISIBLE);
            // The username is written only for a logged-in session; the guest branch leaves the
            // text as it was.
            usernameText.setText(UserSession.getInstance().userName);
        } else {
            memberLayout.setVisibility(View.GONE);
            guestLayout.setVisibility(View.VISIBLE);
            quitButton.setVisibility(View.GONE);
        }
        versionText.setText(h.a(getActivity()));
        // Every view passed here has a matching case in onClick's id switch.
        ClickBinder.setClickListeners(this, backButton, loginButton, registerButton, quitButton, clockLayout,
                orderLayout, addressLayout, passwordLayout, customLayout, suggestLayout, versionLayout);
    }

    void confirmLogout() {
        if (logoutDialog == null) {
            logoutDialog = new AnswerDialog(getActivity(), R.style.dialog);
            logoutDialog.setResultListener(new LogoutCallback(this));
        }
        // A positive answer makes LogoutCallback post request 1.
        logoutDialog.showMessage("您确定要退出登录嘛？");
    }

    /**
     * The response arrives as request 2 in onSuccess or onFailure.
     */
    void checkVersion() {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("appType", "0");
        get(2, "version/app/get", requestMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.userinfo_frament, container, false);
        ViewUtils.inject(this, rootView);
        refreshView();
        return rootView;
    }

    @Override
    protected void onSuccess(final int whatReq, final ResultObject r) {
        super.onSuccess(whatReq, r);
        switch (whatReq) {
            case 1:
                // Clearing the saved credentials and the auto-login flag stops SplashFragment from
                // logging in again on the next launch; commit writes them out.
                HcdApplication.prefs.putString("login_username", "");
                HcdApplication.prefs.putString("login_password", "");
                HcdApplication.prefs.putBoolean("login_auto", false);
                HcdApplication.prefs.commit();
                // The in-memory session is cleared too before the activity closes.
                UserSession.getInstance().clear();
                getActivity().finish();
                break;
            case 2:
                if (updateDialog == null) {
                    updateDialog = new AnswerDialog(context, R.style.dialog);
                }
                // The listener is dropped first so that a CallCallback or DownloadCallback from an
                // earlier use cannot act on the up-to-date message.
                updateDialog.setResultListener(null);
                // No data means the server has no version record, which is reported as up to date.
                if (r.getDataMap() == null || r.getDataMap().isEmpty()) {
                    updateDialog.showMessage("您应用已经是最新版本");
                    break;
                }
                String serverVersion = r.getDataMap().get("appVersion").toString();
                String androidVersion = h.a(getActivity());
                String updateLog = r.getDataMap().get("appUpdateContent").toString();
                String appDownloadUrl = r.getDataMap().get("appDownloadUrl").toString();
                // The id must be an integer string or parseInt throws NumberFormatException; it
                // becomes the download's id.
                int appId = Integer.parseInt(r.getDataMap().get("id").toString());
                // Only a positive comparison of server against installed version offers the
                // download; an equal or older server version counts as up to date.
                if (MathUtil.compareVersion(serverVersion, androidVersion) > 0) {
                    updateDialog.setResultListener(new DownloadCallback(this, appDownloadUrl, appId));
                    updateDialog.showTitleAndMessage("温馨提示", updateLog);
                } else {
                    updateDialog.showMessage("您应用已经是最新版本");
                }
                break;
        }
    }

    @Override
    protected void onFailure(final int whatReq, final ResultObject r) {
        super.onFailure(whatReq, r);
        switch (whatReq) {
            case 1:
                // Only the response code "0009" leads to the login screen, with the same extras as
                // the login button; other logout failures leave the screen unchanged.
                if ("0009".equals(r.getCode())) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("type", "0");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        // Shared by the two cases that push a fragment.
        FragmentTransaction ft;
        switch (v.getId()) {
            case R.id.btn_login:
                intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // LoginActivity is told "0" for login and "1" for register; the register case does
                // not set FLAG_ACTIVITY_CLEAR_TOP.
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case R.id.btn_register:
                intent = new Intent(context, LoginActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.btn_back:
                LeftMenuManager.getInstance().openMenu(getActivity());
                break;
            case R.id.rv_myorder:
                LeftMenuManager.getInstance().selectOrder();
                break;
            case R.id.rv_myaddr:
                intent = new Intent(getActivity(), AddressActivity.class);
                startActivity(intent);
                break;
            case R.id.rv_updatepsw:
                // The fragment is added over this one in the host container and put on the back
                // stack, so UserActivity's back key pops it.
                PasswordFragment passwordFragment = new PasswordFragment();
                ft = getFragmentManager().beginTransaction();
                ft.add(R.id.container, passwordFragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case R.id.rv_clock:
                intent = new Intent(context, ClockActivity.class);
                startActivity(intent);
                break;
            case R.id.rv_custom:
                if (updateDialog == null) {
                    updateDialog = new AnswerDialog(context, R.style.dialog);
                }
                // The shared dialog's listener is switched to CallCallback, replacing any download
                // listener left from a version check.
                updateDialog.setResultListener(new CallCallback(this));
                updateDialog.showTitleAndMessage("确定拨打", "4000000000");
                break;
            case R.id.rv_suggest:
                FeedbackFragment feedbackFragment = new FeedbackFragment();
                ft = getFragmentManager().beginTransaction();
                ft.add(R.id.container, feedbackFragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case R.id.rv_versionupdate:
                // This also sends request 2, and the result shows in the shared dialog.
                checkVersion();
                break;
            case R.id.btn_quit:
                // Logout runs only after the user confirms in logoutDialog.
                confirmLogout();
                break;
        }
    }

}
