package app.core;

public final class CodecRegistrar  {

  static {
    com.applovin.exoplayer2.d.h.a registryHolder;
    // Reading the field loads and initializes its class. The local variable is discarded.
    registryHolder = com.applovin.exoplayer2.d.h.a.b;
  }

  // Empty; calling it runs the static initializer above.
  public static void registerCodecs() {
    return;
  }
}
