/**
 * Automatically generated file. DO NOT MODIFY
 */
package gg.cyvavio.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "gg.cyvavio.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "defaults";
  public static final int VERSION_CODE = 915;
  public static final String VERSION_NAME = "3.4.5";
}
