package smb.z.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "smb.z.base";

  public static final Boolean APP_DEBUG = Boolean.FALSE;

  public static final String BUILD_TYPE = "release";

  public static final String BASE_URL = "https://app-api.shortvideo.example";
}
