package net.velberio.dolomiti;

public final class BuildConfig {
  public static final String APPLICATION_ID = "net.velberio.dolomiti";
  public static final String VERSION_NAME = "6.34.1";
}
