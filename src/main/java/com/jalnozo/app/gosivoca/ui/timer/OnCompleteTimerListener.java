/*
 * Single-method callback that receives the TimerProgressBar when its timer completes.
 */
package com.jalnozo.app.gosivoca.ui.timer;

import com.jalnozo.app.gosivoca.ui.progressbar.TimerProgressBar;

public interface OnCompleteTimerListener {
    void onCompleteTimer(TimerProgressBar timerProgressBar);
}
