package com.velvatro.tempusmall;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
