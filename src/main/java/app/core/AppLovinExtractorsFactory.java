/*
 * Singleton extractor factory that returns the array from one static call when given no arguments.
 * The Uri-and-map overload passes this factory, the Uri and the map on to
 * AppLovinExtractorsFactoryHelper.
 */
package app.core;

import android.net.Uri;

import com.applovin.exoplayer2.e.h;

import java.util.Map;

public final class AppLovinExtractorsFactory implements com.applovin.exoplayer2.e.l {
  public static final AppLovinExtractorsFactory INSTANCE = new AppLovinExtractorsFactory();

  private AppLovinExtractorsFactory() {
  }

  @Override
  public h[] a(Uri uri, Map map) {
    return AppLovinExtractorsFactoryHelper.createExtractors(this, uri, map);
  }

  @Override
  public final h[] createExtractors() {
    return com.applovin.exoplayer2.e.e.d.i();
  }
}
