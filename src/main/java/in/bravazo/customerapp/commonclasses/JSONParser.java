package in.bravazo.customerapp.commonclasses;

import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	FetchDataFromDB fetchData = new FetchDataFromDB();

	/**
	 * Sends the request and parses the response into a JSONObject; null when it is no JSON object.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		String json = fetchData.makeHttpRequest(url, method, params);
		JSONObject jObj = null;
		try {
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
		return jObj;
	}
}
