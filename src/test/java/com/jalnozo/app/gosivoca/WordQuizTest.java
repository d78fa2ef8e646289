package com.jalnozo.app.gosivoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.ToneGenerator;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnozo.app.gosivoca.StartFinish.FinishStudyActivity;
import com.jalnozo.app.gosivoca.StartFinish.SelectPart1Act;
import com.jalnozo.app.gosivoca.TestStudy.WordQuizActivity;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.db.dataset.TestSet;
import com.jalnozo.app.gosivoca.ui.progressbar.TimerProgressBar;
import com.jalnozo.app.gosivoca.widget.PopupDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordQuizTest {

    static final int[] CHOICES = {R.id.questionM1, R.id.questionM2, R.id.questionM3, R.id.questionM4};
    static final int[] MARKS = {R.id.questionR1, R.id.questionR2, R.id.questionR3, R.id.questionR4};

    private ActivityController<WordQuizActivity> controller;
    private WordQuizActivity quiz;
    private TimerProgressBar bar;

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int lastTone() {
        List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
        return tones.get(tones.size() - 1).type();
    }

    /** Opens the quiz with the word quiz button of the Part 1 day screen (days 3 and 5). */
    private void open(boolean closeGuide) {
        controller = Robolectric.buildActivity(WordQuizActivity.class, DayScreenTest.part1Intent(R.id.game_word)).setup();
        quiz = controller.get();
        bar = quiz.findViewById(R.id.progressBar);
        if (closeGuide) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }

    private String text(int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    /** The slot (0-3) showing the English word of the meaning asked. */
    private int rightSlot() {
        List<String> english = new ArrayList<>();
        for (TestSet word : quiz.gameWordList) {
            if (word.getWordKor().equals(text(R.id.question))) english.add(word.getWordEng());
        }
        for (int i = 0; i < 4; i++) {
            if (english.contains(text(CHOICES[i]))) return i;
        }
        throw new AssertionError("no choice answers " + text(R.id.question));
    }

    static void touch(View choice) {
        choice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private int markOf(int slot) {
        View mark = quiz.findViewById(MARKS[slot]);
        return mark.getVisibility() == View.VISIBLE ? shadowOf(mark.getBackground()).getCreatedFromResId() : 0;
    }

    @Test
    public void quizFromTheDayScreenToTheResult() {
        open(false);
        for (TestSet word : quiz.gameWordList) {
            assertTrue(Arrays.asList(3, 5).contains(word.getChapter()));
        }
        int count = quiz.gameWordList.size();
        assertEquals("1 / " + count, text(R.id.tv_position));

        // The timer waits under the guide and runs once it is closed.
        idleFor(1000);
        assertEquals(0, bar.getProgress());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(1000);
        assertTrue(bar.getProgress() >= 90);

        // A right answer: O mark, sound, score.
        int right = rightSlot();
        touch(quiz.findViewById(CHOICES[right]));
        assertEquals(ToneGenerator.TONE_PROP_ACK, lastTone());
        assertEquals(R.drawable.test_dictation_o, markOf(right));
        idleFor(1600);
        assertTrue(text(R.id.txtscore).startsWith("1 "));
        assertEquals("2 / " + count, text(R.id.tv_position));

        // A wrong answer: X on the pick, O on the right one, fail sound and vibration.
        right = rightSlot();
        int wrong = (right + 1) % 4;
        touch(quiz.findViewById(CHOICES[wrong]));
        assertEquals(ToneGenerator.TONE_PROP_NACK, lastTone());
        assertTrue(shadowOf((Vibrator) quiz.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(R.drawable.test_dictation_x, markOf(wrong));
        assertEquals(R.drawable.test_dictation_o, markOf(right));
        idleFor(1600);
        assertTrue(text(R.id.txtscore).startsWith("1 "));

        for (int i = 2; i < count; i++) {
            touch(quiz.findViewById(CHOICES[rightSlot()]));
            idleFor(1600);
        }
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(FinishStudyActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(quiz.isFinishing());
        assertEquals((count - 1) + "/" + count, result.getStringExtra("SCORE"));
        assertEquals("game2", result.getStringExtra("gamemode"));
        assertEquals("3,5", result.getStringExtra("CHAPTER"));
        assertEquals(count - 1, result.getStringExtra("correct_num").split(",").length);
        Robolectric.buildActivity(FinishStudyActivity.class, result).setup();
    }

    @Test
    public void savedSpeedIsShownAndTheTimerRunsOutOrStops() {
        DatabaseManager db = (DatabaseManager) androidx.test.core.app.ApplicationProvider.getApplicationContext();
        db.openContentDB();
        db.setStudySpeed(2);
        db.closeContentsDB();
        open(true);
        assertEquals(R.drawable.round_set_check, shadowOf(quiz.findViewById(R.id.speed_past).getBackground()).getCreatedFromResId());
        assertNotEquals(R.drawable.round_set_check, shadowOf(quiz.findViewById(R.id.speed_slow).getBackground()).getCreatedFromResId());
        assertEquals(500, bar.getMax());

        // Fast: 5 s, then the answer is shown and the question counts as wrong.
        idleFor(4900);
        assertTrue(quiz.findViewById(R.id.questionM1).isEnabled());
        int right = rightSlot();
        idleFor(100);
        assertEquals("05:00", text(R.id.timer));
        assertEquals(ToneGenerator.TONE_PROP_NACK, lastTone());
        assertFalse(quiz.findViewById(R.id.questionM1).isEnabled());
        assertEquals(R.drawable.test_dictation_o, markOf(right));
        idleFor(1100);
        assertEquals("2 / " + quiz.gameWordList.size(), text(R.id.tv_position));
        assertTrue(text(R.id.txtscore).startsWith("0 "));

        // Slow in the middle of a question starts 10 s afresh; off stops the timer there.
        idleFor(3000);
        quiz.findViewById(R.id.setting).performClick();
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.setting_head).getVisibility());
        quiz.findViewById(R.id.speed_slow).performClick();
        idleFor(9000);
        assertTrue(quiz.findViewById(R.id.questionM1).isEnabled());
        quiz.findViewById(R.id.speed_off).performClick();
        idleFor(20000);
        assertTrue(quiz.findViewById(R.id.questionM1).isEnabled());
        assertEquals("2 / " + quiz.gameWordList.size(), text(R.id.tv_position));

        // Font size: large text for the question and the choices.
        quiz.findViewById(R.id.font_large).performClick();
        TextView question = quiz.findViewById(R.id.question);
        assertEquals(quiz.getResources().getDimension(R.dimen.blankgame_question_large), question.getTextSize(), 0.1);
        assertEquals(quiz.getResources().getDimension(R.dimen.blankgame_large), ((TextView) quiz.findViewById(R.id.num1)).getTextSize(), 0.1);
    }

    /** Taps pause; the quiz stays visible (paused, not stopped) under the dialog. */
    private Intent pause() {
        quiz.findViewById(R.id.btnstop).performClick();
        controller.pause();
        Intent popup = shadowOf(quiz).getNextStartedActivityForResult().intent;
        assertEquals(PopupDialog.class.getName(), popup.getComponent().getClassName());
        return popup;
    }

    private void choose(Intent popupIntent, int button) {
        PopupDialog popup = Robolectric.buildActivity(PopupDialog.class, popupIntent).setup().get();
        popup.findViewById(button).performClick();
        ShadowActivity shadowPopup = shadowOf(popup);
        shadowOf(quiz).receiveResult(popupIntent, shadowPopup.getResultCode(), shadowPopup.getResultIntent());
        controller.resume();
    }

    @Test
    public void pauseMenuHomeAndBack() {
        open(true);
        Intent popup = pause();
        int progress = bar.getProgress();
        idleFor(1000);
        assertEquals(progress, bar.getProgress());
        choose(popup, R.id.btn_continue);
        idleFor(1000);
        assertTrue(bar.getProgress() > progress);

        choose(pause(), R.id.btn_retry);
        Intent retry = shadowOf(quiz).getNextStartedActivity();
        assertEquals(WordQuizActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals("3,5", retry.getStringExtra("CHAPTER"));
        assertTrue(quiz.isFinishing());

        open(false);
        choose(pause(), R.id.btn_select);
        Intent select = shadowOf(quiz).getNextStartedActivity();
        assertEquals(SelectPart1Act.class.getName(), select.getComponent().getClassName());
        assertTrue(quiz.isFinishing());

        // Back first closes the settings panel; home then leaves the quiz.
        open(false);
        quiz.findViewById(R.id.setting).performClick();
        quiz.onBackPressed();
        assertEquals(View.GONE, quiz.findViewById(R.id.setting_head).getVisibility());
        assertFalse(quiz.isFinishing());
        quiz.findViewById(R.id.home).performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void rotationAndRecreationKeepTheQuestion() {
        open(true);
        touch(quiz.findViewById(CHOICES[rightSlot()]));
        idleFor(1600);
        String question = text(R.id.question);
        String choice = text(R.id.questionM3);

        Configuration land = new Configuration(quiz.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) quiz.findViewById(R.id.study_layout)).getOrientation());
        assertEquals(View.GONE, quiz.findViewById(R.id.top_bg).getVisibility());
        assertEquals(question, text(R.id.question));

        // Rebuilt (retry after the app came back from the background): the retained state returns.
        controller.recreate();
        quiz = controller.get();
        assertEquals(question, text(R.id.question));
        assertEquals(choice, text(R.id.questionM3));
        assertEquals("2 / " + quiz.gameWordList.size(), text(R.id.tv_position));
    }

    @Test
    public void theLastWordCanComeFirst() {
        // Each start draws the order with the clock as seed; the last word loaded must be drawable.
        for (int i = 0; i < 100; i++) {
            open(i == 0);
            ArrayList<TestSet> words = quiz.gameWordList;
            if (text(R.id.question).equals(words.get(words.size() - 1).getWordKor())) return;
            controller.pause().stop().destroy();
            idleFor(1);
        }
        throw new AssertionError("the last word was never drawn first");
    }
}
