/*
 * Cloneable type whose nested a_2 turns a y_2 request into an x.
 */
package okhttp3;

public interface d_2 extends Cloneable {

    interface a_2 {
         x b(y_2 request);
    }
}
