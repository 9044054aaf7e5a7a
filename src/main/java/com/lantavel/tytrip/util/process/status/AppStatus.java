package com.lantavel.tytrip.util.process.status;

/**
 * One package of a running app process, and whether that process is in the foreground.
 */
public class AppStatus {

    private final String packageName;

    /** True when the process runs in the foreground (a visible activity or a foreground service). */
    public boolean foreground;

    public AppStatus(String packageName, boolean foreground) {
        this.packageName = packageName;
        this.foreground = foreground;
    }

    public String getPackageName() {
        return packageName;
    }
}
