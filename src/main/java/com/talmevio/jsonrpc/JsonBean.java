package com.talmevio.jsonrpc;

import org.json.JSONObject;

/**
 * A JSON object read from an answer's text; empty when the text is no JSON object.
 */
public class JsonBean {
	private JSONObject object;

	public JsonBean(String text) {
		try {
			object = new JSONObject(text);
		} catch (Exception e) {
			object = null;
		}
	}

	public boolean isEmpty() {
		return object == null || object.length() == 0;
	}

	public JSONObject getObject() {
		return object;
	}
}
