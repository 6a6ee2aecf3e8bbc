package com.galbelix.splan;

/**
 * Build settings (written by hand; there is no Gradle build generating it).
 */
public final class BuildConfig {
    /**
     * True for the store channel, where upgrades are left to the store instead of downloading the APK.
     */
    public static final boolean GOOGLE_PLAY = false;
}
