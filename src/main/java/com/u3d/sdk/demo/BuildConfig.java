package com.u3d.sdk.demo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
