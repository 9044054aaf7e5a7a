/*
 * Turns the system's running-process list into a flat list of AppStatus entries, one for each
 * package a process hosts, and gives each entry its process's foreground flag.
 */
package com.lantavel.tytrip.util.process.status;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running app processes the system reports, one AppStatus for each package they hold.
 */
public final class AppStatusStore {

    private AppStatusStore() {
    }

    public static List<AppStatus> loadAll(Context context) {
        List<AppStatus> result = new ArrayList<AppStatus>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager and a null process list both end in an empty list, so callers
        // never get null.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return result;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            boolean foreground = process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE;
            // A process with three packages yields three entries that share one flag, and a
            // process with no package list is entered under its process name.
            if (process.pkgList != null && process.pkgList.length > 0) {
                for (String pkg : process.pkgList) {
                    result.add(new AppStatus(pkg, foreground));
                }
            } else {
                result.add(new AppStatus(process.processName, foreground));
            }
        }
        return result;
    }
}
