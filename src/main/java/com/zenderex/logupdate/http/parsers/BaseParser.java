/*
 * Parses a response body into T; a thrown JSONException reaches the request's onErr.
 */
package com.zenderex.logupdate.http.parsers;

import org.json.JSONException;

public abstract class BaseParser<T> {

	/**
	 * HTTP请求返回内容的解析
	 *
	 */
	public abstract T parse(String s) throws JSONException;
	


}
