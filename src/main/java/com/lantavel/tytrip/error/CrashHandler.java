package com.lantavel.tytrip.error;

import android.content.Context;
import android.os.Build;

import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.StorageManager;
import com.lantavel.tytrip.util.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's default uncaught-exception handler: appends the crash (time, app and device, stack
 * trace) to errorlog.log in StorageManager's log directory, which service/UploadErrorlogService
 * sends at the next start, then hands the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /** The file UploadErrorlogService uploads and deletes. */
    public static final String LOG_FILE_NAME = "errorlog.log";

    private static CrashHandler instance;

    private Context context;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler() {
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Installs the handler on the first call; each call (each start of the application) points it at
     * the calling application's log directory.
     */
    public static synchronized CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler();
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            writeLog(thread, ex);
        } catch (Throwable t) {
            AppLogger.info("CrashHandler", "writeLog", t);
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    private void writeLog(Thread thread, Throwable ex) throws java.io.IOException {
        File logFile = new File(StorageManager.getLogDir(context), LOG_FILE_NAME);
        PrintWriter out = new PrintWriter(new FileWriter(logFile, true));
        try {
            out.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            out.println("app: " + Utils.getVersionName(context));
            out.println("device: " + Build.BRAND + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            out.println("thread: " + thread.getName());
            ex.printStackTrace(out);
            out.println();
        } finally {
            out.close();
        }
    }
}
