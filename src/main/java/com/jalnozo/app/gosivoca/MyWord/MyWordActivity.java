/*
 * Shows the user's saved word book in a list, backed by the DatabaseManager that the application
 * object provides, and lets the user edit it, delete all of it, or start listening study or a quiz
 * from it. Each database step opens the content DB and closes it again right after. The word list
 * and the hide, edit and search flags are shared by every click handler. setChangeMode pushes them
 * into the list adapter built once in initUI. They are kept across configuration changes through
 * onRetainCustomNonConfigurationInstance and restore.
 */
package com.jalnozo.app.gosivoca.MyWord;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnozo.app.gosivoca.MainMenuActivity;
import com.jalnozo.app.gosivoca.R;
import com.jalnozo.app.gosivoca.TestStudy.BlankQuizActivity;
import com.jalnozo.app.gosivoca.TestStudy.OXQuizActivity;
import com.jalnozo.app.gosivoca.TestStudy.PairQuizActivity;
import com.jalnozo.app.gosivoca.TestStudy.WordQuizActivity;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.db.dataset.MyWord;
import com.jalnozo.app.gosivoca.db.dataset.StudyStage;
import com.jalnozo.app.gosivoca.listening.ListeningStudyActivity;
import com.jalnozo.app.gosivoca.log.LogUtil;
import com.jalnozo.app.gosivoca.ui.MyWordListArrayAdapter;
import com.jalnozo.app.gosivoca.ui.UIBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyWordActivity extends UIBaseActivity{

    /**
     * Tag for TrafficStats, so network traffic from this thread, such as the banner WebView's, is
     * counted under one tag.
     */
    private static final int THREAD_ID = 10000; // WebView traffic
    LinearLayout edit, save;
    LinearLayout wordBook;
    LinearLayout all_delete;
    /**
     * These four flags are passed to the list adapter and to setChangeMode, and they survive
     * rotation through the retained map.
     */
    boolean wordHideMode;
    boolean interpretationHideMode;
    boolean editMode;
    boolean searchMode;
    private DatabaseManager dbManager;
    private DialogBox dialog;
    private WebView mWeb2;
    /**
     * Reloaded from the database after each delete-all, save and study button press, so the
     * adapter gets the current rows.
     */
    private ArrayList<MyWord> myWordList = new ArrayList<MyWord>();
    TextView stageTitle;
    ListView wordList;
    int isLandscape;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficStats.setThreadStatsTag(THREAD_ID); // WebView traffic
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // detectAll with penaltyLog only logs violations, such as the database reads done on this
        // thread, and never stops the app.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);


        setContentView(R.layout.my_word);
        initUI();


    }

    /**
     * Loads the words, starts the banner, builds the quiz dialog and wires every button; the
     * adapter is set last, so setChangeMode can be used only after this runs.
     */
    private void initUI(){
        isLandscape = getOrientation();

        // The application object doubles as the DatabaseManager; every query here sits between
        // openContentDB and closeContentsDB.
        dbManager = (DatabaseManager)getApplicationContext();
        dbManager.openContentDB();

        myWordList = dbManager.queryAllMyWordList();
        mWeb2 = findViewById(R.id.myword_web);
        mWeb2.setHorizontalScrollBarEnabled(true);
        mWeb2.setHorizontalScrollbarOverlay(true);
        // JavaScript is enabled before loadUrl so the banner page runs its scripts on first load.
        mWeb2.getSettings().setJavaScriptEnabled(true);
        mWeb2.setVerticalScrollBarEnabled(false);
        mWeb2.loadUrl("https://ads.example/app_banner/app_voca.php?banner_type=day_top&os=AND");
        mWeb2.setInitialScale(100);
        mWeb2.setWebViewClient(new WebUnderBanner_ViewClient());

        LogUtil.e(TAG, "Count of WordList---->" + dbManager.getMyWordCount());
        // Only a positive count switches the list on and the no-data view off; a count of zero
        // leaves both views as the layout declares them.
        if(dbManager.getMyWordCount()>0) {
            findViewById(R.id.word_list).setVisibility(View.VISIBLE);
            findViewById(R.id.no_data).setVisibility(View.GONE);
        }

        dbManager.closeContentsDB();

        // restore runs after the query, so a retained list replaces the one just read; the branch
        // below reads it again only when editMode is false.
        restore();

        // Built now rather than on click, so its constructor's stage and chapter queries run once
        // while the activity is created.
        dialog = new DialogBox(this, R.style.NoTitleTransDialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        wordBook = findViewById(R.id.wordBook);
        wordBook.setVisibility(View.VISIBLE);

        wordList = findViewById(R.id.word_list);
        stageTitle = findViewById(R.id.study_chpater_title);
        stageTitle.setText(getResources().getString(R.string.myWordBook));

        all_delete = findViewById(R.id.all_delete);

        // Asks for confirmation; only the OK button wipes the word book.
        all_delete.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                ButtonSound();
                new AlertDialog.Builder(MyWordActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(getString(R.string.myword_alarm))
                        .setMessage(getString(R.string.myword_alldelete))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dbManager = (DatabaseManager)getApplicationContext();
                                dbManager.openContentDB();
                                // After the reset the list is queried again, so the visibility
                                // check below normally takes the empty branch.
                                dbManager.setResetMyWord();
                                myWordList = dbManager.queryAllMyWordList();

                                if(dbManager.getMyWordCount()>0) {
                                    findViewById(R.id.word_list).setVisibility(View.VISIBLE);
                                    findViewById(R.id.no_data).setVisibility(View.GONE);
                                }else{

                                    findViewById(R.id.word_list).setVisibility(View.GONE);
                                    findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                                }
                                dbManager.saveMyWord();
                                dbManager.closeContentsDB();
                                // The freshly read list and the current flags are pushed into the
                                // existing adapter.
                                setChangeMode(myWordList, wordHideMode, interpretationHideMode, editMode, searchMode);
                            }
                        }).setNegativeButton(android.R.string.no, null).show();
            }

        });

        edit = findViewById(R.id.mode_edit);
        save = findViewById(R.id.mode_save);

        edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Edit mode can only be entered while the list holds words; with zero words an
                // alert is shown instead.
                if (myWordList.size() > 0) {
                    ButtonSound();
                    edit.setVisibility(View.INVISIBLE);
                    save.setVisibility(View.VISIBLE);
                    all_delete.setVisibility(View.VISIBLE);
                    // Toggled rather than set to true; this depends on the edit button being
                    // visible only while editMode is false.
                    editMode = !editMode;
                    setChangeMode(myWordList, wordHideMode, interpretationHideMode, editMode, searchMode);
                } else {
                    new AlertDialog.Builder(MyWordActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle(getString(R.string.myword_study))
                            .setMessage(getString(R.string.myword_noword))
                            .setPositiveButton(getString(android.R.string.ok), null).show();
                }
            }
        });

        // Leaving edit mode reads the list again and calls saveMyWord before closing the DB, then
        // flips editMode back.
        save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ButtonSound();
                edit.setVisibility(View.VISIBLE);
                save.setVisibility(View.INVISIBLE);
                all_delete.setVisibility(View.GONE);
                dbManager = (DatabaseManager)getApplicationContext();
                dbManager.openContentDB();
                myWordList = dbManager.queryAllMyWordList();
                dbManager.saveMyWord();
                dbManager.closeContentsDB();
                editMode = !editMode;
                setChangeMode(myWordList, wordHideMode, interpretationHideMode, editMode, searchMode);
            }
        });

        // onBackPressed here starts the main menu; finish then closes this screen after the
        // slide-right animation is set.
        findViewById(R.id.home).setOnClickListener(view -> {
            ButtonSound();
            onBackPressed();
            overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out); //Between animate
            finish();
        });


        // Listening study needs at least one word; it opens from the first index in word-study
        // mode and closes this screen.
        findViewById(R.id.study_listening).setOnClickListener(view -> {
            ButtonSound();
            dbManager = (DatabaseManager)getApplicationContext();
            dbManager.openContentDB();
            myWordList = dbManager.queryAllMyWordList();
            dbManager.closeContentsDB();

            if (myWordList.size() > 0) {
                Intent intent = new Intent(this, ListeningStudyActivity.class);
                intent.putExtra("word_study", true);
                intent.putExtra("first_idx", 1);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            } else {

                new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(getString(R.string.myword_study))
                        .setMessage(getString(R.string.myword_noword))
                        .setPositiveButton(getString(android.R.string.ok), null).show();
            }
        });

        findViewById(R.id.study_word).setOnClickListener(view -> {
            ButtonSound();
            dbManager = (DatabaseManager)getApplicationContext();
            dbManager.openContentDB();
            myWordList = dbManager.queryAllMyWordList();
            dbManager.closeContentsDB();

            // Quizzes need at least 15 words: with 14 the toast appears and the handler returns
            // before the dialog.
            if(myWordList.size()<15){
                Toast();
                return;
            }

            if (myWordList.size() > 0) {
                // A transparent background leaves only the dialog layout visible over the screen.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                overridePendingTransition(0, 0);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.myword_study))
                        .setMessage(getString(R.string.myword_noword))
                        .setPositiveButton(getString(android.R.string.ok), null).show();
            }
        });


        // Puts the buttons in line with editMode, which restore may have set to true after a
        // rotation.
        if(!editMode){
            edit.setVisibility(View.VISIBLE);
            save.setVisibility(View.INVISIBLE);
            all_delete.setVisibility(View.GONE);
            dbManager = (DatabaseManager)getApplicationContext();
            dbManager.openContentDB();
            myWordList = dbManager.queryAllMyWordList();
            dbManager.closeContentsDB();
        }else{
            edit.setVisibility(View.INVISIBLE);
            save.setVisibility(View.VISIBLE);
            all_delete.setVisibility(View.VISIBLE);
        }

        // This adapter is created only here; later changes reach it through setChangeMode, which
        // fetches it with getAdapter.
        MyWordListArrayAdapter wordListArrayAdapter
                = new MyWordListArrayAdapter(this, R.layout.my_word_list, myWordList, wordHideMode, interpretationHideMode, editMode, searchMode, true) ;

        wordList.setAdapter(wordListArrayAdapter);

    }
    /**
     * Toggles edit mode like the edit and save buttons, reading the list again when leaving edit
     * mode; in both branches it then hides the list and shows the no-data view.
     */
    public void setFinishButton(){
        if(!editMode){
            edit.setVisibility(View.INVISIBLE);
            save.setVisibility(View.VISIBLE);
            all_delete.setVisibility(View.VISIBLE);
        }else{
            edit.setVisibility(View.VISIBLE);
            save.setVisibility(View.INVISIBLE);
            all_delete.setVisibility(View.GONE);
            dbManager = (DatabaseManager)getApplicationContext();
            dbManager.openContentDB();
            myWordList = dbManager.queryAllMyWordList();
            dbManager.closeContentsDB();
        }
        editMode = !editMode;
        setChangeMode(myWordList, wordHideMode, interpretationHideMode, editMode, searchMode);

        findViewById(R.id.word_list).setVisibility(View.GONE);
        findViewById(R.id.no_data).setVisibility(View.VISIBLE);

    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog keeps its window from outliving the activity.
        dialog.dismiss();
    }

    /**
     * Shows the message for the under-15-word case; inside this method, Toast.makeText still names
     * the widget class, since method and type names do not clash.
     */
    void Toast(){
        Toast.makeText(this,  "단어가 15개이상 있어야 게임이 가능합니다.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Quiz picker dialog: its constructor reads the word book's stage and chapter pairs plus the
     * stage menu and builds a numbered label for each, and its four game buttons hand codes 11 to
     * 14 to setWordbookModeNextMove.
     */
    public class DialogBox extends Dialog {
        private ArrayList<int[]> stageChapterList = new ArrayList<int[]>();
        private ArrayList<StudyStage> stageList = new ArrayList<StudyStage>();
        private int[][] startIndexs, endIndexs;
        boolean b_check_wordStudy = true;
        ArrayList<Integer> arrayNumList = new ArrayList<Integer>();
        public DialogBox(Context context, int theme) {
            super(context, theme);
            setContentView(R.layout.myword_dialog);

            dbManager = (DatabaseManager)getApplicationContext();
            dbManager.openContentDB();
            stageChapterList = dbManager.queryMyWordStageAndChapter();
            stageList = dbManager.queryStudyStageMenu();
            dbManager.closeContentsDB();

            String[] datas = new String[stageChapterList.size()];
            startIndexs = new int[stageChapterList.size()][];
            endIndexs = new int[stageChapterList.size()][];

            LogUtil.e(TAG, "Size of WordBook-->" +stageChapterList.size());
            // i and j always advance together, so both index arrays get the same pair at the same
            // position.
            for (int i = 0, j = 0; i < stageChapterList.size(); i++, j++) {
                int[] array = stageChapterList.get(i);
                dbManager.openContentDB();
                // array[0] and array[1] are passed as the stage and chapter to get the count that
                // numbers this entry.
                int stageNum = dbManager.queryStudyCount(array[0],array[1]);
                dbManager.closeContentsDB();

                // Shifts the count by band: 50 gives 47, 40 gives 38, 30 gives 29, 20 stays 20,
                // and 10 gives 11.
                int result = 0;
                if(stageNum > 48){
                    result = stageNum-3;
                } else if(stageNum > 36){
                    result = stageNum-2;
                }else if(stageNum > 24){
                    result = stageNum-1;
                }else if(stageNum > 12){
                    result = stageNum;
                }else{
                    result = stageNum+1;
                }

                arrayNumList.add(result);
                // The label shows the shifted number, but the title is looked up in stageList by
                // the raw count.
                datas[i] = String.format("%d. %s", result, stageList.get(stageNum).getTitle());
                startIndexs[i] = array;
                endIndexs[j] = array;
            }

            // Every game button passes stage 0; codes 11 to 14 choose the OX, word, pair and blank
            // quizzes.
            findViewById(R.id.game1).setOnClickListener(view ->
                    setWordbookModeNextMove(context,0,11));

            findViewById(R.id.game2).setOnClickListener(view ->
                    setWordbookModeNextMove(context,0,12));

            findViewById(R.id.game3).setOnClickListener(view ->
                    setWordbookModeNextMove(context,0,13));

            findViewById(R.id.game4).setOnClickListener(view ->
                    setWordbookModeNextMove(context,0,14));


            // dialog is the outer field holding this same DialogBox, so the close button dismisses
            // it.
            findViewById(R.id.btnclose).setOnClickListener(view -> dialog.dismiss());

        }

        /**
         * Turns the code into the matching quiz activity; any other num leaves the Intent with no
         * target class. The quiz gets stage as studyNextSteps and runs in word-book mode.
         */
        public void setWordbookModeNextMove(Context context, int stage, int num){
            dbManager = (DatabaseManager)getApplication();
            dbManager.openContentDB();
            dbManager.closeContentsDB();

            Intent intent =  new Intent();
            if(num==11){
                intent = new Intent(context, OXQuizActivity.class);
            }else if(num == 12){
                intent = new Intent(context, WordQuizActivity.class);
            }else if(num == 13){
                intent = new Intent(context, PairQuizActivity.class);
            }else if(num == 14){
                intent = new Intent(context, BlankQuizActivity.class);
            }
            intent.putExtra("studyNextSteps", stage);
            intent.putExtra("wordBookMode", true);

            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the quiz and removes
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            if(dialog!=null && dialog.isShowing()){
                dialog.dismiss();
            }

            // The word book screen closes once the quiz is started.
            finish();
        }

    }

    /**
     * Updates the adapter in place, redraws it and passes it this activity's resources. It then
     * resets the stored listening settings to sequence 0, start 1, end 60 and mode 0, so each mode
     * change also resets those settings.
     */
    public void setChangeMode( ArrayList<MyWord> myWords, boolean wordHideMode, boolean interpretatoinHideMode, boolean editMode, boolean searchMode) {
        final MyWordListArrayAdapter listAdapter = (MyWordListArrayAdapter) wordList.getAdapter();
        listAdapter.setChangeMode(myWords, wordHideMode, interpretatoinHideMode, editMode, searchMode, true);
        listAdapter.notifyDataSetChanged();
        listAdapter.setResources(MyWordActivity.this);
        dbManager.openContentDB();
        dbManager.setListeningSeq(0, true); //음성 듣기 순서
        dbManager.setListeningStart(1, true); // 시작 모드
        dbManager.setListeningEnd(60, true); // 종료 모드
        dbManager.setListeningModeSetting(0); // 자동문제풀기 설정
        dbManager.closeContentsDB();
    }

    public class WebUnderBanner_ViewClient extends WebViewClient {

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Every link tapped in the banner opens outside through ACTION_VIEW, and returning true
         * keeps the WebView from loading it.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MyWordActivity.this.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url)));
            return true;
        }

        /**
         * A failed banner load hides the WebView, so no error page takes up space.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mWeb2.setVisibility(View.GONE);

        }
    }

    /**
     * The keys here must match those read in restore; the list object itself is kept through the
     * configuration change.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        final Map<String, Object> customConfig = new HashMap<String, Object>();
        customConfig.put("myWordList", myWordList);
        customConfig.put("wordHideMode", wordHideMode);
        customConfig.put("interpretationHideMode", interpretationHideMode);
        customConfig.put("editMode", editMode);
        customConfig.put("searchMode", searchMode);
        return customConfig;
    }

    /**
     * Each flag key must be in the map, because unboxing a missing Boolean would throw.
     */
    private void restore() {
        final Object savedConfig = getLastCustomNonConfigurationInstance();
        if (savedConfig != null) {
            final HashMap<String, Object> customConfig = (HashMap<String, Object>) getLastCustomNonConfigurationInstance();
            myWordList = (ArrayList<MyWord>)customConfig.get("myWordList");
            wordHideMode = (Boolean)customConfig.get("wordHideMode");
            interpretationHideMode = (Boolean)customConfig.get("interpretationHideMode");
            editMode = (Boolean)customConfig.get("editMode");
            searchMode = (Boolean)customConfig.get("searchMode");

        }
    }

    /**
     * Does not call super. With CLEAR_TOP, if the main menu is already in the task, the activities
     * above it, including this one, are closed.
     */
    public void onBackPressed() {
        Intent myWordIntent = new Intent(MyWordActivity.this, MainMenuActivity.class);
        myWordIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        myWordIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myWordIntent);
    }

}
