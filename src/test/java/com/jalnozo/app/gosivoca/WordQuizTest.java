/*
 * Robolectric tests that drive WordQuizActivity as a user would and check what it shows, plays and
 * sends on. Everything runs on the paused main looper: idleFor moves its clock, so timers, the
 * pause between questions and delayed next questions happen without real waiting. Results are read
 * back through shadows: the tones played, the resource a mark's background was made from, and the
 * intents started. The static helpers take the quiz class, a day button and a rightSlot function,
 * so another quiz can reuse them with its own way of finding the right choice. Quizzes are built
 * through start, and pause must come before choose, which hands the popup's answer back and
 * resumes the quiz.
 */
package com.jalnozo.app.gosivoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.ToneGenerator;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.jalnozo.app.gosivoca.StartFinish.FinishStudyActivity;
import com.jalnozo.app.gosivoca.StartFinish.SelectPart1Act;
import com.jalnozo.app.gosivoca.StartFinish.SelectPart2Act;
import com.jalnozo.app.gosivoca.TestStudy.WordQuizActivity;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.db.dataset.TestSet;
import com.jalnozo.app.gosivoca.widget.PopupDialog;

import org.junit.Before;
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
import java.util.List;
import java.util.function.ToIntFunction;

/** The word quiz; its static steps serve the blank and pair quiz tests too. */
@RunWith(RobolectricTestRunner.class)
public class WordQuizTest {

    @Before
    public void install() {
        TestApp.install();
    }

    /**
     * The four answer views by slot 0 to 3; MARKS is parallel, so MARKS[i] is the O/X mark over
     * CHOICES[i], and every helper relies on that shared order.
     */
    static final int[] CHOICES = {R.id.questionM1, R.id.questionM2, R.id.questionM3, R.id.questionM4};
    static final int[] MARKS = {R.id.questionR1, R.id.questionR2, R.id.questionR3, R.id.questionR4};

    /**
     * Runs every task due within the next ms of looper time; no helper waits in real time.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads the newest entry of the tone generator's record, so it throws if no tone has been
     * played yet (index size - 1 is -1).
     */
    static int lastTone() {
        List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
        return tones.get(tones.size() - 1).type();
    }

