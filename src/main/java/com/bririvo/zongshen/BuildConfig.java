package com.bririvo.zongshen;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
