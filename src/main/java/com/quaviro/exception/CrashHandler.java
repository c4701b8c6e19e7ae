/*
 * Installs itself as the process-wide handler for uncaught exceptions and remembers whichever
 * handler was there before. init must run with a context before any crash, because
 * uncaughtException needs that context to reach the preferences store. The stored report is the
 * full stack trace text, and a failure while storing is printed and swallowed so the earlier
 * handler is still reached.
 */
package com.quaviro.exception;

import android.content.Context;

import com.quaviro.sled.util.SharedPrefManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the report of an uncaught exception with SharedPrefManager.saveExceptionInfo (ErrorLogThread
 * sends it to the server at the next start), then hands the exception on to the handler that was
 * installed before, which ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    protected static CrashHandler instance;
    protected Context context;
    protected Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            SharedPrefManager.getInstance(context).saveExceptionInfo(writer.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Null when no handler was installed before init; the report is then stored but nothing
        // further is done here.
        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, ex);
    }
}
