/*
 * Keeps the logged-in user as a process-wide singleton in the static instance field. setToken,
 * setLastActive, update and clear always write to that singleton, creating it when absent,
 * whatever object they are called on. getLastActive reads the field of the object it is called on,
 * so the two agree only on the getInstance object.
 */
package com.rensalia.chihaod.model;

import android.text.TextUtils;

import com.rensalia.chihaod.apptool.BlankChecks;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * 用户登录实体
 */
public class UserSession implements Serializable {

	public String id; // 用户的id
	public String latitude; // 纬度
	public String longitude; // 经度
	public String nickName; // 用户昵称
	public String logoUrl;
	public String userName; // 用户名
	public String mobileNo; // 用户手机号码
	public String createTime; // 建立时间
	public String password; // 用户密码
	public String sex; // 性别
	public String statuses; // 状态
	public String registerSource; // 注册来源

	public String token; // 登录保持token
	private Date lastActive; // 最后活动时间
	static UserSession instance;

	public static UserSession getInstance() {

		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	public UserSession() {
		this.token = "";
	}

	public void setToken(String token) {
		// TextUtils.isEmpty is true for null and for "", so neither can erase a stored token.
		if (!TextUtils.isEmpty(token)) {
			if (instance == null) {
				instance = new UserSession();
			}
			instance.token = token;
		}
	}

	public void setLastActive(Date lastActive) {
		if (lastActive != null) {
			if (instance == null) {
				instance = new UserSession();
			}
			instance.lastActive = lastActive;
		}
	}

	public void update(@SuppressWarnings("rawtypes") Map map) {
		if (map == null || map.isEmpty() || map.size() == 0) {
			return;
		}
		if (instance == null) {
			instance = new UserSession();
		}
		// Each value is stored as text; an absent key becomes the string "null".
		instance.id = map.get("id") + "";
		instance.userName = map.get("userName") + "";
		instance.mobileNo = map.get("mobileNo") + "";
		instance.logoUrl= map.get("logoUrl") + "";
		instance.nickName = map.get("nickName")+"";
		instance.password = map.get("password") + "";
		instance.registerSource = map.get("registerSource") + "";
		instance.sex = map.get("sex") + "";
		instance.statuses = map.get("statuses") + "";
		instance.createTime = map.get("createTime") + "";
		instance.latitude = map.get("latitude") + "";
		instance.longitude = map.get("longitude") + "";
	}

	public boolean isLoggedIn() {

		return ((instance != null) && (!BlankChecks.isBlank(new String[] { instance.id })));
	}

	public void clear() {

		// Replaces the singleton with a fresh one whose token is "" and whose other fields are
		// null. References already held elsewhere keep the old data.
		instance = new UserSession();
	}

	public Date getLastActive() {
		// Filled lazily, so an unset last-active time becomes the time of the first read.
		if (lastActive == null) {
			lastActive = new Date();
		}

		return lastActive;
	}

}
