package com.zensanex.bollywoodlyricsama;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
