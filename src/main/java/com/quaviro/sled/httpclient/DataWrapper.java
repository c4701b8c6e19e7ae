/*
 * Holds a parsed response envelope: a success flag, a message and a payload typed by the caller.
 * init reads s, which counts as success only when it equals 1, along with m and r from a JSON
 * object.
 */
package com.quaviro.sled.httpclient;

import com.quaviro.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DataWrapper<T> {
	protected boolean s;
	protected String m;
	protected T r;
	
	public DataWrapper() {
	}
	
	public DataWrapper(String json) throws JSONException {
		init(json);
	}
	
	public void init(String json) throws JSONException {
		init(new JSONObject(json));
	}
	
	@SuppressWarnings("unchecked")
	public void init(JSONObject json) throws JSONException {
		s = json.getInt("s") == 1;
		m = JsonUtil.getString(json, "m");
		Object r = JsonUtil.get(json, "r");
		// The cast is unchecked, so a wrong T only fails where the result of getR is used as T.
		this.r = (T)r;
	}

	public boolean isS() {
		return s;
	}
	public void setS(boolean s) {
		this.s = s;
	}
	public String getM() {
		return m;
	}
	public void setM(String m) {
		this.m = m;
	}
	public T getR() {
		return r;
	}
	public void setR(T r) {
		this.r = r;
	}
}
