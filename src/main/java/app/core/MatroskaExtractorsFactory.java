/*
 * Singleton ExoPlayer ExtractorsFactory that offers only a Matroska extractor. The no-argument
 * overload returns a one-element array holding a new MatroskaExtractor on every call. The
 * Uri-and-map overload passes this factory to ExtractorsFactoryHelper.
 */
package app.core;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;

import java.util.Map;

public final class MatroskaExtractorsFactory implements ExtractorsFactory {
  public static final MatroskaExtractorsFactory INSTANCE = new MatroskaExtractorsFactory();

  private MatroskaExtractorsFactory() {
  }

  @Override
  public final Extractor[] createExtractors() {
    // Builds a new extractor on each call, so no two callers share an instance.
    return new Extractor[] {new MatroskaExtractor()};
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map map) {
    return ExtractorsFactoryHelper.createExtractors(this, uri, map);
  }
}
