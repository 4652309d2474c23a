package com.cymevel.listpartage;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
