/*
 * A lazily created singleton that runs submitted Runnables on a fixed pool of five threads; a task
 * submitted while all five are busy waits in the executor's queue.
 */
package com.example.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求共用的线程池
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private ExecutorService executorService = Executors.newFixedThreadPool(5);

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }
}
