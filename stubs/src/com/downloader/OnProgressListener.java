// Stand-in for PRDownloader's com.downloader.OnProgressListener, written from its callers.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
