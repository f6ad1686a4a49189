/*
 * Lazily created singleton wrapping a cached thread pool: add hands a task to the pool, which
 * reuses idle threads and makes new ones as needed.
 */
package com.dramero;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Names run "Managed Thread #1", "#2" and so on; the atomic counter keeps the numbers
            // distinct across threads.
            return new Thread(r, "Managed Thread #" + count.getAndIncrement());
        }
    };

    private static ThreadManager instance = null;

    private ExecutorService executor = null;

    private ThreadManager() {
        executor = Executors.newCachedThreadPool(threadFactory);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    synchronized public final static ThreadManager instance() {
        if (instance == null) {
            instance = new ThreadManager();
        }

        return instance;
    }

    public void add(Runnable item) {
        executor.execute(item);
    }

}
