// Stand-in for PRDownloader's com.downloader.OnCancelListener, written from its callers.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
