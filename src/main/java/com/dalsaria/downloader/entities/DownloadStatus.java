package com.dalsaria.downloader.entities;

/**
 * State of a download entry.
 */
public enum DownloadStatus {
    idle,
    waiting,
    start,
    connecting,
    downloading,
    pauseding,
    paused,
    resumed,
    cancelled,
    completed,
    error
}