    static String text(Activity quiz, int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    /**
     * Sends only an ACTION_DOWN at (0, 0) with no matching UP, so this works only where the choice
     * reacts to the down event itself; a click listener would fire only on the up.
     */
    static void touch(View choice) {
        choice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Waits until the timer has run out and disabled the view. */
    static void runOut(View view) {
        // Polls in 100 ms steps at most 300 times, so it gives up silently after 30 s of looper
        // time and leaves a still-enabled view to the caller's asserts.
        for (int i = 0; i < 300 && view.isEnabled(); i++) idleFor(100);
    }

    /**
     * Gives 0 for a hidden mark, so 0 means no mark, otherwise the drawable id the mark was
     * inflated from, e.g. test_dictation_o for a right answer.
     */
    static int markOf(Activity quiz, int slot) {
        View mark = quiz.findViewById(MARKS[slot]);
        return mark.getVisibility() == View.VISIBLE ? shadowOf(mark.getBackground()).getCreatedFromResId() : 0;
    }

    /**
     * Like markOf but without the visibility check; used for the speed buttons, whose lit state
     * shows only in their background resource.
     */
    static int createdFrom(Activity quiz, int id) {
        return shadowOf(quiz.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Starts a quiz, and closes its guide (shown on the first play). */
    static <T extends Activity> ActivityController<T> start(Class<T> quiz, Intent intent, boolean closeGuide) {
        ActivityController<T> controller = Robolectric.buildActivity(quiz, intent).setup();
        // A null dialog means no guide was shown. With closeGuide false the guide stays open,
        // which playToTheResult needs in order to check that the timer is held.
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        if (closeGuide && guide != null && guide.isShowing()) {
            guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs what the click posted without moving the clock, so the timer has not advanced
            // when start returns.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    /**
     * Plays a choice quiz opened from the day screen: the guide holds the timer, a right answer,
     * a wrong one, then all right. Returns what it sends to the result screen.
     */
    static Intent playToTheResult(Activity quiz, ToIntFunction<Activity> rightSlot, long pause) {
        ProgressBar bar = quiz.findViewById(R.id.progressBar);
        // The question count is the part after the slash of the position label, e.g. "1 / 20"
        // gives 20; the next line then checks the part before it.
        int count = Integer.parseInt(text(quiz, R.id.tv_position).split(" / ")[1]);
        assertEquals("1 / " + count, text(quiz, R.id.tv_position));
        // With the guide still open, a second of looper time must leave the bar at 0; closing the
        // guide then starts the timer.
        idleFor(1000);
        assertEquals(0, bar.getProgress());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(1000);
        assertTrue(bar.getProgress() > 0);

        // A right answer: O mark, sound, score.
        int right = rightSlot.applyAsInt(quiz);
        touch(quiz.findViewById(CHOICES[right]));
        assertEquals(ToneGenerator.TONE_PROP_ACK, lastTone());
        assertEquals(R.drawable.test_dictation_o, markOf(quiz, right));
        // pause must cover the quiz's delay before the next question; the word quiz tests pass
        // 1600 ms.
        idleFor(pause);
        assertTrue(text(quiz, R.id.txtscore).startsWith("1 "));
        assertEquals("2 / " + count, text(quiz, R.id.tv_position));

        // A wrong answer: X on the pick, O on the right one, fail sound and vibration.
        right = rightSlot.applyAsInt(quiz);
        // The slot after the right one, wrapping around, e.g. right 3 gives 0, so it never equals
        // right.
        int wrong = (right + 1) % 4;
        touch(quiz.findViewById(CHOICES[wrong]));
        assertEquals(ToneGenerator.TONE_PROP_NACK, lastTone());
        // Checked before any idling, while the vibration for the wrong pick is still running.
        assertTrue(shadowOf((Vibrator) quiz.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(R.drawable.test_dictation_x, markOf(quiz, wrong));
        assertEquals(R.drawable.test_dictation_o, markOf(quiz, right));
        idleFor(pause);
        assertTrue(text(quiz, R.id.txtscore).startsWith("1 "));

        // Two questions are already answered, so the count - 2 remaining right answers give count
        // - 1 in total; e.g. count 20 gives "19/20".
        for (int i = 2; i < count; i++) {
            touch(quiz.findViewById(CHOICES[rightSlot.applyAsInt(quiz)]));
            idleFor(pause);
        }
        // Takes the oldest started intent not yet consumed, here the one the last answer sent.
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(FinishStudyActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(quiz.isFinishing());
        assertEquals((count - 1) + "/" + count, result.getStringExtra("SCORE"));
        assertEquals("3,5", result.getStringExtra("CHAPTER"));
        // correct_num is a comma list with one entry per right answer.
        assertEquals(count - 1, result.getStringExtra("correct_num").split(",").length);
        // Opens the result screen from that intent so a malformed one fails the test here.
        Robolectric.buildActivity(FinishStudyActivity.class, result).setup();
        return result;
    }

    /**
     * Settings of a choice quiz: the saved speed (fast) is the one lit, the timer runs out and
     * shows the answer, slow restarts it from zero, off stops it, and large text applies.
     */
    static void speedAndFont(Class<? extends Activity> quizClass, int dayButton, int fastMax) {
        // The application context is the DatabaseManager; the speed is written before the quiz
        // starts so the quiz picks it up when created, and speed 2 is expected to light
        // speed_past.
        DatabaseManager db = (DatabaseManager) ApplicationProvider.getApplicationContext();
        db.openContentDB();
        db.setStudySpeed(2);
        db.closeContentsDB();
        Activity quiz = start(quizClass, DayScreenTest.part1Intent(dayButton), true).get();
        ProgressBar bar = quiz.findViewById(R.id.progressBar);
        assertEquals(R.drawable.round_set_check, createdFrom(quiz, R.id.speed_past));
        assertNotEquals(R.drawable.round_set_check, createdFrom(quiz, R.id.speed_slow));
        // fastMax is the bar's range at that speed; the word quiz passes 500.
        assertEquals(fastMax, bar.getMax());

        TextView first = quiz.findViewById(R.id.questionM1);
        String question = text(quiz, R.id.question);
        runOut(first);
        // The expected timer label is fastMax / 100 as two digits followed by ":00"; 500 gives
        // "05:00".
        assertEquals(String.format("%02d:00", fastMax / 100), text(quiz, R.id.timer));
        assertEquals(ToneGenerator.TONE_PROP_NACK, lastTone());
        int marks = 0;
        for (int slot = 0; slot < 4; slot++) {
            assertFalse(quiz.findViewById(CHOICES[slot]).isEnabled());
            if (markOf(quiz, slot) == R.drawable.test_dictation_o) marks++;
        }
        // Exactly one O mark: running out reveals the answer without marking a pick.
        assertEquals(1, marks);
        assertEquals(question, text(quiz, R.id.question));
        // Waits up to 5 s (50 steps of 100 ms) for the choices to come back on the next question.
        for (int i = 0; i < 50 && !first.isEnabled(); i++) idleFor(100);
        assertTrue(text(quiz, R.id.tv_position).startsWith("2 / "));
        assertTrue(text(quiz, R.id.txtscore).startsWith("0 "));

        idleFor(2000);
        quiz.findViewById(R.id.setting).performClick();
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.setting_head).getVisibility());
        quiz.findViewById(R.id.speed_slow).performClick();
        assertEquals(R.drawable.round_set_check, createdFrom(quiz, R.id.speed_slow));
        // Choosing slow resets the bar at once instead of keeping the progress made.
        assertEquals(0, bar.getProgress());
        idleFor(1000);
        quiz.findViewById(R.id.speed_off).performClick();
        // Three seconds with the timer off must leave the choices enabled and the quiz still on
        // question 2.
        idleFor(3000);
        assertTrue(first.isEnabled());
        assertTrue(text(quiz, R.id.tv_position).startsWith("2 / "));

        quiz.findViewById(R.id.font_large).performClick();
        // Text sizes are floats in pixels, so they are compared with a 0.1 tolerance.
        assertEquals(quiz.getResources().getDimension(R.dimen.blankgame_question_large), ((TextView) quiz.findViewById(R.id.question)).getTextSize(), 0.1);
        assertEquals(quiz.getResources().getDimension(R.dimen.blankgame_large), ((TextView) quiz.findViewById(R.id.num1)).getTextSize(), 0.1);
    }

    /** Taps pause; the quiz stays visible (paused, not stopped) under the dialog. */
    static Intent pause(ActivityController<? extends Activity> controller) {
        // A click alone does not move the lifecycle under Robolectric, so the pause the popup's
        // opening would cause is made by hand.
        controller.get().findViewById(R.id.btnstop).performClick();
        controller.pause();
        // The popup is started for a result; its intent is what choose needs, so pause comes
        // first.
        Intent popup = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(PopupDialog.class.getName(), popup.getComponent().getClassName());
        return popup;
    }

    static void choose(ActivityController<? extends Activity> controller, Intent popupIntent, int button) {
        // The popup is built as its own activity so its button sets a real result code and result
        // intent.
        PopupDialog popup = Robolectric.buildActivity(PopupDialog.class, popupIntent).setup().get();
        popup.findViewById(button).performClick();
        ShadowActivity shadowPopup = shadowOf(popup);
        // receiveResult delivers that result to the quiz as onActivityResult, and the resume
        // completes the round trip a returning popup causes.
        shadowOf(controller.get()).receiveResult(popupIntent, shadowPopup.getResultCode(), shadowPopup.getResultIntent());
        controller.resume();
    }

    /** The pause menu's continue, retry and select, then back and home. Returns the retry. */
    static Intent pauseMenuHomeAndBack(Class<? extends Activity> quizClass, int dayButton) {
        Intent intent = DayScreenTest.part1Intent(dayButton);
        ActivityController<? extends Activity> controller = start(quizClass, intent, true);
        ProgressBar bar = controller.get().findViewById(R.id.progressBar);
        Intent popup = pause(controller);
        // The progress seen while paused must not move during a second of looper time.
        int progress = bar.getProgress();
        idleFor(1000);
        assertEquals(progress, bar.getProgress());
        choose(controller, popup, R.id.btn_continue);
        idleFor(1000);
        assertTrue(bar.getProgress() > progress);

        choose(controller, pause(controller), R.id.btn_retry);
        // Retry starts the same quiz class again, with the same days, and finishes the current
        // one.
        Intent retry = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(quizClass.getName(), retry.getComponent().getClassName());
        assertEquals("3,5", retry.getStringExtra("CHAPTER"));
        assertTrue(controller.get().isFinishing());

        // The same intent is reused, and the guide is left alone since it is not expected again.
        controller = start(quizClass, intent, false);
        choose(controller, pause(controller), R.id.btn_select);
        Intent select = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SelectPart1Act.class.getName(), select.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());

        // Back first closes the settings panel; home then leaves the quiz.
        Activity quiz = start(quizClass, intent, false).get();
        quiz.findViewById(R.id.setting).performClick();
        quiz.onBackPressed();
        assertEquals(View.GONE, quiz.findViewById(R.id.setting_head).getVisibility());
        assertFalse(quiz.isFinishing());
        quiz.findViewById(R.id.home).performClick();
        assertTrue(quiz.isFinishing());
        return retry;
    }

    /** A retry carries on the day's stage and chapter (day 3 of stage 1) for the status update. */
    static void retryKeepsTheDay(Intent retry) {
        assertEquals(1, retry.getIntExtra("stage", -1));
        assertEquals(3, retry.getIntExtra("chapter", -1));
    }

    /**
     * Turning the device keeps the question and lays the screen out sideways; a rebuilt quiz
     * (retry after a return from the background) gets its retained question back.
     */
    static void rotationKeepsTheQuestion(ActivityController<? extends Activity> controller, ToIntFunction<Activity> rightSlot, long pause) {
        Activity quiz = controller.get();
        // Answering the first question right leaves position 2 and score 1, a state that differs
        // from a fresh start and so shows whether it survives.
        touch(quiz.findViewById(CHOICES[rightSlot.applyAsInt(quiz)]));
        idleFor(pause);
        String question = text(quiz, R.id.question);
        int right = rightSlot.applyAsInt(quiz);
        String answer = text(quiz, CHOICES[right]);

        // A copy of the current configuration with only the orientation changed.
        Configuration land = new Configuration(quiz.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // quiz still refers to the old instance afterwards, so the following asserts expect the
        // change to be handled in place.
        controller.configurationChange(land);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) quiz.findViewById(R.id.study_layout)).getOrientation());
        assertEquals(View.GONE, quiz.findViewById(R.id.top_bg).getVisibility());
        assertEquals(question, text(quiz, R.id.question));

        // recreate builds a new instance from the saved state, so the reference is fetched again.
        controller.recreate();
        quiz = controller.get();
        assertEquals(question, text(quiz, R.id.question));
        assertEquals(answer, text(quiz, CHOICES[right]));
        assertTrue(text(quiz, R.id.tv_position).startsWith("2 / "));
        assertTrue(text(quiz, R.id.txtscore).startsWith("1 "));
    }

    /** A retry from the Part 2 days keeps them, so 일자 선택 in the new game goes back to Part 2. */
    static void retryKeepsThePart2Days(Class<? extends Activity> quizClass, int dayButton) {
        ActivityController<? extends Activity> controller = start(quizClass, OXQuizTest.part2Intent(dayButton), true);
        choose(controller, pause(controller), R.id.btn_retry);
        Intent retry = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("31,41", retry.getStringExtra("selectDays"));
        // The retry intent itself starts the next game, so whatever days it carries decide where
        // select returns.
        controller = start(quizClass, retry, false);
        choose(controller, pause(controller), R.id.btn_select);
        assertEquals(SelectPart2Act.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Resumed under the lock screen, then resumed unlocked before the unlock broadcast: resuming and leaving are clean. */
    static void resumesAfterOneWhileLocked(ActivityController<? extends Activity> controller) {
        KeyguardManager keyguard = (KeyguardManager) controller.get().getSystemService(Context.KEYGUARD_SERVICE);
        // Makes the keyguard report restricted input, as it does while the screen is locked.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        controller.pause().resume();
        shadowOf(keyguard).setinRestrictedInputMode(false);
        // Nothing is asserted; the test fails only if one of these lifecycle steps throws.
        controller.pause().resume().pause().resume().pause().stop().destroy();
    }

    /** Back while the next question waits: the closed quiz lays out no other question. */
    static void backDropsTheNextQuestion(ActivityController<? extends Activity> controller) {
        Activity quiz = controller.get();
        // Any answer, right or wrong, queues the next question, and back plus destroy follow
        // before it is due.
        touch(quiz.findViewById(CHOICES[0]));
        quiz.onBackPressed();
        controller.pause().stop().destroy();
        // Lets any delayed task run; the destroyed quiz must still show question 1.
        idleFor(3000);
        assertTrue(text(quiz, R.id.tv_position).startsWith("1 / "));
    }

    /** A final-mode quiz (the whole stage) ends on the result screen with its score. */
    static void finalModeEndsOnTheResult(Class<? extends Activity> quizClass, int dayButton, long pause) {
        Intent intent = DayScreenTest.part1Intent(dayButton).putExtra("finalMode", true);
        Activity quiz = start(quizClass, intent, true).get();
        // Always picks slot 0, so the score is arbitrary; the cap of 400 questions stops the loop
        // if the quiz never finishes.
        for (int i = 0; i < 400 && !quiz.isFinishing(); i++) {
            touch(quiz.findViewById(CHOICES[0]));
            idleFor(pause);
        }
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(FinishStudyActivity.class.getName(), result.getComponent().getClassName());
        // A total of 0 would mean the stage loaded no words.
        assertFalse(result.getStringExtra("SCORE").endsWith("/0"));
    }

    /** The slot showing the English word of the meaning asked. */
    private static int rightSlot(Activity activity) {
        WordQuizActivity quiz = (WordQuizActivity) activity;
        List<String> english = new ArrayList<>();
        // Collects every English word whose meaning matches the question, since more than one word
        // could share a meaning.
        for (TestSet word : quiz.gameWordList) {
            if (word.getWordKor().equals(text(quiz, R.id.question))) english.add(word.getWordEng());
        }
        for (int i = 0; i < 4; i++) {
            if (english.contains(text(quiz, CHOICES[i]))) return i;
        }
        throw new AssertionError("no choice answers " + text(quiz, R.id.question));
    }

    @Test
    public void quizFromTheDayScreenToTheResult() {
        // The guide is left open because playToTheResult checks and closes it itself.
        WordQuizActivity quiz = start(WordQuizActivity.class, DayScreenTest.part1Intent(R.id.game_word), false).get();
        for (TestSet word : quiz.gameWordList) {
            assertTrue(word.getChapter() == 3 || word.getChapter() == 5);
        }
        Intent result = playToTheResult(quiz, WordQuizTest::rightSlot, 1600);
        assertEquals("game2", result.getStringExtra("gamemode"));
    }

    @Test
    public void savedSpeedIsLitAndTheTimerRunsOutOrStops() {
        speedAndFont(WordQuizActivity.class, R.id.game_word, 500);
    }

    @Test
    public void pauseMenuHomeAndBack() {
        retryKeepsTheDay(pauseMenuHomeAndBack(WordQuizActivity.class, R.id.game_word));
    }

    @Test
    public void retryKeepsThePart2Days() {
        retryKeepsThePart2Days(WordQuizActivity.class, R.id.game_word);
    }

    @Test
    public void rotationAndRecreationKeepTheQuestion() {
        rotationKeepsTheQuestion(start(WordQuizActivity.class, DayScreenTest.part1Intent(R.id.game_word), true), WordQuizTest::rightSlot, 1600);
    }

    @Test
    public void backDropsTheNextQuestion() {
        backDropsTheNextQuestion(start(WordQuizActivity.class, DayScreenTest.part1Intent(R.id.game_word), true));
    }

    @Test
    public void finalModeEndsOnTheResult() {
        finalModeEndsOnTheResult(WordQuizActivity.class, R.id.game_word, 1600);
    }

    @Test
    public void theLastWordCanComeFirst() {
        // Each start draws the order with the clock as seed; the last word loaded must be drawable.
        Intent intent = DayScreenTest.part1Intent(R.id.game_word);
        // Up to 100 starts, each torn down when its first question is not the last word loaded.
        for (int i = 0; i < 100; i++) {
            ActivityController<WordQuizActivity> controller = start(WordQuizActivity.class, intent, false);
            ArrayList<TestSet> words = controller.get().gameWordList;
            if (text(controller.get(), R.id.question).equals(words.get(words.size() - 1).getWordKor())) return;
            controller.pause().stop().destroy();
            // Moves the looper clock on by a millisecond so the next start draws with a different
            // seed.
            idleFor(1);
        }
        throw new AssertionError("the last word was never drawn first");
    }
}
