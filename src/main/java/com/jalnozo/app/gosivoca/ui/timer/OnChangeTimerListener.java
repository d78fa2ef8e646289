/*
 * Single-method callback that receives the TimerProgressBar on a timer change.
 */
package com.jalnozo.app.gosivoca.ui.timer;

import com.jalnozo.app.gosivoca.ui.progressbar.TimerProgressBar;

public interface OnChangeTimerListener {
    void onChangeTimer(TimerProgressBar progressBar);
}
