// Stand-in for PRDownloader (com.downloader), written from its callers (SoundFragment): downloads for real with OkHttp.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

import okhttp3.OkHttpClient;

public final class PRDownloader {
    private static OkHttpClient client;

    private PRDownloader() {
    }

    public static synchronized void initialize(Context context) {
        if (client == null) client = new OkHttpClient();
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(client, url, dirPath, fileName);
    }
}
