package com.dorrolia.datatranshub.callback;

/**
 * Called by the hub with the path of each stored data file to upload.
 */
public interface IUploadImp {
    void upload(String filePath);
}
