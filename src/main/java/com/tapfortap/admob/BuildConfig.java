package com.tapfortap.admob;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
