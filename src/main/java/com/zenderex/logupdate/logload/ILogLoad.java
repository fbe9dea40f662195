/*
 * Receives upload progress in bytes, then success with time, URL and file, or error with the path.
 */
package com.zenderex.logupdate.logload;

public interface ILogLoad {
    void success(long sizeTime, String ossUrl, String file);

    void onProgress(long currentSize, long totalSize);

    void error(String filePath);

}
