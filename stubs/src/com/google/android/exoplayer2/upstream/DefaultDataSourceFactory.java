// Stand-in for ExoPlayer 2.4-era com.google.android.exoplayer2.upstream.DefaultDataSourceFactory, written from its
// callers: keeps the user agent, which SimpleExoPlayer sends with http(s) requests.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class DefaultDataSourceFactory {
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    public Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        if (userAgent != null) headers.put("User-Agent", userAgent);
        return headers;
    }
}
