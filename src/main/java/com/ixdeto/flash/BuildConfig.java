package com.ixdeto.flash;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
