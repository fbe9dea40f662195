/*
 * Declares a single-method callback that receives one String result.
 */
package app.callback;

public interface StringCallback {
    public void onResult(String value);
}
