/*
 * Turns a day selection into an activity start: it reads the day menu from the content database,
 * finds where the picked days sit in it, and then either stores that range in the listening
 * settings or passes the days and their stages as extras to a quiz. The database is opened first
 * and closed on both paths before any activity starts.
 */
package com.jalnozo.app.gosivoca.StartFinish;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnozo.app.gosivoca.R;
import com.jalnozo.app.gosivoca.TestStudy.BlankQuizActivity;
import com.jalnozo.app.gosivoca.TestStudy.OXQuizActivity;
import com.jalnozo.app.gosivoca.TestStudy.PairQuizActivity;
import com.jalnozo.app.gosivoca.TestStudy.WordQuizActivity;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.listening.ListeningStudyActivity;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Starts the study that the day screens' buttons name for the days picked there.
 */
final class DayStudyStarter {

    /** The word quiz's own code (its guide is 12): not a style that speaks the word. */
    private static final int WORD_GAME_STYLE = 12;

    /**
     * Holds only static code, so it is never instantiated.
     */
    private DayStudyStarter() {
    }

    /**
     * days needs at least one entry, since days.get(0) supplies the first stage and chapter; part
     * is passed to the quizzes only.
     */
    static void start(Activity activity, int buttonId, int part, ArrayList<Integer> days) {
        DatabaseManager dbManager = (DatabaseManager) activity.getApplicationContext();
        dbManager.openContentDB();
        // The days in menu order, as [stage, chapter] with the day number as chapter.
        ArrayList<int[]> menu = dbManager.queryListeningStageAndChapter();
        TreeSet<Integer> stages = new TreeSet<>();
        // first and last are 1-based menu positions of the earliest and latest picked days, with 0
        // meaning none was found; firstStage stays -1 if the first picked day is not in the menu.
        int firstStage = -1, first = 0, last = 0;
        for (int i = 0; i < menu.size(); i++) {
            int[] day = menu.get(i);
            if (!days.contains(day[1])) continue;
            stages.add(day[0]);
            // Example: menu rows [1,3], [1,4], [2,5] and days [5,3] give stages {1,2}, firstStage
            // 2 (the stage of day 5), first 1 and last 3.
            if (day[1] == days.get(0)) firstStage = day[0];
            if (first == 0) first = i + 1;
            last = i + 1;
        }

        if (buttonId == R.id.game_listening) {
            // The player reads its range (1-based positions in the menu) from the settings.
            dbManager.setListeningModeSetting(1);
            // The range spans every menu day from first to last, so in the example above the
            // unpicked day 4 is played as well.
            dbManager.setListeningStart(first, false);
            dbManager.setListeningEnd(last, false);
            dbManager.closeContentsDB();
            Intent intent = new Intent(activity, ListeningStudyActivity.class);
            intent.putExtra("first_idx", 1);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return;
        }
        dbManager.closeContentsDB();

        Intent intent;
        if (buttonId == R.id.game_word) {
            intent = new Intent(activity, WordQuizActivity.class);
            intent.putExtra("GameStyle", WORD_GAME_STYLE);
        } else if (buttonId == R.id.game_blank) {
            intent = new Intent(activity, BlankQuizActivity.class);
        } else if (buttonId == R.id.game_pair) {
            intent = new Intent(activity, PairQuizActivity.class);
        } else {
            // Any other button id, including one that no day screen uses, starts the OX quiz.
            intent = new Intent(activity, OXQuizActivity.class);
        }
        // Days keep their selection order, so [5,3] becomes "5,3", while the TreeSet gives stages
        // sorted, as in "1,2".
        String selectDays = TextUtils.join(",", days);
        intent.putExtra("STAGE", TextUtils.join(",", stages));
        intent.putExtra("CHAPTER", selectDays);
        intent.putExtra("stage", firstStage);
        intent.putExtra("chapter", days.get(0));
        intent.putExtra("PART", part);
        intent.putExtra("selectDays", selectDays);
        intent.putExtra("studyNextSteps", 0);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
