/*
 * Single-method callback that hands an OkHttp Call to the listener together with a string id.
 */
package app.net2;

import okhttp3.Call;

public interface ResponseCallback {

	void onResponse(Call response, final String id);
}
