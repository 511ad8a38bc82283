/*
 * Volley request that turns a response body into an object of the given class using Gson. The body
 * is decoded with the charset named in the response headers, and the result carries cache data
 * built from the response's cache headers. The parsed object goes to the success listener. A
 * charset or JSON syntax failure becomes a ParseError, which goes to the error listener.
 */
package com.Pelvefen.net.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class GsonRequest<T> extends Request<T> {
	
	private final Gson mGson;
	private final Class<T> mClass;
	private final Listener<T> mListener;
	
	public GsonRequest(int method, String url, Class<T> objectClass,
			Listener<T> listener, ErrorListener errorListener) {
		super(method, url, errorListener);
		mClass = objectClass;
		mListener = listener;
		mGson = new Gson();		
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> parsedResponse;
		
		try {
			// The charset comes from the Content-Type header; Volley uses its default when the
			// header names none.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			parsedResponse = Response.success(mGson.fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			parsedResponse = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			parsedResponse = Response.error(new ParseError(e));
		}
		
		return parsedResponse;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

}
