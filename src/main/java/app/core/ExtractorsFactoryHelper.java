/*
 * Static bridge for ExoPlayer's ExtractorsFactory: callers that pass a media Uri and a header map
 * get the same extractors as the no-argument createExtractors().
 */
package app.core;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.Map;

public final class ExtractorsFactoryHelper {
    private ExtractorsFactoryHelper() {
    }

    /**
     * The factory's createExtractors(); the Uri and response headers do not change the choice.
     */
    public static Extractor[] createExtractors(ExtractorsFactory factory, Uri uri, Map map) {
        return factory.createExtractors();
    }
}
