// Stand-in for Fabric, the kit loader of Crashlytics and Answers: no kit is ever started here.
package io.fabric.sdk.android;

public class Fabric {
    public static boolean isInitialized() {
        return false;
    }
}
