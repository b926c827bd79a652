package cn.oblevio.shop;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.oblevio.shop";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu";
  public static final int VERSION_CODE = 20605;
  public static final String VERSION_NAME = "2.6.5";
  // Fields from the variant
  public static final Boolean DebugLog;
  static {
    DebugLog = Boolean.valueOf("false");
  }
}
