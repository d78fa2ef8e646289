package com.jalnozo.app.gosivoca.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;

import com.jalnozo.app.gosivoca.R;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.util.AudioUtil;

import java.util.Collections;

/**
 * Base of the four quizzes: the right and wrong sounds and the vibration (on the sound and
 * vibration settings), the guide shown the first time each quiz is played, and the word sound.
 */
public class UIBottomBtnActivity extends UIBaseActivity {

    private static final String GUIDE_PREF = "guide";

    private boolean soundOn, vibrationOn;
    private ToneGenerator toneGenerator;
    private AlertDialog guideDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseManager dbManager = (DatabaseManager) getApplicationContext();
        dbManager.openContentDB();
        // 0 means on for both settings.
        soundOn = dbManager.getSound() == 0;
        vibrationOn = dbManager.getVibration() == 0;
        dbManager.closeContentsDB();
    }

    public void SucessSound() {
        playTone(ToneGenerator.TONE_PROP_ACK);
    }

    public void FailedSound() {
        playTone(ToneGenerator.TONE_PROP_NACK);
    }

    private void playTone(int tone) {
        if (!soundOn) return;
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        }
        toneGenerator.startTone(tone, 200);
    }

    public void failedVibrator() {
        if (!vibrationOn) return;
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    /**
     * Shows the guide of this quiz (gameCode 7 pair, 12 word, 13 OX, 14 blank) once, the first
     * time it is played. Closing it calls onFinishGuideDialog.
     */
    public void initGuideDialog(int index, int gameCode) {
        SharedPreferences pref = getSharedPreferences(GUIDE_PREF, MODE_PRIVATE);
        if (pref.getBoolean(GUIDE_PREF + gameCode, false)) return;
        pref.edit().putBoolean(GUIDE_PREF + gameCode, true).apply();

        int message;
        if (gameCode == 7) {
            message = R.string.guide_pair;
        } else if (gameCode == 12) {
            message = R.string.guide_word;
        } else if (gameCode == 14) {
            message = R.string.guide_blank;
        } else {
            message = R.string.guide_ox;
        }
        guideDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.guide_title)
                .setMessage(message)
                .setPositiveButton(R.string.guide_close, null)
                .create();
        guideDialog.setOnDismissListener(d -> {
            guideDialog = null;
            onFinishGuideDialog();
        });
        guideDialog.show();
    }

    /**
     * True once the guide is out of the way (seen on an earlier start, or closed): the quizzes
     * then keep their timer running in onResume and play the word sound.
     */
    public boolean isGuideDialogDone() {
        return guideDialog == null;
    }

    /** Called when the guide is closed. */
    public void onFinishGuideDialog() {
    }

    public void playSpeech(String soundName) {
        AudioUtil.playMediaSources(this, Collections.singletonList(soundName), null);
    }

    @Override
    protected void onDestroy() {
        if (guideDialog != null) {
            guideDialog.setOnDismissListener(null);
            guideDialog.dismiss();
        }
        if (toneGenerator != null) {
            toneGenerator.release();
        }
        super.onDestroy();
    }
}
