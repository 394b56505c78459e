// Stand-in for PRDownloader's com.downloader.OnPauseListener, written from its callers.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
