package com.velribex.vehiclelogbook.facebook;

import org.json.JSONException;
import org.json.JSONObject;

import com.facebook.android.FacebookError;

public class Util {

	/**
	 * Parses a Graph API response. A response carrying an "error" object is thrown as a
	 * FacebookError with its message, type and code.
	 */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.getJSONObject("error");
			throw new FacebookError(error.optString("message"), error.optString("type"),
					error.optInt("code"));
		}
		return json;
	}
}
