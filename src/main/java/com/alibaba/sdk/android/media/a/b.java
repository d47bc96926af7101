/*
 * Writes log records to one file per day in the app cache's "log" directory and passes finished
 * files to a background upload. The constructor opens today's file, trims the directory when its
 * total size is over the cap, starts a dispatcher over taskQueue, and registers a network callback
 * that calls uploadIfNeeded on each reconnect. a(Map) rotates to a new file when the day has
 * changed and queues the old file for upload unless an upload is running. It then adds a task for
 * the dispatcher. uploading, uploadFiles and retries are package-visible, and the tasks it creates
 * receive this instance.
 */
package com.alibaba.sdk.android.media.a;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.media.utils.NetUtils;
import com.alibaba.sdk.android.media.utils.Process;
import com.alibaba.sdk.android.media.utils.ThreadDispatcher;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文件日志
 */
public final class b implements i {
    /**
     * Appending writer for currentLogFile; it is null when opening failed, because openWriter
     * catches the IOException.
     */
    FileWriter currentWriter;

    File currentLogFile;
    /**
     * Gives the literal "log_" followed by year, month and day digits, so there is one file per
     * calendar day, and comparing names detects a day change.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("'log'_yyyyMMdd");
    private final File logDir;

    // 安全与同步
    final AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * Files waiting for upload; a() adds to it under the b.class lock, and only while no upload is
     * running.
     */
    final ArrayList<File> uploadFiles = new ArrayList<File>();
    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();

    /**
     * Byte total of logDir, summed by the constructor's first pass and reduced by the trim pass.
     */
    int size = 0;

    // 最大的日志文件大小
    private static final int MAX_LOG_FILE_SIZE = 18 * 1024 * 1024;
    // 重试次数
    int retries = 2;

    public b(Context context) {

        logDir = new File(context.getCacheDir(), "log");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }

        // Opened before the size scan, so today's file is counted in the total.
        rotateLogFile();

        // 如果log文件加起来大于最大的大小就删除超过的文件
        forEachFile(logDir, new Process<File>() {
            @Override
            public void perform(File file) {
                size += file.length();
            }
        });

        // Deletes files in listFiles order until the total is at or below the cap: with three 10
        // MiB files (30 MiB), the first goes (20 MiB left), then the second (10 MiB left), and the
        // third is kept.
        if (size > MAX_LOG_FILE_SIZE) {
            forEachFile(logDir, new Process<File>() {
                @Override
                public void perform(File file) {
                    if (size > MAX_LOG_FILE_SIZE) {
                        size -= file.length();
                        file.delete();
                    }
                }
            });
        }

        // The dispatcher is given taskQueue and started before any a() call can add work to it.
        new ThreadDispatcher(taskQueue).start();
        uploadIfNeeded();

        // Each reconnect retries the upload of any pending files.
        NetUtils.getInstance(context).register(new NetUtils.Call() {
            @Override
            public void connected() {
                uploadIfNeeded();
            }

            @Override
            public void disconnected() {

            }
        });
    }

    /**
     * Points currentLogFile at today's name, closes the previous writer and then opens an
     * appending one, so reopening the same day keeps what the file already holds.
     */
    private void rotateLogFile() {
        currentLogFile = new File(logDir, currentFileName());
        //先关闭上次写的File
        if (null != currentWriter) {
            try {
                currentWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        currentWriter = openWriter(currentLogFile);
    }

    private String currentFileName() {
        Date d = new Date(System.currentTimeMillis());

        return dateFormat.format(d);
    }

    /**
     * Returns null instead of throwing when the file cannot be opened.
     */
    private static FileWriter openWriter(File file) {
        FileWriter fw = null;
        try {
            fw = new FileWriter(file, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fw;
    }

    /**
     * A null result from listFiles (missing or unreadable directory) means the callback never
     * runs.
     */
    private static void forEachFile(File dir, Process<File> process) {
        File[] files = dir.listFiles();

        if (files != null){
            for (File s : files) {
                if (s != null)
                    process.perform(s);
            }
        }
    }

    @Override
    public final void a(Map<String, String> post) {
        synchronized (b.class) {
            // A name mismatch means the day has changed since the last rotation; an empty old file
            // is deleted instead of being queued.
            if (!currentFileName().equals(currentLogFile.getName())) {
                //没有以当前日志开头的文件，说明日志已变！
                if (currentLogFile.length() == 0) {
                    currentLogFile.delete();
                } else {
                    if (!uploading.get())//如果当前正在上传，此文件不能添加到上传列表
                        uploadFiles.add(currentLogFile);
                }
                rotateLogFile();
            }
        }
        // Added after any rotation and outside the lock; the queue is an unbounded
        // LinkedBlockingQueue, so callers do not wait for the write.
        taskQueue.add(new f(this, post));
    }

    final void uploadIfNeeded() {
        Log.i("MediaReport",
                "inUpload:" + uploading.get() + " uploadFiles.size:" + uploadFiles.size() + " Net.isConnection: " + NetUtils.isConnection());
        // The upload starts only when files are pending and the network is up, and compareAndSet
        // moves uploading from false to true, so a second caller cannot start another thread while
        // the flag stays true.
        if (uploadFiles.size() != 0 && NetUtils.isConnection() && uploading.compareAndSet(false, true)) {
            new Thread(new g(this)).start();
        }
    }

    // 还有剩余重试次数时减一并返回 true
    static boolean decrementRetries(b logger) {
        // Starting from 2, successive calls return true, true, then false.
        boolean hasRetry;
        if (logger.retries > 0) {
            logger.retries--;
            hasRetry = true;
        } else {
            hasRetry = false;
        }
        return hasRetry;
    }

}
