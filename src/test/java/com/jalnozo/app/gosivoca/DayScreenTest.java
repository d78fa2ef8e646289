/*
 * Drives the day screens under Robolectric and checks what they start. pick taps grid cells like a
 * user, and part1Intent uses it to build the Part 1 intent that the quiz tests start from. The
 * tests cover the section screen opening each part, the extras a Part 1 quiz receives, Part 2 days
 * going to the word quiz and to the listening range stored in the database, and the limit of five
 * picked days.
 */
package com.jalnozo.app.gosivoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnozo.app.gosivoca.StartFinish.SelectPart1Act;
import com.jalnozo.app.gosivoca.StartFinish.SelectPart2Act;
import com.jalnozo.app.gosivoca.TestStudy.OXQuizActivity;
import com.jalnozo.app.gosivoca.TestStudy.PairQuizActivity;
import com.jalnozo.app.gosivoca.TestStudy.WordQuizActivity;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.listening.ListeningStudyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DayScreenTest {

    @Before
    public void install() {
        TestApp.install();
    }

    /** Taps the grid cells at these positions, as a person picks days. */
    static void pick(Activity activity, int... positions) {
        RecyclerView grid = activity.findViewById(R.id.day_grid);
        for (int position : positions) {
            // Idling first lets earlier clicks and layout finish; the grid only has a holder for a
            // row once it is laid out, so the scroll and the second idle must come before
            // findViewHolderForAdapterPosition, which would otherwise return null.
            shadowOf(Looper.getMainLooper()).idle();
            grid.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        // Runs what the last tap posted before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that the Part 1 day screen sends for days 3 and 5 and the given button. */
    static Intent part1Intent(int button) {
        SelectPart1Act act = Robolectric.buildActivity(SelectPart1Act.class).setup().get();
        // Positions 4 then 2 come out as "3,5": a Part 1 cell's day is its position plus one, sent
        // in ascending order whatever the tap order.
        pick(act, 4, 2);
        act.findViewById(button).performClick();
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void sectionScreenOpensEachPart() {
        SelectVocaActivity act = Robolectric.buildActivity(SelectVocaActivity.class).setup().get();
        act.findViewById(R.id.section_voca).performClick();
        // Each click's intent is taken right after the click, so the two checks don't mix.
        assertEquals(SelectPart1Act.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        act.findViewById(R.id.section_expression).performClick();
        assertEquals(SelectPart2Act.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void part1DaysStartTheOXQuiz() {
        Intent intent = part1Intent(R.id.game_ox);
        assertEquals(OXQuizActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3,5", intent.getStringExtra("selectDays"));
        assertEquals("3,5", intent.getStringExtra("CHAPTER"));
        // The lower-case chapter holds the first picked day as a number.
        assertEquals(3, intent.getIntExtra("chapter", -1));
        // STAGE holds the stage of the days picked, found in the DB's menu.
        assertEquals(String.valueOf(intent.getIntExtra("stage", -1)), intent.getStringExtra("STAGE"));
        assertEquals(1, intent.getIntExtra("PART", 0));
        assertEquals(0, intent.getIntExtra("studyNextSteps", -1));
        assertFalse(intent.hasExtra("finalMode"));
    }

    @Test
    public void part2DaysStartTheWordQuizAndTheListeningRange() {
        SelectPart2Act act = Robolectric.buildActivity(SelectPart2Act.class).setup().get();
        RecyclerView grid = act.findViewById(R.id.day_grid);
        pick(act, 9, 0);
        android.widget.TextView label = grid.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.txt_num);
        assertEquals("35", label.getText().toString());

        act.findViewById(R.id.game_word).performClick();
        Intent word = shadowOf(act).getNextStartedActivity();
        assertEquals(WordQuizActivity.class.getName(), word.getComponent().getClassName());
        assertEquals("31,41", word.getStringExtra("CHAPTER"));
        assertEquals(2, word.getIntExtra("PART", 0));
        // GameStyle 12 is the code UIBottomBtnActivity takes as the word quiz when choosing a
        // guide.
        assertEquals(12, word.getIntExtra("GameStyle", 0));

        act.findViewById(R.id.game_listening).performClick();
        Intent listening = shadowOf(act).getNextStartedActivity();
        assertEquals(ListeningStudyActivity.class.getName(), listening.getComponent().getClassName());
        assertFalse(listening.getBooleanExtra("word_study", false));
        // The listening start carries no days; the range is written to the database instead, so
        // the test reads it back there.
        DatabaseManager db = (DatabaseManager) act.getApplication();
        db.openContentDB();
        ArrayList<int[]> menu = db.queryListeningStageAndChapter();
        assertEquals(1, db.getListeningModeSetting());
        // Start and end are indexes into the listening menu, whose second column holds the
        // chapter; they must land on 31 and 41, the same chapters the word quiz received.
        assertEquals(31, menu.get(db.getListeningStart(false))[1]);
        assertEquals(41, menu.get(db.getListeningEnd(false))[1]);
        db.closeContentsDB();
    }

    @Test
    public void aSixthPickIsRefusedAndNoPickStartsNothing() {
        SelectPart1Act act = Robolectric.buildActivity(SelectPart1Act.class).setup().get();
        // Leaves out what the screen started on opening (the base screen's permission request).
        while (shadowOf(act).getNextStartedActivity() != null) ;
        act.findViewById(R.id.game_pair).performClick();
        assertEquals(act.getString(R.string.study_no_day), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());

        pick(act, 0, 1, 2, 3, 4, 5);
        // The sixth tap, on position 5, is refused: its box stays hidden while the fifth pick's
        // box is shown.
        assertEquals(act.getString(R.string.study_max_day), ShadowToast.getTextOfLatestToast());
        RecyclerView grid = act.findViewById(R.id.day_grid);
        assertEquals(View.INVISIBLE, grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.touched_box).getVisibility());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.touched_box).getVisibility());

        // Taking a pick back makes room again.
        pick(act, 0, 5);
        act.findViewById(R.id.game_pair).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(PairQuizActivity.class.getName(), intent.getComponent().getClassName());
        // Positions 1 to 5 remain once position 0 is taken back, and they are sent as days 2 to 6.
        assertEquals("2,3,4,5,6", intent.getStringExtra("selectDays"));
    }
}
