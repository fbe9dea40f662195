package app.net2;

import okhttp3.d_2;

public interface ResponseCallback {

	/**
	 * Called with the response and the id given when the request was made.
	 */
	void onResponse(d_2 response, final String id);
}
