/*
 * Blocking HTTP call. It form-encodes the pairs, writes them as the body to the URL (possibly
 * rerouted by a system property), and returns the response text line by line, or whatever was read
 * before an IOException. It runs on the calling thread, so Android callers must run it off the
 * main thread.
 */
package in.bravazo.customerapp.commonclasses;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class FetchDataFromDB {

	// Setting: when set (e.g. http://127.0.0.1:8080), replaces scheme, host and port of every URL
	public static final String SERVER_URL = "server.url";

	/**
	 * Sends the params form-encoded to the url and returns the response body as text.
	 */
	public String makeHttpRequest(String url, String method, List<NameValuePair> params) {
		StringBuilder body = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		try {
			// Example: pairs (a, "x y") and (b, null) give the body a=x+y&b=; an empty list sends
			// an empty body.
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
			URL target = new URL(url);
			String server = System.getProperty(SERVER_URL);
			if (server != null && !server.equals("")) {
				// getFile keeps the path and query, so a URL ending /app/x.php?q=1 keeps that tail
				// on the configured server.
				target = new URL(server + target.getFile());
			}
			HttpURLConnection conn = (HttpURLConnection) target.openConnection();
			conn.setRequestMethod(method);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// HttpURLConnection throws IOException here for an error status, so such a response
			// returns an empty string.
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Every line, the last included, ends in a newline.
				sb.append(line).append('\n');
			}
			reader.close();
			conn.disconnect();
		} catch (IOException e) {
			Log.e("FetchDataFromDB", "Request to " + url + " failed: " + e.toString());
		}
		return sb.toString();
	}
}
