package background;

/**
 * Focus background of a palaemon view; the views keep none, so the type has no members.
 */
public interface FocusBackground {
}
