package com.lx.qm;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
