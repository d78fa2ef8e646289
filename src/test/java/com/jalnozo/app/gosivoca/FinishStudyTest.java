/*
 * Opens the result screen as a quiz would and checks its score popup, its word list and the
 * actions on it. open fetches ten words, names the first and fourth as right through their idx
 * values, and passes the day extras a retry must hand back; row and myWordCount read the list and
 * the word book count. The tests cover marks and saving, retry in word book and day mode, going
 * back to the days, and a start with no word list at all.
 */
package com.jalnozo.app.gosivoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.jalnozo.app.gosivoca.StartFinish.FinishStudyActivity;
import com.jalnozo.app.gosivoca.TestStudy.OXQuizActivity;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.db.dataset.TestSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FinishStudyTest {

    @Before
    public void install() {
        TestApp.install();
    }

    /**
     * The application is the DatabaseManager, so the same object opens the database and counts the
     * word book.
     */
    private final DatabaseManager db = ApplicationProvider.getApplicationContext();
    private ArrayList<TestSet> words;

    /** The result screen as a quiz opens it: ten words played, the first and fourth right. */
    private FinishStudyActivity open(boolean wordBookMode) {
        db.openContentDB();
        words = db.queryToeicVocaTestWord(false, false, null, null, 10);
        db.closeContentsDB();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FinishStudyActivity.class);
        intent.putExtra("SCORE", "2/10");
        intent.putExtra("gamemode", "game5");
        intent.putExtra("wordBookMode", wordBookMode);
        // correct_num lists word idx values, not positions, so the screen has to match each one
        // back to its row; here rows 0 and 3.
        intent.putExtra("correct_num", words.get(0).getIdx() + "," + words.get(3).getIdx());
        intent.putExtra("cnt", 10);
        intent.putExtra("stage", 3).putExtra("chapter", 2).putExtra("PART", 2).putExtra("selectDays", "32");
        intent.putParcelableArrayListExtra("gamewordList", words);
        FinishStudyActivity act = Robolectric.buildActivity(FinishStudyActivity.class, intent).setup().get();
        // Idling runs the posted work, so the popup and the list are up before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    private static TextView row(RecyclerView list, int position, int id) {
        // The list only has a holder for a laid-out row, so it scrolls and idles before looking
        // one up.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private int myWordCount() {
        // The database is opened only around the count, as open does around its query.
        db.openContentDB();
        int count = db.getMyWordCount();
        db.closeContentsDB();
        return count;
    }

    @Test
    public void wordListMarksRightAnswersAndSavesThePickedWords() {
        FinishStudyActivity act = open(false);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup shows the SCORE extra with a suffix added.
        assertEquals("2/10개", ((TextView) popup.findViewById(R.id.txtScore)).getText().toString());
        // The review button closes the popup and shows the list under it.
        popup.findViewById(R.id.imgReView).performClick();
        assertFalse(popup.isShowing());

        RecyclerView list = act.findViewById(R.id.listContent);
        assertEquals(words.get(1).getWordEng(), row(list, 1, R.id.list_eng).getText().toString());
        assertEquals("O", row(list, 0, R.id.list_mark).getText().toString());
        assertEquals("X", row(list, 1, R.id.list_mark).getText().toString());
        // The marks follow correct_num: rows 0 and 3 right, row 1 wrong.
        assertEquals("O", row(list, 3, R.id.list_mark).getText().toString());

        // Every word is picked at first; saving puts all ten in the word book.
        int before = myWordCount();
        act.findViewById(R.id.btnSave).performClick();
        assertEquals(before + 10, myWordCount());
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.myword_save), shadowOf(saved).getMessage().toString());

        // Saving again without the second word takes that one back out.
        CheckBox second = (CheckBox) row(list, 1, R.id.list_save);
        // performClick toggles the box and runs the adapter's click handler, which drops row 1
        // from the picked set.
        second.performClick();
        assertFalse(second.isChecked());
        act.findViewById(R.id.btnSave).performClick();
        assertEquals(before + 9, myWordCount());
    }

    @Test
    public void retryKeepsTheWordBookOrTheDayAndGoDayCloses() {
        FinishStudyActivity act = open(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRetry).performClick();
        Intent retry = shadowOf(act).getNextStartedActivity();
        // The gamemode "game5" that open sent restarts the OX quiz, and the result screen finishes
        // itself.
        assertEquals(OXQuizActivity.class.getName(), retry.getComponent().getClassName());
        assertTrue(retry.getBooleanExtra("wordBookMode", false));
        assertTrue(act.isFinishing());

        act = open(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRetry).performClick();
        retry = shadowOf(act).getNextStartedActivity();
        // Each default differs from the expected value, so a missing extra fails; PART defaults to
        // 1 against the 2 that open sent.
        assertEquals(3, retry.getIntExtra("stage", -1));
        assertEquals(2, retry.getIntExtra("chapter", -1));
        assertEquals(2, retry.getIntExtra("PART", 1));
        assertEquals("32", retry.getStringExtra("selectDays"));

        act = open(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGoDay).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void withoutThePlayedWordsTheScoreShowsOverAnEmptyList() {
        // No word list, count or day extras, and an empty correct_num.
        Intent intent = new Intent(db, FinishStudyActivity.class).putExtra("SCORE", "0/10").putExtra("gamemode", "game5").putExtra("correct_num", "");
        FinishStudyActivity act = Robolectric.buildActivity(FinishStudyActivity.class, intent).setup().get();
        assertEquals("0/10개", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtScore)).getText().toString());
        // The score still shows, and the list has no rows rather than failing.
        assertEquals(0, ((RecyclerView) act.findViewById(R.id.listContent)).getAdapter().getItemCount());
    }
}
