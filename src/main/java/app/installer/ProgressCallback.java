package app.installer;

/**
 * Receives the progress of an ad app download: the percentage and the text to show for it.
 */
public interface ProgressCallback {

    void updateProgressText(int progress, String message);
}
