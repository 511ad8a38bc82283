/*
 * Sends a form-encoded POST and parses the reply body as one JSON object. The body joins
 * URL-encoded name=value pairs with '&' and is written as UTF-8. The reply is read whole through
 * StreamUtils.readData before parsing.
 */
package com.Pelvefen.net;

import com.Pelvefen.utils.StreamUtils;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * POSTs the pairs form-encoded to the url and gives the JSON object it answers, or null when the
	 * request or the JSON fails.
	 */
	public JSONObject getJsonObjectFromUrl(String url, List<NameValuePair> pairs) {
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : pairs) {
				if (form.length() > 0)
					form.append('&');
				// A null value is sent as an empty value, so a pair (city, null) becomes city=.
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = connection.getOutputStream();
			os.write(form.toString().getBytes("UTF-8"));
			os.close();
			return new JSONObject(StreamUtils.readData(new InputStreamReader(connection.getInputStream(), "UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection is released whether the call succeeds or fails.
			if (connection != null)
				connection.disconnect();
		}
	}
}
