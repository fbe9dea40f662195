package listener;

/**
 * Key listener type that palaemon views accept and drop.
 */
public interface PalaemonKeyListener {
}
