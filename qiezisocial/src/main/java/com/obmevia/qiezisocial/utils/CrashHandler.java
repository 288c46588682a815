/*
 * Keeps one shared handler. Once init has run, it is the default uncaught-exception handler for
 * every thread. init must come first, because uncaughtException reads the context that init stores
 * to find the files folder.
 */
package com.obmevia.qiezisocial.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception's stack trace to crash/&lt;time&gt;.txt in the app's files, then
 * hands it on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // The earlier handler is saved before being replaced, so a crash still reaches it after
        // the log is written.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        // The file is named by the epoch millisecond, so each crash gets its own file unless two
        // land in the same millisecond.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".txt")))) {
            ex.printStackTrace(out);
        } catch (IOException e) {
            Log.e("CrashHandler", "crash log not written", e);
        }
        // With no earlier handler, the exception ends here once it is logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
