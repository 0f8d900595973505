package com.cm.speech.localservice.offline.sdk.downloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker threads that EmDownloader downloads run on; start() creates them once, later calls
 * do nothing.
 */
public class EmDownloadService {

    public final int threadCount;
    public ExecutorService executor;

    public EmDownloadService(int threadCount) {
        this.threadCount = threadCount;
    }

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadCount, r -> {
                Thread thread = new Thread(r, "EmDownloadService");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    void execute(Runnable task) {
        start();
        executor.execute(task);
    }
}
