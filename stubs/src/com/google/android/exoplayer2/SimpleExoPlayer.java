// Stand-in for ExoPlayer 2.4-era com.google.android.exoplayer2.SimpleExoPlayer, written from its callers
// (AudioOnlineAdapter). It plays the source through android.media.MediaPlayer and reports to the listeners on the
// main thread: timeline and READY once prepared, ENDED at the end, IDLE on stop, errors as ExoPlaybackException;
// release() frees the player and drops the listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds one MediaPlayer at a time, replaced on each prepare, with prepared and playWhenReady
 * shared by its callbacks; unlike ExoPlayer it never reports BUFFERING or calls onLoadingChanged,
 * onTracksChanged or onPositionDiscontinuity.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaPlayer player;
    private boolean prepared;
    private boolean playWhenReady;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(ExtractorMediaSource mediaSource) {
        releasePlayer();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(p -> {
            if (p != player) return;
            prepared = true;
            if (playWhenReady) p.start();
            for (EventListener l : listeners) {
                l.onTimelineChanged(new Timeline(), null);
                l.onPlayerStateChanged(playWhenReady, STATE_READY);
            }
        });
        mp.setOnCompletionListener(p -> {
            for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, STATE_ENDED);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            fail(new IOException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
        try {
            mp.setDataSource(context, mediaSource.uri, mediaSource.dataSourceFactory.headers());
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Reported after the call returns, as ExoPlayer reports load errors.
            handler.post(() -> {
                if (mp == player) fail(e);
            });
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared) return;
        if (playWhenReady) {
            player.start();
        } else if (player.isPlaying()) {
            player.pause();
        }
        // Reports READY on every call, even when playWhenReady did not change, whereas ExoPlayer
        // notifies only on a change.
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, STATE_READY);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void stop() {
        if (releasePlayer()) {
            for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, STATE_IDLE);
        }
    }

    @Override
    public void release() {
        releasePlayer();
        listeners.clear();
    }

    private boolean releasePlayer() {
        if (player == null) return false;
        player.release();
        player = null;
        prepared = false;
        return true;
    }

    private void fail(Exception cause) {
        releasePlayer();
        for (EventListener l : listeners) l.onPlayerError(new ExoPlaybackException(cause));
    }
}
