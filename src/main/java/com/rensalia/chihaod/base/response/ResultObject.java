/*
 * Holds one parsed response: a status code and its validity, a description, a token, the server
 * time, a page count, a data map of named values and a list of rows. The constructor creates both
 * collections, so putData, putAllData and addList work on a new object without checks. The getters
 * return the live collections, not copies.
 */
package com.rensalia.chihaod.base.response;

import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ResultObject implements Serializable {
	private String code;// 状态码
	private String desc;// 描述
	private Map dataMap;// result中data结点
	/**
	 * Despite its name this is a List. addList appends, so rows from several calls build up in
	 * order.
	 */
	private List listMap;// result中data或list结点
	private int totalPage;
	private boolean valid;
	private ResponseInfo requestInfo;
	private String token;
	private Date serverTime;
	
	

	public void setRequestInfo(ResponseInfo requestInfo) {
		this.requestInfo = requestInfo;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void putData(String key, Object val) {
		dataMap.put(key, val);
	}

	public void setServerTime(Date serverTime) {
		this.serverTime = serverTime;
	}

	public void addList(List list) {
		listMap.addAll(list);
	}

	public void putAllData(Map m) {
		dataMap.putAll(m);
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public ResultObject() {
		dataMap = new HashMap();
		listMap = new ArrayList();
	}

	public boolean isValid() {
		return valid;
	}

	public String getDesc() {
		return desc;
	}


	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
	
	public void setToken(String token){
		this.token = token;
	}

	public Map getDataMap() {
		return dataMap;
	}

	public List getListMap() {
		return listMap;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public String getToken() {
		return token;
	}

	public Date getServerTime() {
		return serverTime;
	}

	@Override
	public String toString() {
		// Code, token, server time and request info are left out of this text.
		return "ResultObject [valid=" + valid + ", desc=" + desc
				+ ", dataMap=" + dataMap + ", listMap=" + listMap
				+ ", totalPage=" + totalPage + "]";
	}

	
}
