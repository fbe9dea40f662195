package app.installer;

/**
 * Told about the progress of an ad app's download and install, with the text to show for it.
 */
public interface ProgressCallback {

    void updateProgressText(int progress, String message);
}
