/*
 * Drives a periodic tick. start runs a HeartbeatTask on a new single-thread executor, and that
 * task sends an empty Message to the given Handler about every 500 ms. stop flags the current task
 * so its loop exits at the next check.
 */
package app.banner;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Executors;

/**
 * Start / stop control of periodic task.
 */
public class HeartbeatTimer {
    public HeartbeatTask heartbeatTask = null;
    public final Handler handler;

    public void stop() {
        // Does nothing when no task is running. Clearing the reference lets a later start create a
        // fresh task.
        if(heartbeatTask != null) {
            heartbeatTask.stopped = true;
            heartbeatTask = null;
        }
    }

    public void start() {
        var executorService = Executors.newSingleThreadExecutor();

        heartbeatTask = new HeartbeatTask();
        executorService.submit(heartbeatTask);
    }

    public HeartbeatTimer(Handler handler) {
        this.handler = handler;
    }

    public class HeartbeatTask implements Runnable {
        /**
         * Volatile, so a flag set by stop on the caller's thread is seen by the executor thread.
         */
        public volatile boolean stopped;

        @Override
        public void run() {
            // Sends an empty message every 500 ms until stopped
            while(true) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    break;
                }

                // The flag is checked after each sleep, so the loop ends up to 500 ms after stop
                // without sending another message.
                if (stopped) {
                    break;
                }

                Message msg = Message.obtain();
                handler.sendMessage(msg);
            }
        }
    }
}
