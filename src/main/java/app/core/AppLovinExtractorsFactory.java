package app.core;

import android.net.Uri;

import com.applovin.exoplayer2.e.h_2;

import java.util.Map;

/**
 * Stateless singleton. The Uri overload goes through AppLovinExtractorsFactoryHelper together with
 * this factory.
 */
public final class AppLovinExtractorsFactory implements com.applovin.exoplayer2.e.l {
  public static final AppLovinExtractorsFactory INSTANCE = new AppLovinExtractorsFactory();

  private AppLovinExtractorsFactory() {
  }

  @Override
  public h_2[] a(Uri uri, Map map) {
    return AppLovinExtractorsFactoryHelper.createExtractors(this, uri, map);
  }

  @Override
  public final h_2[] createExtractors() {
    return com.applovin.exoplayer2.e.e.d.i();
  }
}
