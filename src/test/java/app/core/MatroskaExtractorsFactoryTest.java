/*
 * Checks that MatroskaExtractorsFactory.INSTANCE yields exactly one MatroskaExtractor from either
 * createExtractors overload, so adding a URI and its header map does not change the result.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ExoPlayer's MatroskaExtractor reads android.os.Build, so this needs the Android runtime. */
@RunWith(RobolectricTestRunner.class)
public class MatroskaExtractorsFactoryTest {

    @Test
    public void oneMatroskaExtractorEitherWay() {
        Extractor[] plain = MatroskaExtractorsFactory.INSTANCE.createExtractors();
        // The URI ends in .mkv and the header map is empty, and the result is still expected to be
        // the same single extractor.
        Extractor[] withUri = MatroskaExtractorsFactory.INSTANCE.createExtractors(
                Uri.parse("https://example.com/a.mkv"), Collections.emptyMap());
        assertEquals(1, plain.length);
        assertEquals(1, withUri.length);
        assertTrue(plain[0] instanceof MatroskaExtractor);
        assertTrue(withUri[0] instanceof MatroskaExtractor);
    }
}
