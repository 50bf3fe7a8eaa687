/* Stand-in for ExoPlayer 2.6 (not served in a version with this API): only what this project calls. */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.UriMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.Scanner;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

/**
 * Unlike ExoPlayer's, this source ignores the retry count, handler and listener, and only scans
 * the playlist for its first RESOLUTION=WxH.
 */
public final class HlsMediaSource extends UriMediaSource {
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory, int minLoadableRetryCount,
                          Handler eventHandler, Object eventListener) {
        super(manifestUri, dataSourceFactory);
    }

    /** Reads the playlist's first RESOLUTION=WxH. */
    @Override
    public int[] load() throws IOException {
        try (Scanner playlist = new Scanner(open(), "UTF-8")) {
            if (playlist.findWithinHorizon(RESOLUTION, 0) == null) {
                return null;
            }
            MatchResult size = playlist.match();
            return new int[]{Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2))};
        }
    }
}
