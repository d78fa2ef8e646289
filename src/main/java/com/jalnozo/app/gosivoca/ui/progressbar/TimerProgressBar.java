package com.jalnozo.app.gosivoca.ui.progressbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.jalnozo.app.gosivoca.ui.timer.OnChangeTimerListener;
import com.jalnozo.app.gosivoca.ui.timer.OnCompleteTimerListener;

/**
 * A horizontal bar that counts hundredths of a second from its progress up to its max. Each tick
 * reports onChangeTimer; reaching max reports onCompleteTimer once and stops.
 */
public class TimerProgressBar extends ProgressBar {

    private static final int TICK_MS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnChangeTimerListener onChangeTimerListener;
    private OnCompleteTimerListener onCompleteTimerListener;
    private boolean running, paused;
    /** The time up to which the elapsed hundredths have been added to the progress. */
    private long countedTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Adds the hundredths that passed since the last tick, however late this tick runs.
            int elapsed = (int) ((SystemClock.uptimeMillis() - countedTime) / TICK_MS);
            countedTime += (long) elapsed * TICK_MS;
            setProgress(getProgress() + elapsed);
            if (onChangeTimerListener != null) {
                onChangeTimerListener.onChangeTimer(TimerProgressBar.this);
            }
            if (getProgress() >= getMax()) {
                running = false;
                if (onCompleteTimerListener != null) {
                    onCompleteTimerListener.onCompleteTimer(TimerProgressBar.this);
                }
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public TimerProgressBar(Context context) {
        this(context, null);
    }

    public TimerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setOnChangeTimerListener(OnChangeTimerListener listener) {
        onChangeTimerListener = listener;
    }

    public void setOnCompleteTimerListener(OnCompleteTimerListener listener) {
        onCompleteTimerListener = listener;
    }

    /** Starts counting from the current progress; a max of 0 means no timer. */
    public void fire() {
        handler.removeCallbacks(tick);
        paused = false;
        running = getMax() > 0;
        if (running) {
            countedTime = SystemClock.uptimeMillis();
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void pause() {
        if (running) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    /** Goes on after pause(); does nothing when the timer is not running. */
    public void resume() {
        if (running && paused) {
            paused = false;
            countedTime = SystemClock.uptimeMillis();
            handler.postDelayed(tick, TICK_MS);
        }
    }

    /** Stops without reporting anything. */
    public void cancel() {
        running = false;
        paused = false;
        handler.removeCallbacks(tick);
    }

    public void addProgress(int value) {
        setProgress(getProgress() + value);
    }
}
