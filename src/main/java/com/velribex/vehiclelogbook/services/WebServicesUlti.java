/*
 * Posts a multipart request with one empty "key" part to a fixed endpoint, reads the JSON reply
 * and reduces it to a small int status, storing the first result's coin count in the static
 * bonusCoins as a side effect. Utils.isNetworkAvailable is checked first, so no request is made
 * without a network. Each call builds its own HttpClient and shuts it down.
 */
package com.velribex.vehiclelogbook.services;

import android.content.Context;
import android.util.Log;

import com.velribex.vehiclelogbook.utils.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/* @descripton: web services */

public class WebServicesUlti {
	/**
	 * Shared across calls and overwritten only when a reply carries error 1000, so a failed call
	 * leaves the previous value in place.
	 */
	public static int bonusCoins = 0;

	// 0: no network, 1: failed or unknown answer, 2: coins not used, 3: error code 4, 4: coins used
	public static int getNotification(Context context) {

		// Stays 1 when an exception is caught, such as a reply that is not JSON or lacks "error",
		// and for any code other than 1000 and 4.
		int result = 1;
		if (!Utils.isNetworkAvailable(context)) {

			result = 0;
		} else {
			String url = "http://service.example/vids4play/api/vids4play/rest?method=Coins_getCoins&api_key=YOUR_API_KEY";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost postRequest = new HttpPost(url);

			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			try {
				reqEntity.addPart("key", new StringBody(""));
				postRequest.setEntity(reqEntity);
				HttpResponse response = httpClient.execute(postRequest);
				HttpEntity resEntity = response.getEntity();

				if (response != null) {

					String resStr = EntityUtils.toString(resEntity);
					JSONObject resultJson = new JSONObject(resStr);
					Log.i("WebServicesUlti", resultJson.toString());
					int error = resultJson.getInt("error");

					// Example: {"error":1000,"result":[{"coins":5,"status":0}]} sets bonusCoins to
					// 5 and returns 2; a nonzero status returns 4. Only the first array element is
					// read.
					if (error == 1000) {
						JSONArray array = resultJson.getJSONArray("result");
						// bonusCoins is set before "status" is read, so a missing status still
						// updates the coins while the result stays 1.
						bonusCoins = array.getJSONObject(0).getInt("coins");
						boolean isUsed = array.getJSONObject(0).getInt("status") != 0;
						if (!isUsed) {
							result = 2;
						} else {
							result = 4;
						}
					} else if (error == 4) {
						result = 3;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on failure, releasing the connections this call's client
				// opened.
				httpClient.getConnectionManager().shutdown();
			}
		}

		return result;
	}

}
