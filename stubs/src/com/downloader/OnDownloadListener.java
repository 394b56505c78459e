// Stand-in for PRDownloader's com.downloader.OnDownloadListener, written from its callers.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
