package com.lannetix.iteen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
