// Stand-in for PRDownloader's com.downloader.request.DownloadRequest, written from its callers (SoundFragment).
// start() fetches the url with OkHttp into dirPath/fileName (through a .temp file) and calls the listeners on the
// main thread. This stand-in offers no pause or cancel, so those listeners are kept but never called.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the url with OkHttp off the main thread, writes the body to fileName.temp in dirPath,
 * renames it to fileName and posts each callback to the main looper; the returned int is only a
 * rising counter, unlike PRDownloader, where it is the id passed to pause or cancel.
 */
public final class DownloadRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(OkHttpClient client, String url, String dirPath, String fileName) {
        this.client = client;
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /**
     * The listener is dropped, unlike PRDownloader, which calls it when the download pauses.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(final OnDownloadListener listener) {
        if (onStartOrResumeListener != null) main.post(onStartOrResumeListener::onStartOrResume);
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            main.post(() -> listener.onError(new Error(e)));
            return NEXT_ID.incrementAndGet();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(new Error(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + url);
                    File dir = new File(dirPath);
                    dir.mkdirs();
                    File temp = new File(dir, fileName + ".temp");
                    long total = body.contentLength();
                    long done = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            final Progress progress = new Progress(done, total);
                            if (onProgressListener != null) main.post(() -> onProgressListener.onProgress(progress));
                        }
                    }
                    if (!temp.renameTo(new File(dir, fileName))) throw new IOException("cannot move " + temp);
                    main.post(listener::onDownloadComplete);
                } catch (IOException e) {
                    main.post(() -> listener.onError(new Error(e)));
                }
            }
        });
        return NEXT_ID.incrementAndGet();
    }
}
