/*
 * Tests MyWordActivity, the word-book screen, under Robolectric: listing saved words, edit mode
 * with single and full deletion, the listening and game buttons, and rotation. Words enter the
 * book directly through DatabaseManager.update_idx or by saving a result on FinishStudyActivity,
 * and bookIdx reads them back to check the database rather than only the screen. list measures and
 * lays out the ListView at a fixed size on every call so its row views exist and match the current
 * adapter before rows are read. The controller is kept so a test can recreate the activity as a
 * configuration change would.
 */
package com.jalnozo.app.gosivoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.jalnozo.app.gosivoca.MyWord.MyWordActivity;
import com.jalnozo.app.gosivoca.StartFinish.FinishStudyActivity;
import com.jalnozo.app.gosivoca.TestStudy.BlankQuizActivity;
import com.jalnozo.app.gosivoca.TestStudy.OXQuizActivity;
import com.jalnozo.app.gosivoca.TestStudy.PairQuizActivity;
import com.jalnozo.app.gosivoca.TestStudy.WordQuizActivity;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.db.dataset.MyWord;
import com.jalnozo.app.gosivoca.db.dataset.TestSet;
import com.jalnozo.app.gosivoca.listening.ListeningStudyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyWordTest {

    /**
     * The application context is the DatabaseManager; every helper opens and closes the content
     * database around its work.
     */
    private final DatabaseManager db = ApplicationProvider.getApplicationContext();
    /**
     * Kept from the last open so rotationKeepsTheEditedList can recreate the same activity.
     */
    private ActivityController<MyWordActivity> controller;
    private MyWordActivity act;

    @Before
    public void setUp() {
        TestApp.install();
    }

    /** Puts the words with these idx values in the word book, in this order. */
    private void wordBook(int first, int last) {
        // Both ends are included, so wordBook(1, 3) adds 1, 2 and 3; a first above last adds
        // nothing.
        db.openContentDB();
        for (int i = first; i <= last; i++)
            db.update_idx(i);
        db.closeContentsDB();
    }

    /**
     * Reads the idx of every word-book entry as a set, so order and duplicates are ignored.
     */
    private Set<Integer> bookIdx() {
        db.openContentDB();
        Set<Integer> idx = new HashSet<>();
        for (MyWord word : db.queryAllMyWordList())
            idx.add(word.getIdx());
        db.closeContentsDB();
        return idx;
    }

    private MyWordActivity open() {
        // setup runs create, start and resume; the controller and activity are both stored for
        // tap, list and recreate.
        controller = Robolectric.buildActivity(MyWordActivity.class).setup();
        act = controller.get();
        return act;
    }

    private void tap(int id) {
        act.findViewById(id).performClick();
        // Idling runs work the click posted to the main looper, such as dialogs and list updates,
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        ListView list = act.findViewById(R.id.word_list);
        // Measuring at 480 by 4000 and laying out makes the ListView create row views, since
        // getChildAt returns only laid-out rows; repeating it on every call picks up adapter
        // changes since the last read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private String row(int position, int id) {
        // Reads a view's text in the laid-out row at position, counting visible rows from the top.
        return ((TextView) list().getChildAt(position).findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return act.findViewById(id).getVisibility();
    }

    private String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void wordsSavedOnTheResultScreenShowInTheListAndTheBadge() {
        db.openContentDB();
        // Ten quiz words from the content database feed a result screen in word-book mode; its
        // opening dialog is dismissed before btnSave, which saves them and starts MyWordActivity.
        ArrayList<TestSet> words = db.queryToeicVocaTestWord(false, false, null, null, 10);
        db.closeContentsDB();
        Intent result = new Intent(db, FinishStudyActivity.class).putExtra("SCORE", "0/10").putExtra("gamemode", "game5")
                .putExtra("wordBookMode", true).putExtra("correct_num", "").putParcelableArrayListExtra("gamewordList", words);
        FinishStudyActivity finish = Robolectric.buildActivity(FinishStudyActivity.class, result).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        finish.findViewById(R.id.btnSave).performClick();
        assertEquals(MyWordActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());

        open();
        assertEquals(act.getString(R.string.myWordBook), ((TextView) act.findViewById(R.id.study_chpater_title)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.word_list));
        assertEquals(View.GONE, visibility(R.id.no_data));
        // The list then holds those ten words, the first row matches the first saved word, and
        // delete buttons stay hidden outside edit mode.
        assertEquals(10, list().getAdapter().getCount());
        assertEquals(words.get(0).getWordEng(), row(0, R.id.txt_word));
        assertEquals(words.get(0).getWordKor(), row(0, R.id.txt_mean));
        assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.btn_delete).getVisibility());

        // Home goes back to the main menu, whose badge counts them.
        tap(R.id.home);
        Intent menu = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, menu.getFlags());
        assertTrue(act.isFinishing());
        // Storage permission is granted, as MainMenuTest does, before the main menu opens from the
        // returned intent; its badge shows the 10 saved words.
        shadowOf(db).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, menu).setup().get();
        assertEquals("10", ((TextView) main.findViewById(R.id.txt_badge)).getText().toString());
    }

    @Test
    public void anEmptyBookShowsNoDataAndAlertsInsteadOfListeningOrEditing() {
        open();
        assertEquals(View.GONE, visibility(R.id.word_list));
        assertEquals(View.VISIBLE, visibility(R.id.no_data));
        // With an empty book, listening and edit both show the no-word alert; reset clears the
        // first alert so the second check sees a fresh one, and edit mode is not entered.
        tap(R.id.study_listening);
        assertEquals(act.getString(R.string.myword_noword), alertMessage());
        assertFalse(act.isFinishing());
        ShadowAlertDialog.reset();
        tap(R.id.mode_edit);
        assertEquals(act.getString(R.string.myword_noword), alertMessage());
        assertEquals(View.VISIBLE, visibility(R.id.mode_edit));
        assertEquals(View.GONE, visibility(R.id.all_delete));
    }

    @Test
    public void editDeletesOneWordAndSaveKeepsTheRest() throws Exception {
        wordBook(1, 3);
        open();
        tap(R.id.mode_edit);
        assertEquals(View.INVISIBLE, visibility(R.id.mode_edit));
        assertEquals(View.VISIBLE, visibility(R.id.mode_save));
        assertEquals(View.VISIBLE, visibility(R.id.all_delete));
        // Row 1 is idx 2, so deleting it leaves 1 and 3 in the database, and row 1 now shows
        // accelerate.
        list().getChildAt(1).findViewById(R.id.btn_delete).performClick();
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), bookIdx());
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("accelerate", row(1, R.id.txt_word));

        // Save leaves edit mode and stores the remaining English words as a JSON array under
        // settings_item_json in the default preferences.
        tap(R.id.mode_save);
        assertEquals(View.VISIBLE, visibility(R.id.mode_edit));
        assertEquals(View.GONE, visibility(R.id.all_delete));
        assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.btn_delete).getVisibility());
        assertEquals("[\"abandon\",\"accelerate\"]",
                PreferenceManager.getDefaultSharedPreferences(db).getString("settings_item_json", null));

        // Deleting the last words leaves edit mode and shows the empty state.
        tap(R.id.mode_edit);
        // Row 0 is deleted twice because each deletion moves the next word up.
        list().getChildAt(0).findViewById(R.id.btn_delete).performClick();
        list().getChildAt(0).findViewById(R.id.btn_delete).performClick();
        assertTrue(bookIdx().isEmpty());
        assertEquals(View.VISIBLE, visibility(R.id.no_data));
        assertEquals(View.GONE, visibility(R.id.word_list));
        assertEquals(View.VISIBLE, visibility(R.id.mode_edit));
    }

    @Test
    public void deleteAllAsksFirst() {
        wordBook(1, 5);
        open();
        tap(R.id.mode_edit);
        tap(R.id.all_delete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.myword_alldelete), shadowOf(ask).getMessage().toString());
        // The negative button keeps all five words; the positive one clears the book once the main
        // looper idles.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(5, bookIdx().size());

        tap(R.id.all_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bookIdx().isEmpty());
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, visibility(R.id.no_data));
        assertEquals(View.GONE, visibility(R.id.word_list));
    }

    @Test
    public void listeningButtonOpensWordBookListening() {
        wordBook(1, 2);
        open();
        // The intent opens word-book listening from idx 1, and the book screen finishes.
        tap(R.id.study_listening);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(ListeningStudyActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("word_study", false));
        assertEquals(1, intent.getIntExtra("first_idx", -1));
        assertTrue(act.isFinishing());
    }

    @Test
    public void gameNeedsFifteenWordsThenEachDialogButtonStartsAWordBookQuiz() {
        shadowOf(db).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Fourteen words are one short of fifteen, so the game button only shows a toast and no
        // dialog.
        wordBook(1, 14);
        open();
        tap(R.id.study_word);
        assertEquals("단어가 15개이상 있어야 게임이 가능합니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // Adding 15 to 20 makes twenty words. Each pass opens a new screen, and each dialog button
        // starts exactly one quiz, game1 to game4 mapping to OX, word, pair and blank, with
        // wordBookMode true and studyNextSteps 0, closing the dialog and finishing the screen.
        wordBook(15, 20);
        int[] games = {R.id.game1, R.id.game2, R.id.game3, R.id.game4};
        Class<?>[] quizzes = {OXQuizActivity.class, WordQuizActivity.class, PairQuizActivity.class, BlankQuizActivity.class};
        Intent quiz = null;
        for (int i = 0; i < games.length; i++) {
            open();
            tap(R.id.study_word);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(games[i]).performClick();
            Intent intent = shadowOf(act).getNextStartedActivity();
            assertNull(shadowOf(act).getNextStartedActivity());
            assertEquals(quizzes[i].getName(), intent.getComponent().getClassName());
            assertTrue(intent.getBooleanExtra("wordBookMode", false));
            assertEquals(0, intent.getIntExtra("studyNextSteps", -1));
            assertFalse(dialog.isShowing());
            assertTrue(act.isFinishing());
            if (i == 0) quiz = intent;
        }

        // The OX quiz asks the book's words.
        OXQuizActivity ox = Robolectric.buildActivity(OXQuizActivity.class, quiz).setup().get();
        assertFalse(ox.gameWordList.isEmpty());
        // Every quiz word must be in the book; the assertion message names the word that is not.
        for (TestSet word : ox.gameWordList)
            assertTrue(word.getWordEng(), bookIdx().contains(word.getIdx()));
    }

    @Test
    public void rotationKeepsTheEditedList() {
        wordBook(1, 3);
        open();
        tap(R.id.mode_edit);
        list().getChildAt(0).findViewById(R.id.btn_delete).performClick();
        // recreate acts like a rotation: edit mode stays on and the list stays without idx 1, so
        // abundant is first with its delete button shown.
        controller.recreate();
        act = controller.get();
        assertEquals(View.VISIBLE, visibility(R.id.mode_save));
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("abundant", row(0, R.id.txt_word));
        assertEquals(View.VISIBLE, list().getChildAt(0).findViewById(R.id.btn_delete).getVisibility());

        // Deleting the rest after the turn shows the empty book and leaves edit mode.
        list().getChildAt(0).findViewById(R.id.btn_delete).performClick();
        list().getChildAt(0).findViewById(R.id.btn_delete).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.no_data));
        assertEquals(View.VISIBLE, visibility(R.id.mode_edit));
        assertEquals(View.GONE, visibility(R.id.all_delete));
    }
}
