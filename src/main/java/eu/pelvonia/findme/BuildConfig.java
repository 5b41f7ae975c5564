package eu.pelvonia.findme;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
