/*
 * Holds one process-wide, mutable list of parameterless callbacks; the class itself never adds,
 * removes or runs any of them.
 */
package app.util;

import java.util.ArrayList;

public final class CallbackRegistry {

    /**
     * callbacks.
     */
    public static final ArrayList<Callback> callbacks = new ArrayList<>();


    /**
     * Callback.
     */
    public interface Callback {
        /**
         * 执行.
         */
        void execute();
    }
}
