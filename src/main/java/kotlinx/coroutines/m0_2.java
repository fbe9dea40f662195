package kotlinx.coroutines;

/**
 * A job state with no completion handlers, holding only whether the job is active.
 */
public final class m0_2 {

    public final boolean isActive;

    public m0_2(boolean isActive) {
        this.isActive = isActive;
    }
}
