package com.dranenex.barcode.generation.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread poller of the "mine" tab's message badge. While started it hands the badge count to
 * the callback every three seconds. Nothing in the app supplies a count, so it stays 0.
 */
public class PeriodicTaskManager {

    public interface Callback {
        void onBadgeCount(int count);
    }

    private static final long INTERVAL_MS = 3000L;

    private static PeriodicTaskManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private int badgeCount;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (running) {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    private PeriodicTaskManager() {
    }

    public static synchronized PeriodicTaskManager getInstance() {
        if (instance == null) {
            instance = new PeriodicTaskManager();
        }
        return instance;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * The callback gets the current count right away and on every later tick. MineFragment adds
     * one every three seconds, so the newest callback replaces the one before.
     */
    public void addCallback(Callback newCallback) {
        callback = newCallback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    private void deliver() {
        Callback current = callback;
        if (current != null) {
            current.onBadgeCount(badgeCount);
        }
    }
}
