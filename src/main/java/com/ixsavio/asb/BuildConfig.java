package com.ixsavio.asb;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
