package com.obmetix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
