// Stand-in for PRDownloader's com.downloader.OnStartOrResumeListener, written from its callers.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
