package com.dorrolia.datatranshub.callback;

/**
 * Told when a manual upload pass has handed every stored file to the uploader.
 */
public interface IUploadCallback {
    void finish();
}
