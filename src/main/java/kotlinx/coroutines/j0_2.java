package kotlinx.coroutines;

/** The dispatcher the project runs its network and disk work on: {@link Dispatchers#getIO()}. */
public final class j0_2 {
    private j0_2() {
    }

    public static final CoroutineDispatcher b = Dispatchers.getIO();
}
