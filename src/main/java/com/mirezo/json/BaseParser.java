/*
 * Base for JSON parsers that produce a T, with a shared check of the "response" field.
 */
package com.mirezo.json;

import com.mirezo.exception.AppException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> {
	public abstract T parseJSON(String paramString)
			throws JSONException, AppException;

	/**
	 * Returns null for null input or for a response of "error", otherwise the value; a missing
	 * "response" key throws JSONException.
	 */
	public String checkResponse(String json) throws JSONException {
		String response = null;
		if (json == null) {
			response = null;
		} else {
			JSONObject jsonData = new JSONObject(json);
			response = jsonData.getString("response");
			if (response == null || response.equals("error")) {
				response = null;
			}
		}
		return response;
	}
}
