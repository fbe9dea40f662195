/*
 * Callback pair: a receives the target with an IOException, and b receives the target with a c0_2
 * result.
 */
package okhttp3;

import java.io.IOException;

public interface e_2 {

    void a( x target,  IOException error);

    void b( x target,  c0_2 result);
}
