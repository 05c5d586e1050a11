package com.u3d.sdk.demo;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int gfan_ic_launcher=0x7f020000;
    }
}
