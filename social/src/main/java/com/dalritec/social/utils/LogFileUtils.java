/*
 * Appends timestamped lines to a per-day UTF-8 text file in an app-private RTC_Log folder. init
 * must store the Application first, or writeLog only reports to Logcat. Each writeLog call runs on
 * a new thread that deletes files older than seven days and then appends one line to today's file.
 * The e, i, w and d helpers only fix the level letter.
 */
package com.dalritec.social.utils;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 独立日志工具类
 * 功能：本地文本文件存储、自动清理 7 天前日志、无外部依赖
 */
public class LogFileUtils {

    private static final String LOG_FOLDER_NAME = "RTC_Log";
    private static final String LOG_FILE_PREFIX = "rtc_log_";
    private static final int MAX_SAVE_DAY = 7; // 只保留最近 7 天日志
    /**
     * SimpleDateFormat is not thread-safe, so the writer threads use these shared instances only
     * through clone().
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static final SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private static Application sAppContext;

    // 初始化全局上下文
    public static void init(Application application) {
        sAppContext = application;
    }

    // 获取日志存储目录（外部存储不可用时使用内部存储）
    private static File getLogDir() {
        File targetDir;
        Application context = sAppContext;
        try {
            // Falls back to getFilesDir when external storage is unmounted, when
            // getExternalFilesDir returns null, or when the check throws.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // 外部存储：应用私有目录
                targetDir = context.getExternalFilesDir(null);
                if (targetDir == null) {
                    targetDir = context.getFilesDir();
                }
            } else {
                // 内部存储：应用私有目录（无需权限）
                targetDir = context.getFilesDir();
            }
        } catch (Exception e) {
            targetDir = context.getFilesDir();
        }
        File logDir = new File(targetDir, LOG_FOLDER_NAME);
        if (!logDir.exists()) {
            // The result of mkdirs is not checked; a failure shows up when the stream is opened,
            // and writeLog catches it.
            logDir.mkdirs();
        }
        return logDir;
    }

    // 获取当日日志文件
    private static File getTodayLogFile() {
        File logDir = getLogDir();
        // Naming files by calendar day sends all of a day's lines to one file.
        String fileName = LOG_FILE_PREFIX + ((SimpleDateFormat) FILE_DATE_FORMAT.clone()).format(new Date()) + ".txt";
        return new File(logDir, fileName);
    }

    // 自动清理 7 天前的日志文件
    private static void clearOverdueLog() {
        File logDir = getLogDir();
        File[] files = logDir.listFiles();
        if (files == null || files.length == 0) return;

        // 7 * 24 * 60 * 60 gives 604800 as an int; multiplying by 1000L gives 604,800,000 ms in
        // long arithmetic.
        long expireTime = System.currentTimeMillis() - (MAX_SAVE_DAY * 24 * 60 * 60 * 1000L);
        for (File file : files) {
            // Every entry in the folder is judged by modification time, not by its name.
            if (file.lastModified() < expireTime) {
                file.delete();
            }
        }
    }

    /**
     * 核心方法：写入本地日志文本文件
     */
    public static void writeLog(String logTag, String logContent, String logLevel) {
        if (sAppContext == null) {
            Log.e("LogFileUtils", "未初始化全局上下文");
            return;
        }
        // The caller never blocks on disk, and nothing orders lines written by separate calls.
        new Thread(() -> {
            try {
                // 每次写入前自动清理过期日志
                clearOverdueLog();

                File logFile = getTodayLogFile();
                String time = ((SimpleDateFormat) DATE_FORMAT.clone()).format(new Date());
                // The line has the form [time][level][tag] content, followed by CRLF.
                String logLine = "[" + time + "][" + logLevel + "][" + logTag + "] " + logContent + "\r\n";

                // Passing true opens the file for appending, and try-with-resources closes both
                // streams even when the write fails.
                try (FileOutputStream fos = new FileOutputStream(logFile, true);
                     OutputStreamWriter writer = new OutputStreamWriter(fos, StandardCharsets.UTF_8)) {
                    writer.write(logLine);
                    writer.flush();
                }
            } catch (Exception e) {
                Log.e("LogFileUtils", "日志写入失败:" + e.getMessage());
            }
        }).start();
    }

    // 简化快捷方法（直接调用）
    public static void e(String tag, String content) {
        writeLog(tag, content, "E");
    }

    public static void i(String tag, String content) {
        writeLog(tag, content, "I");
    }

    public static void w(String tag, String content) {
        writeLog(tag, content, "W");
    }

    public static void d(String tag, String content) {
        writeLog(tag, content, "D");
    }

    /**
     * 获取日志保存路径
     */
    public static String getLogPath() {
        // The folder is created if it does not exist.
        return getLogDir().getAbsolutePath();
    }
}
