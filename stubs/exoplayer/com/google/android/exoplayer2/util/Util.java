/* Stand-in for ExoPlayer 2.6 (not served in a version with this API): only what this project calls. */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.C;

public final class Util {
    public static String getUserAgent(Context context, String applicationName) {
        // Unlike ExoPlayer, this leaves out the app version and the ExoPlayerLib version.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    /** The type that the URI's last path segment tells by its extension. */
    public static int inferContentType(Uri uri) {
        String fileName = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment().toLowerCase();
        if (fileName.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (fileName.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (fileName.endsWith(".ism") || fileName.endsWith(".isml")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }
}
