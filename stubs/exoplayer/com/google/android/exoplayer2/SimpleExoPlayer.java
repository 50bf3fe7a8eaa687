/* Stand-in for ExoPlayer 2.6 (not served in a version with this API): only what this project calls. */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Prepares a media source on a thread of its own and reports the video size and the state to its
 * listeners on the main looper. No picture is drawn.
 */
public class SimpleExoPlayer implements ExoPlayer {
    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<ExoPlayer.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Set<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private volatile boolean playWhenReady;
    private volatile boolean loading;
    /** Counts prepare and stop calls, so that a preparation overtaken by either reports nothing. */
    private volatile int generation;

    public void addListener(ExoPlayer.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void prepare(final MediaSource mediaSource) {
        final int prepared = ++generation;
        loading = true;
        new Thread(() -> {
            int[] size = null;
            ExoPlaybackException error = null;
            try {
                size = mediaSource.load();
            } catch (IOException | RuntimeException e) {
                error = new ExoPlaybackException(e);
            }
            report(prepared, size, error);
        }).start();
    }

    private void report(final int prepared, final int[] size, final ExoPlaybackException error) {
        mainHandler.post(() -> {
            if (prepared != generation) {
                return;
            }
            loading = false;
            if (error != null) {
                for (ExoPlayer.EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            } else if (size != null) {
                for (VideoListener listener : videoListeners) {
                    listener.onVideoSizeChanged(size[0], size[1], 0, 1f);
                }
            }
            for (ExoPlayer.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, error == null ? STATE_READY : STATE_IDLE);
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean isLoading() {
        return loading;
    }

    public float getVolume() {
        // Always 1 here; ExoPlayer returns the volume last set.
        return 1f;
    }

    public void stop() {
        // Unlike ExoPlayer, no listener hears of the idle state after stop here.
        ++generation;
        loading = false;
    }

    /** Nothing is held but the preparation in flight, which then reports nothing. */
    public void release() {
        stop();
    }
}
