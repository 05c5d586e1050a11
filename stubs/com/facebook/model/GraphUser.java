package com.facebook.model;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK's graph user (a sign-in service, not rebuilt). */
public class GraphUser {
	private final JSONObject json;

	public GraphUser(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}
}
