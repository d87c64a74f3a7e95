package com.torbedor.security;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sudu";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final byte[] RELEASE_KEY = new byte[] { /* release key placeholder */ };
  public static final String PACKAGE_NAME = "com.torbedor.security";
  public static final byte[] DEBUG_KEY = new byte[] { /* debug key placeholder */ };
}
