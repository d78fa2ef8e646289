/*
 * Runs the blank quiz under Robolectric, each test starting it from the intent the Part 1 day
 * screen sends for days 3 and 5, and gives the shared flows in WordQuizTest a way to find the
 * right choice. That way works from the screen alone: asked matches the shown sentence against
 * each played word's example with its answer blanked, and rightSlot finds which of the four
 * choices shows that word's answer.
 */
package com.jalnozo.app.gosivoca;

import static com.jalnozo.app.gosivoca.WordQuizTest.CHOICES;
import static com.jalnozo.app.gosivoca.WordQuizTest.start;
import static com.jalnozo.app.gosivoca.WordQuizTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jalnozo.app.gosivoca.TestStudy.BlankQuizActivity;
import com.jalnozo.app.gosivoca.db.dataset.TestSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlankQuizTest {

    @Before
    public void install() {
        TestApp.install();
    }

    /** The word whose example sentence is on screen, its "|answer|" shown as a blank. */
    private static TestSet asked(Activity activity) {
        // gameWordList is typed TestSet_Exam but holds the TestSet items the DB returns.
        for (Object item : ((BlankQuizActivity) activity).gameWordList) {
            TestSet word = (TestSet) item;
            // Each pipe-delimited span becomes seven underscores, so an example "I |ran| home"
            // would read "I _______ home" on screen.
            if (word.getExamEng().replaceAll("\\|[^|]*\\|", "_______").equals(text(activity, R.id.question))) return word;
        }
        throw new AssertionError("no sentence like " + text(activity, R.id.question));
    }

    private static int rightSlot(Activity quiz) {
        String answer = asked(quiz).getWordExamEng();
        // Returns the first of the four slots whose text equals the answer; if none matches, the
        // test fails.
        for (int i = 0; i < 4; i++) {
            if (text(quiz, CHOICES[i]).equals(answer)) return i;
        }
        throw new AssertionError("no choice shows " + answer);
    }

    @Test
    public void quizFromTheDayScreenToTheResult() {
        BlankQuizActivity quiz = start(BlankQuizActivity.class, DayScreenTest.part1Intent(R.id.game_blank), false).get();
        // Every played word must come from one of the two picked days.
        for (Object item : quiz.gameWordList) {
            int day = ((TestSet) item).getChapter();
            assertTrue(day == 3 || day == 5);
        }
        // The sentence keeps everything but the word asked.
        asked(quiz);
        assertTrue(text(quiz, R.id.question).contains("_______"));
        // No pipe left shows that every delimiter was removed, not just the answer blanked.
        assertFalse(text(quiz, R.id.question).contains("|"));

        Intent result = WordQuizTest.playToTheResult(quiz, BlankQuizTest::rightSlot, 2600);
        // The result carries the quiz's mode and hands on the part and days the quiz was started
        // with.
        assertEquals("game4", result.getStringExtra("gamemode"));
        assertEquals(1, result.getIntExtra("PART", 0));
        assertEquals("3,5", result.getStringExtra("selectDays"));
    }

    @Test
    public void savedSpeedIsLitAndTheTimerRunsOutOrStops() {
        WordQuizTest.speedAndFont(BlankQuizActivity.class, R.id.game_blank, 1000);
    }

    @Test
    public void pauseMenuHomeAndBack() {
        WordQuizTest.retryKeepsTheDay(WordQuizTest.pauseMenuHomeAndBack(BlankQuizActivity.class, R.id.game_blank));
    }

    @Test
    public void rotationAndRecreationKeepTheQuestion() {
        // rightSlot is passed so the rotation flow can answer after the screen is rebuilt.
        WordQuizTest.rotationKeepsTheQuestion(start(BlankQuizActivity.class, DayScreenTest.part1Intent(R.id.game_blank), true), BlankQuizTest::rightSlot, 2600);
    }

    @Test
    public void backDropsTheNextQuestion() {
        WordQuizTest.backDropsTheNextQuestion(start(BlankQuizActivity.class, DayScreenTest.part1Intent(R.id.game_blank), true));
    }

    @Test
    public void finalModeEndsOnTheResult() {
        WordQuizTest.finalModeEndsOnTheResult(BlankQuizActivity.class, R.id.game_blank, 2600);
    }

    @Test
    public void resumesAfterOneWhileLocked() {
        WordQuizTest.resumesAfterOneWhileLocked(start(BlankQuizActivity.class, DayScreenTest.part1Intent(R.id.game_blank), true));
    }
}
