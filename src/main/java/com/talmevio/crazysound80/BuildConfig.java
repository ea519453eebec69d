package com.talmevio.crazysound80;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
