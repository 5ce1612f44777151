/*
 * Writes a report for each uncaught exception to a text file and then passes the exception on to
 * the handler that was the default before. One shared instance is created eagerly. init must run
 * first, because it creates the log folder on external storage and installs this object as the
 * process default. On a crash, the report holds the current time, the SDK level, the device model
 * and the full stack trace.
 */
package com.melmelin.bible.base;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.melmelin.bible.util.FileUtil;
import com.melmelin.bible.util.TimeUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppCrashHandler implements Thread.UncaughtExceptionHandler{
    /**
     * Built when the class loads, so every caller of getInstance receives this same handler.
     */
    private static AppCrashHandler crashHandler = new AppCrashHandler();
    private String baseDir = "";
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler; //系统的处理器，结束进程

    private AppCrashHandler() {}

    public String getLogFilePath() {
        return baseDir + ".zip";
    }

    public static AppCrashHandler getInstance() {
        return crashHandler;
    }

    /**
     * 初始化
     * @param context 上下文
     */
    public void init(Context context) {
        this.context = context;
        baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "shengjing";
        File f = new File(baseDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        // The previous default is saved before it is replaced, so the crash can still be handed on
        // at the end of uncaughtException.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date firstDate = new Date(System.currentTimeMillis());
        String timestamp = formatter.format(firstDate);
        sb.append(timestamp+"\n");

        sb.append("Version code is ");
        sb.append(Build.VERSION.SDK_INT+"\n");
        sb.append("Model is ");
        sb.append(Build.MODEL+"\n");

        PrintWriter pw = null;
        try {
            // The stack trace is printed into an in-memory writer so it can be appended to the
            // report as text.
            Writer writer = new StringWriter();
            pw = new PrintWriter(writer);
            ex.printStackTrace(pw);
            String errorresult = writer.toString();
            sb.append(errorresult);
            sb.append("\n");

            // The file name comes from the current time, so each crash gets its own file in
            // baseDir. Any failure while encoding or writing is only printed, so the chain to the
            // earlier handler below still runs.
            FileUtil.bytes2File(baseDir, TimeUtil.format(new Date()) + ".txt", sb.toString().getBytes("utf-8"));
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        // When an earlier handler exists, it receives the same thread and exception after the
        // report is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
