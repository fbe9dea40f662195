/*
 * Callback that parseResponse invokes on every registered interceptor after a 200 response has
 * been parsed.
 */
package app.network;

public
interface ResponseListener2 {

    public
    void onComplete();
}
