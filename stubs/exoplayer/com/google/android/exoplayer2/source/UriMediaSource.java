/* Stand-in for ExoPlayer 2.6 (not served in a version with this API): only what this project calls. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in's base of the media sources: the media's URI and where it is fetched from. */
public abstract class UriMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    protected UriMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    protected InputStream open() throws IOException {
        return dataSourceFactory.createDataSource().open(uri);
    }

    /** The media itself tells no size: it is only reached. */
    @Override
    public int[] load() throws IOException {
        open().close();
        return null;
    }
}
