/*
 * Builds the two kinds of thread pool used elsewhere: a two-thread scheduled executor with
 * numbered thread names, and a fixed-size pool whose waiting tasks sit in a priority queue. Both
 * pools start their core threads right away, so the first task does not wait for a thread to be
 * created.
 */
package com.chartboost.sdk.impl;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorFactory {
  public static ScheduledExecutorService createScheduledExecutor() {
    final ThreadFactory threadFactory = new ThreadFactory() {
      // Each factory has its own counter starting at 1, so a pool's threads are named #1, #2 and
      // so on.
      private final AtomicInteger threadCounter = new AtomicInteger(1);

      @Override
      public Thread newThread(final Runnable runnable) {
        return new Thread(runnable, "Chartboost Thread #" + threadCounter.getAndIncrement());
      }
    };

    final ScheduledThreadPoolExecutor threadPoolExecutor = new ScheduledThreadPoolExecutor(2, threadFactory);
    threadPoolExecutor.prestartAllCoreThreads();

    return threadPoolExecutor;
  }

  public static ExecutorService createFixedThreadPool(final int numberOfThreads) {
    // A PriorityBlockingQueue hands out waiting tasks by their natural ordering, not by arrival
    // order.
    final BlockingQueue<Runnable> priorityQueue = new PriorityBlockingQueue<Runnable>();
    // Core and maximum sizes are equal, so the pool never grows past numberOfThreads. The
    // 10-second keep-alive only covers threads above the core size, so it does not retire these
    // threads.
    final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
        numberOfThreads, numberOfThreads,
        10L, TimeUnit.SECONDS,
        priorityQueue
    );
    threadPoolExecutor.prestartAllCoreThreads();

    return threadPoolExecutor;
  }
}
