/* Stand-in for ExoPlayer 2.6 (not served in a version with this API): only what this project calls. */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /** Stand-in's form of preparing: fetches the media and returns its video size {width, height}, or null. */
    int[] load() throws IOException;
}
