/*
 * setDownTime sets the starting amount and shows it. startDownTimer then runs an Android
 * CountDownTimer that updates currentMills and the text on each tick. A view holds at most one
 * timer, because starting or detaching cancels the one before.
 */
package com.dranenex.barcode.generation.view.countdowntime;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the remaining time as HH:mm:ss and counts it down once a second. setDownTime takes the
 * remaining milliseconds; the listener is told when zero is reached.
 */
public class CountDownTimerView extends TextView {

    private static final long TICK_MS = 1000L;

    private long downTime;
    private long currentMills;
    private CountDownTimer timer;
    private OnCountDownTimerListener listener;

    public CountDownTimerView(Context context) {
        super(context);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDownTime(long millis) {
        // Negative input is treated as zero.
        downTime = Math.max(0L, millis);
        currentMills = downTime;
        showTime(currentMills);
    }

    public void setDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    /** The remaining milliseconds at the last tick. */
    public long getCurrentMills() {
        return currentMills;
    }

    public void startDownTimer() {
        // Prevents two timers from writing the same text.
        cancelDownTimer();
        // Counts from downTime, not currentMills, so starting again after a cancel begins from the
        // full amount.
        timer = new CountDownTimer(downTime, TICK_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                currentMills = millisUntilFinished;
                showTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                currentMills = 0L;
                showTime(0L);
                // Cleared so a later cancelDownTimer does nothing.
                timer = null;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancelDownTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showTime(long millis) {
        // Truncates to whole seconds. 3,725,400 ms gives 3725 s, shown as 01:02:05, and 59,999 ms
        // shows 00:00:59. Hours have no cap, so 90,000 s shows 25:00:00.
        long totalSeconds = millis / 1000L;
        setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                totalSeconds / 3600L, (totalSeconds % 3600L) / 60L, totalSeconds % 60L));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticking once the view leaves the window.
        cancelDownTimer();
        super.onDetachedFromWindow();
    }
}
