package listener;

/**
 * Focus listener type that palaemon views accept and drop.
 */
public interface PalaemonFocusListener {
}
