/*
 * Runs the launch sequence: creating the view starts the download service, starts the splash
 * animation and sends a version check as request 13. If the server has a newer version, an update
 * dialog appears and its VersionCheckCallback decides what follows. Otherwise, or if the check
 * fails, the saved auto-login flag chooses between a login request (12) and going straight to
 * IndexActivity. Both outcomes of the login request end in openIndex, which replaces the splash
 * activity.
 */
package com.rensalia.chihaod.activity.start.splash;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.index.IndexActivity;
import com.rensalia.chihaod.activity.user.answer.AnswerDialog;
import com.rensalia.chihaod.apptool.HcdApplication;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.response.ResultObject;
import com.rensalia.chihaod.model.UserSession;
import com.rensalia.chihaod.util.MathUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.f.h;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class SplashFragment extends BaseFragment2{
	
	AnswerDialog updateDialog;
	
	@ViewInject(R.id.imageView1)
	private ImageView imageView;
	AnimationDrawable animation;
	
	void startAnimation() {
		// The image's background must be an AnimationDrawable from the layout, or this cast throws
		// ClassCastException.
		animation = (AnimationDrawable) imageView.getBackground();
		animation.start();
		// The network flow begins here, so each created view sends one version check.
		checkVersion();
	}
	
	void login(){
		Map<String,Object> requestMap=new HashMap<String,Object>();
		setLoadingEnabled(false);
		// These are the credentials saved by an earlier login; absent keys are sent as empty
		// strings.
		requestMap.put("username", HcdApplication.prefs.getString("login_username", ""));
		requestMap.put("password", HcdApplication.prefs.getString("login_password", ""));
		post(12, "account/login", requestMap);
	}
	
	void checkVersion() {
		Map<String,Object> requestMap=new HashMap<String,Object>();
		requestMap.put("appType",0);
		setLoadingEnabled(false);
		get(13, "version/app/get", requestMap);
	}
	
	void startDownloadService() {
		// setPackage limits the intent to this app, since Android 5.0 and later reject implicit
		// service intents.
		Intent mIntent = new Intent("com.rensalia.chihaod.base.download.DownloadService");
		mIntent.setPackage(getActivity().getPackageName());
        getActivity().startService(mIntent);
	}
	
	void openIndex() {
		Intent intent = new Intent(getActivity(),IndexActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    	// Finishing the host keeps back navigation from returning to the splash screen.
    	getActivity().finish();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.start_frament, container,
				false);
		ViewUtils.inject(this, rootView);
		startDownloadService();
		startAnimation();
		return rootView;
	}
	
	
	@Override
	protected void onSuccess(final int whatReq,final ResultObject r) {
		super.onSuccess(whatReq, r);
		switch(whatReq) {
			case 12:
				UserSession.getInstance().update(r.getDataMap());
				openIndex();
				break;
			case 13:
				if(updateDialog == null){
					updateDialog = new AnswerDialog(context, R.style.dialog);
		    	}
	            // Each key must be present, because a missing one makes toString or the Boolean
	            // unboxing throw NullPointerException.
	            String serverVersion = r.getDataMap().get("appVersion").toString();
	            String androidVersion = h.a(getActivity());
	            String updateLog = r.getDataMap().get("appUpdateContent").toString();
	            boolean isMustUpdate = (Boolean) r.getDataMap().get("isMustUpdate");
	            String appDownloadUrl = r.getDataMap().get("appDownloadUrl").toString();
	            Object mustUpdateVersions = r.getDataMap().get("mustUpdateVersions");
	            // A positive result for (server, installed) offers the update, and the callback
	            // then carries the download URL and the forced-update data.
	            if(MathUtil.compareVersion(serverVersion, androidVersion)>0){
	            	updateDialog.setResultListener(new VersionCheckCallback(this, appDownloadUrl, isMustUpdate, mustUpdateVersions));
	            	updateDialog.showTitleAndMessage("温馨提示", updateLog);	
	            }else{
	            	if(HcdApplication.prefs.getBoolean("login_auto", false)){
		                login();
		            }else{
		            	openIndex();
		            }
	            }
	            break;
		}
	}
	
	@Override
	protected void onFailure(final int whatReq,final ResultObject r) {
		switch(whatReq) {
			case 12:
				// A failed auto-login still opens the index, just without a session.
				openIndex();
				break;
			case 13:
				// A failed version check is treated as if no update were available.
				if(HcdApplication.prefs.getBoolean("login_auto", false)){
	                login();
	            }else{
	            	openIndex();
	            }
				break;
		}
	}

}
