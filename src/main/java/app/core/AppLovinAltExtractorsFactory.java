/*
 * Singleton extractor factory built on the same shared helper as AppLovinExtractorsFactory. The
 * Uri-and-map overload passes this factory, the Uri and the map to
 * AppLovinExtractorsFactoryHelper. The no-argument overload returns the array from a static call
 * on a different class.
 */
package app.core;

import android.net.Uri;

import com.applovin.exoplayer2.e.h;

import java.util.Map;

public final class AppLovinAltExtractorsFactory implements com.applovin.exoplayer2.e.l {
  public static final AppLovinAltExtractorsFactory INSTANCE = new AppLovinAltExtractorsFactory();

  private AppLovinAltExtractorsFactory() {
  }

  @Override
  public h[] a(Uri uri, Map map) {
    return AppLovinExtractorsFactoryHelper.createExtractors(this, uri, map);
  }

  @Override
  public final h[] createExtractors() {
    return com.applovin.exoplayer2.e.f.d.e();
  }
}
