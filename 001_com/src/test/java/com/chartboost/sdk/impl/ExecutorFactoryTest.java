/*
 * Tests two ExecutorFactory products. The scheduled executor must run work on a thread named
 * "Chartboost Thread #1" or "#2". A one-thread fixed pool must run the tasks waiting in its queue
 * in their compareTo order, not their submission order.
 */
package com.chartboost.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExecutorFactoryTest {

    @Test
    public void scheduledExecutorRunsTasksOnItsNamedThreads() throws Exception {
        ScheduledExecutorService executor = ExecutorFactory.createScheduledExecutor();
        try {
            String name = executor.schedule(() -> Thread.currentThread().getName(), 10, TimeUnit.MILLISECONDS)
                    .get(5, TimeUnit.SECONDS);
            assertTrue(name, name.matches("Chartboost Thread #[12]"));
        } finally {
            executor.shutdownNow();
        }
    }

    @Test
    public void fixedPoolRunsWaitingTasksInTheirOrder() throws Exception {
        ExecutorService pool = ExecutorFactory.createFixedThreadPool(1);
        List<Integer> ran = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Task 0 holds the only thread until release opens, so the three tasks below must wait in
        // the pool's queue, where their order is chosen.
        pool.execute(new Task(0, ran, () -> {
            started.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                // Catching the exception clears the interrupt status, so it is set again here; the
                // task still records its order afterwards.
                Thread.currentThread().interrupt();
            }
        }));
        // Waiting for started ensures task 0 has left the queue before the others arrive, so it is
        // never ordered against them.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        for (int order : new int[] {3, 1, 2}) {
            pool.execute(new Task(order, ran, () -> { }));
        }
        release.countDown();
        pool.shutdown();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        // Submitted as 3, 1, 2 but recorded as 1, 2, 3 after 0, which only a queue ordered by
        // compareTo gives.
        assertEquals(Arrays.asList(0, 1, 2, 3), ran);
    }

    /**
     * ran is a synchronized list because run adds to it on the pool thread while the test thread
     * reads it afterwards.
     */
    private static final class Task implements Runnable, Comparable<Task> {
        private final int order;
        private final List<Integer> ran;
        private final Runnable work;

        Task(int order, List<Integer> ran, Runnable work) {
            this.order = order;
            this.ran = ran;
            this.work = work;
        }

        @Override
        public void run() {
            work.run();
            ran.add(order);
        }

        @Override
        public int compareTo(Task other) {
            return Integer.compare(order, other.order);
        }
    }
}
