// Stand-in for PRDownloader's com.downloader.request.DownloadRequestBuilder, written from its callers.
package com.downloader.request;

import okhttp3.OkHttpClient;

/**
 * Only carries the four values to build(), without PRDownloader's timeout, header or tag setters.
 */
public final class DownloadRequestBuilder {
    private final OkHttpClient client;
    private final String url;
    private final String dirPath;
    private final String fileName;

    public DownloadRequestBuilder(OkHttpClient client, String url, String dirPath, String fileName) {
        this.client = client;
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(client, url, dirPath, fileName);
    }
}
