package com.example.huodongsdk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
