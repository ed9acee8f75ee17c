package com.dorderex.TinyHook;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
