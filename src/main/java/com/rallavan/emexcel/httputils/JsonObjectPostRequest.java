/*
 * Volley request that posts its parameters as a form and delivers the reply body parsed as a
 * JSONObject. Volley calls getParams to build the body, parseNetworkResponse off the main thread
 * to decode the reply, and deliverResponse to hand the object to the listener given here. Parse
 * failures and network errors go to the error listener passed to the superclass.
 */
package com.rallavan.emexcel.httputils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以表单方式POST参数，返回JSONObject
 */
public class JsonObjectPostRequest extends Request<JSONObject> {
	private Response.Listener<JSONObject> mListener;
	private Map<String, String> mParams;

	public JsonObjectPostRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mParams = params;
	}

	/** 值为null的参数不发送 */
	@Override
	protected Map<String, String> getParams() {
		// A null map means no form parameters are sent.
		if (mParams == null) {
			return null;
		}
		// Builds a filtered copy and leaves the caller's map unchanged, e.g. {a:"1", b:null} sends
		// only a=1.
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : mParams.entrySet()) {
			if (entry.getValue() != null) {
				params.put(entry.getKey(), entry.getValue());
			}
		}
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header and falls back to UTF-8 when none is
			// named.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// A body that is not a JSON object, such as an array or an HTML error page, throws
			// JSONException and becomes a ParseError.
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}
