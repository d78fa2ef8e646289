/*
 * Drives the OX quiz screen under Robolectric, from the intent the Part 1 day screen sends,
 * through right and wrong answers, timer expiry, the settings panel, rotation and the pause menu,
 * to the result screen. Helpers open the activity through a shared controller and keep the
 * activity and its progress bar in fields. Time passes only when the main looper is advanced by
 * fixed milliseconds, which lets the quiz's timer and its delayed move to the next question run.
 * rightButton works out the correct button by comparing the hint on screen with the shown word's
 * own meaning in gameWordList. The pause menu is exercised by launching PopupDialog from the
 * intent the quiz started and handing its result back before resuming.
 */
package com.jalnozo.app.gosivoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.ToneGenerator;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.jalnozo.app.gosivoca.StartFinish.FinishStudyActivity;
import com.jalnozo.app.gosivoca.StartFinish.SelectPart1Act;
import com.jalnozo.app.gosivoca.StartFinish.SelectPart2Act;
import com.jalnozo.app.gosivoca.TestStudy.OXQuizActivity;
import com.jalnozo.app.gosivoca.db.dataset.TestSet;
import com.jalnozo.app.gosivoca.ui.progressbar.TimerProgressBar;
import com.jalnozo.app.gosivoca.widget.PopupDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OXQuizTest {

    @Before
    public void install() {
        TestApp.install();
    }

    /**
     * Shared by the helpers and tests and reassigned by every open, so after openAgain or a retry
     * they point at the newest activity.
     */
    private ActivityController<OXQuizActivity> controller;
    private OXQuizActivity ox;
    private TimerProgressBar bar;

    /**
     * Moves the main looper's clock forward by ms and runs everything that falls due, so the timer
     * ticks and posted steps fire; for example idleFor(2100) after an answer lets the quiz show
     * the next question.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the OX quiz from the Part 1 day screen with days 3 and 5 picked. */
    private void open() {
        // setup runs create, start and resume, so the guide dialog and the timer begin as on a
        // real launch.
        controller = Robolectric.buildActivity(OXQuizActivity.class, DayScreenTest.part1Intent(R.id.game_ox)).setup();
        ox = controller.get();
        bar = ox.findViewById(R.id.progressBar);
    }

    /** The intent that the Part 2 day screen sends for days 31 and 41 and the given button. */
    static Intent part2Intent(int button) {
        SelectPart2Act act = Robolectric.buildActivity(SelectPart2Act.class).setup().get();
        DayScreenTest.pick(act, 9, 0);
        act.findViewById(button).performClick();
        // Returns the intent the click would start without launching it, so the caller can build
        // the quiz from it.
        return shadowOf(act).getNextStartedActivity();
    }

    /** A second play: the guide was closed on the first one and is not shown again. */
    private void openAgain() {
        open();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The first activity is fully torn down before open reassigns controller and ox to the
        // second play.
        controller.pause().stop().destroy();
        open();
    }

    private String text(int id) {
        return ((TextView) ox.findViewById(id)).getText().toString();
    }

    /** The button that is right for the question on screen. */
    private int rightButton() {
        // tv_position reads like "2 / 10": the part before "/" trimmed gives 2, so the word on
        // screen is gameWordList index 1.
        int n = Integer.parseInt(text(R.id.tv_position).split("/")[0].trim());
        // A hint equal to the word's own meaning makes O the right button; any other meaning makes
        // X right.
        boolean own = text(R.id.hint).equals(ox.gameWordList.get(n - 1).getWordKor());
        return own ? R.id.BTN_OXQUIZ_O : R.id.BTN_OXQUIZ_X;
    }

    /**
     * Reads the last tone played in the test; it needs at least one tone, or the index -1 lookup
     * throws.
     */
    private static int lastTone() {
        List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
        return tones.get(tones.size() - 1).type();
    }

    @Test
    public void quizFromTheDayScreenToTheResult() {
        open();
        // Every word must come from chapter 3 or 5, the days the Part 1 intent picked.
        for (TestSet word : ox.gameWordList) {
            assertTrue(Arrays.asList(3, 5).contains(word.getChapter()));
        }
        int count = ox.gameWordList.size();

        // The guide shows on the first play and the timer waits under it.
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(guide.isShowing());
        // A second under the open guide leaves progress at 0: the timer does not run until the
        // guide is closed.
        idleFor(1000);
        assertEquals(0, bar.getProgress());
        guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(1000);
        assertTrue(bar.getProgress() >= 90);

        // A right answer: mark, sound and score.
        int right = rightButton();
        ox.findViewById(right).performClick();
        assertEquals(ToneGenerator.TONE_PROP_ACK, lastTone());
        int mark = right == R.id.BTN_OXQUIZ_O ? R.id.BTN_OXQUIZ_O_RESULT : R.id.BTN_OXQUIZ_X_RESULT;
        assertEquals(View.VISIBLE, ox.findViewById(mark).getVisibility());
        // The answer button is disabled while the mark shows, so a second tap cannot score twice.
        assertFalse(ox.findViewById(R.id.BTN_OXQUIZ_O).isEnabled());
        // 2100 ms lets the delayed step to the next question run; the score then starts with "1 "
        // and the position with "2 /".
        idleFor(2100);
        assertTrue(text(R.id.txtscore).startsWith("1 "));
        assertTrue(text(R.id.tv_position).startsWith("2 /"));

        // A wrong answer: the other side, the fail sound and the vibration.
        right = rightButton();
        // Taps the button opposite the right one.
        ox.findViewById(right == R.id.BTN_OXQUIZ_O ? R.id.BTN_OXQUIZ_X : R.id.BTN_OXQUIZ_O).performClick();
        assertEquals(ToneGenerator.TONE_PROP_NACK, lastTone());
        Vibrator vibrator = (Vibrator) ox.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The mark shown is on the right side, not on the button that was tapped.
        mark = right == R.id.BTN_OXQUIZ_O ? R.id.BTN_OXQUIZ_O_RESULT : R.id.BTN_OXQUIZ_X_RESULT;
        assertEquals(View.VISIBLE, ox.findViewById(mark).getVisibility());
        idleFor(2100);
        // A wrong answer leaves the score at 1.
        assertTrue(text(R.id.txtscore).startsWith("1 "));

        // Answers questions 3 to count correctly; only question 2 was wrong, so the score is count
        // - 1 out of count, e.g. "9/10" for ten words.
        for (int i = 2; i < count; i++) {
            ox.findViewById(rightButton()).performClick();
            idleFor(2100);
        }
        Intent result = shadowOf(ox).getNextStartedActivity();
        assertEquals(FinishStudyActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(ox.isFinishing());
        assertEquals((count - 1) + "/" + count, result.getStringExtra("SCORE"));
        assertEquals("game5", result.getStringExtra("gamemode"));
        // correct_num holds the idx values of correctly answered words, comma separated: the first
        // played word is in it, the second is not.
        List<String> correct = Arrays.asList(result.getStringExtra("correct_num").split(","));
        ArrayList<TestSet> played = result.getParcelableArrayListExtra("gamewordList");
        assertTrue(correct.contains(String.valueOf(played.get(0).getIdx())));
        assertFalse(correct.contains(String.valueOf(played.get(1).getIdx())));

        // Builds the result screen from the quiz's intent; its popup shows the same score followed
        // by "개".
        Robolectric.buildActivity(FinishStudyActivity.class, result).setup();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals((count - 1) + "/" + count + "개", ((TextView) popup.findViewById(R.id.txtScore)).getText().toString());
    }

    @Test
    public void settingsPanelTimerRunningOutAndTextSize() {
        // openAgain is used so no guide holds the timer back.
        openAgain();
        idleFor(500);
        assertTrue(bar.getProgress() > 0);

        // The fast speed (5 s) from the settings panel restarts the timer.
        ox.findViewById(R.id.setting).performClick();
        assertEquals(View.VISIBLE, ox.findViewById(R.id.setting_head).getVisibility());
        ox.findViewById(R.id.speed_past).performClick();
        assertEquals(500, bar.getMax());
        // At 4900 ms the 5 s time has not run out yet and the answer buttons still work.
        idleFor(4900);
        assertTrue(ox.findViewById(R.id.BTN_OXQUIZ_O).isEnabled());
        // 200 ms more passes the limit: the timer text, the fail tone, both buttons disabled and a
        // mark shown all follow from running out.
        idleFor(200);
        assertEquals("05:00", text(R.id.timer));
        assertEquals(ToneGenerator.TONE_PROP_NACK, lastTone());
        assertFalse(ox.findViewById(R.id.BTN_OXQUIZ_O).isEnabled());
        assertFalse(ox.findViewById(R.id.BTN_OXQUIZ_X).isEnabled());
        boolean markShown = ox.findViewById(R.id.BTN_OXQUIZ_O_RESULT).getVisibility() == View.VISIBLE
                || ox.findViewById(R.id.BTN_OXQUIZ_X_RESULT).getVisibility() == View.VISIBLE;
        assertTrue(markShown);

        // After another 500 ms the quiz is on question 2 with score 0, so running out counts as a
        // miss.
        idleFor(500);
        assertTrue(text(R.id.tv_position).startsWith("2 /"));
        assertTrue(text(R.id.txtscore).startsWith("0 "));
        assertTrue(ox.findViewById(R.id.BTN_OXQUIZ_O).isEnabled());

        // An answer just before the time runs out stops the timer, so the next question is the 3rd.
        idleFor(4500);
        // After 4500 ms of the 500-step bar, progress is past 450, close to running out.
        assertTrue(bar.getProgress() > 450);
        ox.findViewById(rightButton()).performClick();
        idleFor(600);
        assertTrue(text(R.id.tv_position).startsWith("3 /"));

        // The large text size applies at once and again on the next play.
        ox.findViewById(R.id.font_large).performClick();
        float large = ox.getResources().getDimension(R.dimen.oxgame_large);
        // Sizes are floats in pixels, hence the 0.1 tolerance.
        assertEquals(large, ((TextView) ox.findViewById(R.id.question)).getTextSize(), 0.1f);
        controller.pause().stop().destroy();
        open();
        assertEquals(large, ((TextView) ox.findViewById(R.id.question)).getTextSize(), 0.1f);
    }

    @Test
    public void rotationKeepsTheQuiz() {
        openAgain();
        ox.findViewById(rightButton()).performClick();
        idleFor(2100);
        RuntimeEnvironment.setQualifiers("+land");
        // The activity keeps the same instance across the change, so question 2 and score 1
        // survive; top_bg is hidden in landscape.
        controller.configurationChange();
        assertTrue(controller.get() == ox);
        assertEquals(View.GONE, ox.findViewById(R.id.top_bg).getVisibility());
        assertTrue(text(R.id.tv_position).startsWith("2 /"));
        assertTrue(text(R.id.txtscore).startsWith("1 "));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void landscapeShowsBothButtonsWhole() {
        open();
        for (int id : new int[]{R.id.btn_o, R.id.btn_x}) {
            View button = ox.findViewById(id);
            Rect shown = new Rect();
            assertTrue(button.getGlobalVisibleRect(shown));
            assertEquals(button.getHeight(), shown.height());
            assertEquals(button.getWidth(), shown.width());
        }
    }

    /** Taps pause; the quiz stays visible (paused, not stopped) under the dialog. */
    private Intent pause() {
        // btnstop starts PopupDialog for a result; controller.pause puts the quiz in the paused
        // state it has under that dialog.
        ox.findViewById(R.id.btnstop).performClick();
        controller.pause();
        Intent popup = shadowOf(ox).getNextStartedActivityForResult().intent;
        assertEquals(PopupDialog.class.getName(), popup.getComponent().getClassName());
        return popup;
    }

    private void choose(Intent popupIntent, int button) {
        // Builds the popup activity from the intent the quiz started, as the system would.
        PopupDialog popup = Robolectric.buildActivity(PopupDialog.class, popupIntent).setup().get();
        popup.findViewById(button).performClick();
        ShadowActivity shadowPopup = shadowOf(popup);
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowPopup.getResultCode());
        // The result is delivered before resume, the order a real return from the popup follows.
        shadowOf(ox).receiveResult(popupIntent, shadowPopup.getResultCode(), shadowPopup.getResultIntent());
        controller.resume();
    }

    @Test
    public void pauseMenuContinuesRetriesAndGoesBackToTheDays() {
        openAgain();
        Intent popup = pause();
        int progress = bar.getProgress();
        // While paused the progress stays frozen for a full second; after continue it advances
        // again.
        idleFor(1000);
        assertEquals(progress, bar.getProgress());
        choose(popup, R.id.btn_continue);
        idleFor(1000);
        assertTrue(bar.getProgress() > progress);

        // Retry starts a new OXQuizActivity with the same days in CHAPTER and finishes this one.
        choose(pause(), R.id.btn_retry);
        Intent retry = shadowOf(ox).getNextStartedActivity();
        assertEquals(OXQuizActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals("3,5", retry.getStringExtra("CHAPTER"));
        assertTrue(ox.isFinishing());

        // A fresh quiz is opened because the retried one is finishing.
        open();
        choose(pause(), R.id.btn_select);
        Intent select = shadowOf(ox).getNextStartedActivity();
        assertEquals(SelectPart1Act.class.getName(), select.getComponent().getClassName());
        // With FLAG_ACTIVITY_CLEAR_TOP the day screen already in the task is brought back and the
        // screens above it are cleared.
        assertTrue((select.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(ox.isFinishing());
    }

    /** A retry from the Part 2 days plays the same days again, and 일자 선택 then goes back to Part 2. */
    @Test
    public void retryKeepsThePart2Days() {
        Intent days = part2Intent(R.id.game_ox);
        controller = Robolectric.buildActivity(OXQuizActivity.class, days).setup();
        ox = controller.get();
        choose(pause(), R.id.btn_retry);
        Intent retry = shadowOf(ox).getNextStartedActivity();
        // Each of the four day extras must pass unchanged into the retry intent; the key is the
        // assertion message.
        for (String key : new String[]{"stage", "chapter", "PART", "selectDays"})
            assertEquals(key, days.getExtras().get(key), retry.getExtras().get(key));
        // The retried quiz is built from the retry intent, so its day selection must still lead to
        // the Part 2 screen.
        controller = Robolectric.buildActivity(OXQuizActivity.class, retry).setup();
        ox = controller.get();
        choose(pause(), R.id.btn_select);
        assertEquals(SelectPart2Act.class.getName(), shadowOf(ox).getNextStartedActivity().getComponent().getClassName());
    }
}
