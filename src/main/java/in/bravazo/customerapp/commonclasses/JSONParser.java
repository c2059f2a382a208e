package in.bravazo.customerapp.commonclasses;

import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	FetchDataFromDB fetchData = new FetchDataFromDB();

	/**
	 * Sends the request and parses the response into a JSONObject; an empty one when it is no JSON object,
	 * so that reading a key throws the JSONException the callers handle.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		String json = fetchData.makeHttpRequest(url, method, params);
		JSONObject jObj = new JSONObject();
		try {
			// A failed request's empty or partial text also lands in the catch below.
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
		return jObj;
	}
}
