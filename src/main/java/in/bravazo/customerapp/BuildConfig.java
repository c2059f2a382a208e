package in.bravazo.customerapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
