package com.velribex.vehiclelogbook;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
