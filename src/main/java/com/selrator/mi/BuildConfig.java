package com.selrator.mi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
