/*
 * Tests the pairing quiz, where five left cards show words and five right cards show meanings,
 * launched from the Part 1 day screen. Launch, looper, tone and text helpers come from
 * WordQuizTest, and the pause menu, Part 2 retry and lock tests are delegated to shared routines
 * there. Cards are found by their place in the left_linear and right_linear columns, and a right
 * pair is a left and right card with equal tags. The round count is read from the total in the
 * position label.
 */
package com.jalnozo.app.gosivoca;

import static com.jalnozo.app.gosivoca.WordQuizTest.createdFrom;
import static com.jalnozo.app.gosivoca.WordQuizTest.idleFor;
import static com.jalnozo.app.gosivoca.WordQuizTest.lastTone;
import static com.jalnozo.app.gosivoca.WordQuizTest.start;
import static com.jalnozo.app.gosivoca.WordQuizTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.jalnozo.app.gosivoca.StartFinish.FinishStudyActivity;
import com.jalnozo.app.gosivoca.TestStudy.PairQuizActivity;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.db.dataset.TestSet;
import com.jalnozo.app.gosivoca.util.PrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PairQuizTest {

    private ActivityController<PairQuizActivity> controller;
    private PairQuizActivity quiz;

    @Before
    public void install() {
        TestApp.install();
    }

    private void open() {
        controller = start(PairQuizActivity.class, DayScreenTest.part1Intent(R.id.game_pair), true);
        quiz = controller.get();
    }

    /** The i-th card of a column (the quiz renumbers the cards' ids, so they are found by place). */
    private TextView card(int column, int i) {
        // The column's children are the cards in screen order.
        return (TextView) ((ViewGroup) quiz.findViewById(column)).getChildAt(i);
    }

    private TextView partner(TextView left, boolean same) {
        // Scans the five right cards and returns the first visible one whose tag match equals
        // same: true gives the card's own meaning, false a wrong one; it fails the test if none is
        // left.
        for (int i = 0; i < 5; i++) {
            TextView right = card(R.id.right_linear, i);
            if (right.getVisibility() == View.VISIBLE && right.getTag().equals(left.getTag()) == same) return right;
        }
        throw new AssertionError("no partner for " + left.getText());
    }

    /** The meaning of a left card's word, from the quiz's words. */
    private String meaning(TextView left) {
        // Finds the meaning by comparing the card text with each word's English form and returns
        // the first match.
        for (TestSet word : quiz.gameWordList)
            if (word.getWordEng().equals(left.getText().toString())) return word.getWordKor();
        throw new AssertionError("no word " + left.getText());
    }

    private int rounds() {
        // The label reads like "1 / 2"; splitting on " / " and taking the second part gives the
        // round total, 2.
        return Integer.parseInt(text(quiz, R.id.tv_position).split(" / ")[1]);
    }

    @Test
    public void quizFromTheDayScreenToTheResult() {
        open();
        int words = quiz.gameWordList.size();
        // Five pairs per round rounds up: 10 words give (10 + 4) / 5 = 2 rounds, 11 words give 3.
        assertEquals((words + 4) / 5, rounds());
        TextView left = card(R.id.left_linear, 0);
        for (TestSet word : quiz.gameWordList)
            assertTrue(word.getChapter() == 3 || word.getChapter() == 5);

        // A wrong pair: fail sound, vibration, both cards back to normal.
        TextView wrong = partner(left, false);
        left.performClick();
        // A picked card takes the round_quiz_ok_btn background; after a wrong pair both go back to
        // test_pair_btn.
        assertEquals(R.drawable.round_quiz_ok_btn, shadowOf(left.getBackground()).getCreatedFromResId());
        wrong.performClick();
        idleFor(10);
        assertEquals(ToneGenerator.TONE_PROP_NACK, lastTone());
        assertTrue(shadowOf((Vibrator) quiz.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(R.drawable.test_pair_btn, shadowOf(left.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.test_pair_btn, shadowOf(wrong.getBackground()).getCreatedFromResId());

        // Right pairs (a word and its own meaning, over both days) vanish and score, round after round.
        for (int round = 1; round <= rounds(); round++) {
            assertTrue(text(quiz, R.id.tv_position).startsWith(round + " / "));
            for (int i = 0; i < 5; i++) {
                left = card(R.id.left_linear, i);
                // Skips cards already matched or left empty in a last round with fewer than five
                // words.
                if (left.getVisibility() != View.VISIBLE) continue;
                TextView right = partner(left, true);
                assertEquals(meaning(left), right.getText().toString());
                left.performClick();
                right.performClick();
                // 400 ms lets the match step run before the tone and the hidden cards are checked.
                idleFor(400);
                assertEquals(ToneGenerator.TONE_PROP_ACK, lastTone());
                assertEquals(View.INVISIBLE, left.getVisibility());
                assertEquals(View.INVISIBLE, right.getVisibility());
            }
            // 2100 ms after the last pair lets the quiz move to the next round.
            idleFor(2100);
        }
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(FinishStudyActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(quiz.isFinishing());
        // Every pair was matched, so the score is words/words and correct_num has one entry per
        // word.
        assertEquals(words + "/" + words, result.getStringExtra("SCORE"));
        assertEquals("game1", result.getStringExtra("gamemode"));
        assertEquals(words, result.getStringExtra("correct_num").split(",").length);
        assertEquals("3,5", result.getStringExtra("selectDays"));
        Robolectric.buildActivity(FinishStudyActivity.class, result).setup();
    }

    @Test
    public void savedSettingsTimerRunningOutAndPass() {
        // The text size is saved in preferences and the speed in the content database, which is
        // opened and closed around the write, before the quiz opens.
        PrefHelper.INSTANCE.setTextSize(3);
        DatabaseManager db = (DatabaseManager) ApplicationProvider.getApplicationContext();
        db.openContentDB();
        db.setStudySpeed(2);
        db.closeContentsDB();
        open();
        float large = quiz.getResources().getDimension(R.dimen.matchgame_large);
        // The saved text size appears as matchgame_large on the cards, the saved speed as the
        // checked speed_past option and a bar of 1000 steps.
        assertEquals(large, card(R.id.right_linear, 4).getTextSize(), 0.1);
        assertEquals(R.drawable.round_set_check, createdFrom(quiz, R.id.speed_past));
        ProgressBar bar = quiz.findViewById(R.id.progressBar);
        assertEquals(1000, bar.getMax());

        // Pass with the timer on starts the round's time again.
        idleFor(1000);
        // Pass with the timer running puts the progress back to 0.
        quiz.findViewById(R.id.txtPass).performClick();
        assertEquals(0, bar.getProgress());

        // Time runs out on a picked card: fail sound, the cards are locked, then the next round,
        // where the old pick no longer counts.
        TextView left = card(R.id.left_linear, 0);
        left.performClick();
        // WordQuizTest.runOut lets the time run out while the left card is picked.
        WordQuizTest.runOut(left);
        assertEquals(ToneGenerator.TONE_PROP_NACK, lastTone());
        assertFalse(card(R.id.right_linear, 0).isEnabled());
        // 600 ms later the quiz is in round 2, where the same card views show new words.
        idleFor(600);
        assertTrue(text(quiz, R.id.tv_position).startsWith("2 / "));
        // The right card is tapped first and the left one second, so a match here proves the pick
        // from round 1 was dropped.
        partner(left, true).performClick();
        idleFor(100);
        left.performClick();
        idleFor(400);
        assertEquals(ToneGenerator.TONE_PROP_ACK, lastTone());
        assertEquals(View.INVISIBLE, left.getVisibility());

        quiz.findViewById(R.id.setting).performClick();
        quiz.findViewById(R.id.font_small).performClick();
        // The small size reaches the cards at once, without a new round.
        assertEquals(quiz.getResources().getDimension(R.dimen.matchgame_small), left.getTextSize(), 0.1);

        // Pass on the last round (10 words by default: 2 rounds) ends the game with what was matched.
        assertEquals(2, rounds());
        // Pass on the last round ends the game; only the one round 2 pair was matched, so the
        // score is 1 out of the word count.
        quiz.findViewById(R.id.txtPass).performClick();
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(FinishStudyActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("1/" + quiz.gameWordList.size(), result.getStringExtra("SCORE"));
    }

    @Test
    public void pauseMenuHomeAndBack() {
        WordQuizTest.pauseMenuHomeAndBack(PairQuizActivity.class, R.id.game_pair);
    }

    @Test
    public void rotationKeepsTheCards() {
        open();
        String first = card(R.id.left_linear, 0).getText().toString();
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.txtPass).getVisibility());
        assertEquals(View.GONE, quiz.findViewById(R.id.btnspass).getVisibility());

        // A copy of the current configuration with only the orientation changed is applied to the
        // running activity.
        Configuration land = new Configuration(quiz.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        // The first card keeps its word, while the layout turns: the main layout stacks
        // vertically, the left column becomes a row and the two pass controls swap.
        assertEquals(first, card(R.id.left_linear, 0).getText().toString());
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) quiz.findViewById(R.id.study_main_layout)).getOrientation());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) quiz.findViewById(R.id.left_linear)).getOrientation());
        assertEquals(View.GONE, quiz.findViewById(R.id.txtPass).getVisibility());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.btnspass).getVisibility());
        assertEquals(View.GONE, quiz.findViewById(R.id.top_bg).getVisibility());
    }

    @Test
    public void retryKeepsThePart2Days() {
        WordQuizTest.retryKeepsThePart2Days(PairQuizActivity.class, R.id.game_pair);
    }

    @Test
    public void lockedThenUnlockedResumeAndLeave() {
        open();
        WordQuizTest.resumesAfterOneWhileLocked(controller);
    }
}
