/*
 * Shows the result of a finished quiz: it reads the score, played words, correct word ids and quiz
 * mode from the launching intent, lists the played words in a RecyclerView with the correct ones
 * marked, and opens a score popup over the list. onCreate calls getData, initUI and showList in
 * that order, because showList needs both the intent values and the RecyclerView found in initUI.
 * From the popup the user can retry the same kind of quiz through RetryGame and setNextMove, or go
 * back. onSave writes the list into the word book through DatabaseManager, and a web banner at the
 * bottom opens its links outside the app.
 */
package com.jalnozo.app.gosivoca.StartFinish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnozo.app.gosivoca.MyWord.MyWordActivity;
import com.jalnozo.app.gosivoca.R;
import com.jalnozo.app.gosivoca.TestStudy.BlankQuizActivity;
import com.jalnozo.app.gosivoca.TestStudy.OXQuizActivity;
import com.jalnozo.app.gosivoca.TestStudy.PairQuizActivity;
import com.jalnozo.app.gosivoca.TestStudy.WordQuizActivity;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.db.dataset.TestSet;
import com.jalnozo.app.gosivoca.log.LogUtil;
import com.jalnozo.app.gosivoca.ui.UIBaseActivity;
import com.jalnozo.app.gosivoca.widget.adapters.ListArrayAdapter;

import java.util.ArrayList;

public class FinishStudyActivity extends UIBaseActivity implements ListArrayAdapter.OnListItemSelectedInterface {

    /**
     * Tag given to TrafficStats so network traffic from this thread is counted under it.
     */
    private static final int THREAD_ID = 10000;
    private TextView studyCahpterTitle;
    private DatabaseManager dbManager;
    private boolean interMode;
    private boolean wordMode;
    private boolean wordBookMode = false;
    private int nCnt;
    private int stage, chapter;
    private ArrayList<TestSet> addWord = new ArrayList<TestSet>();
    private DialogBox dialog;
    private WebView mWeb;
    private ArrayList<Integer> arrayWord = new ArrayList<Integer>();
    /**
     * Quiz kinds that setNextMove turns into a quiz activity; RetryGame maps mode strings onto
     * them.
     */
    private final int GAME1 = 1, GAME2 = 2, GAME3 = 3, GAME4 = 4;
    /**
     * arrayWords collects the played word ids and strIdx the correctly answered ones, both filled
     * in showList.
     */
    String arrayWords = "", strIdxArray2, strScore, strIdx = "";
    String[] CorectNumArray;
    private String strGameMode, strStage, strChapter;
    ArrayList<TestSet> gamewordList;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    ListArrayAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The traffic tag is set first so that any later network use on this thread is counted
        // under it.
        TrafficStats.setThreadStatsTag(THREAD_ID);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Both StrictMode policies only log detected violations, so they never stop the screen.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());

        setContentView(R.layout.study_finish);
        dbManager = (DatabaseManager) getApplication();

        getData();
        initUI();
        showList();

        try {
            // The popup is built only while the activity is not finishing; any exception while
            // showing it is printed and the result list stays without it.
            if (!isFinishing()) {
                dialog = new DialogBox(this, R.style.NoTitleTransDialog, strScore);
                // Stretches the popup over the whole window.
                dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // Neither back nor an outside touch closes the popup; only its own buttons dismiss
                // it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        Intent intent = getIntent();
        // A missing SCORE extra is shown as 0 in the popup.
        if (intent.getStringExtra("SCORE") == null) {
            strScore = "0";
        } else {
            strScore = intent.getStringExtra("SCORE");
        }

        gamewordList = intent.getParcelableArrayListExtra("gamewordList");
        strGameMode = intent.getStringExtra("gamemode");
        // A stage, chapter or count that was not sent reads as -1.
        stage = intent.getIntExtra("stage", -1);
        chapter = intent.getIntExtra("chapter", -1);

        wordBookMode = intent.getBooleanExtra("wordBookMode", false);
        // The upper-case STAGE and CHAPTER strings are separate extras from the int stage and
        // chapter; both pairs are passed back to the quiz on retry.
        strStage = intent.getStringExtra("STAGE");
        strChapter = intent.getStringExtra("CHAPTER");

        strIdxArray2 = intent.getStringExtra("correct_num");
        nCnt = intent.getIntExtra("cnt", -1);
    }

    /**
     * This numbers the words in play order and joins their idx values into arrayWords. For
     * example, idx 12, 7 and 30 give "12,7,30", because the first replaceAll strips the trailing
     * comma. Without the played word list the screen shows an empty list.
     */
    private void showList() {
    	
        if (gamewordList != null) {
        	LogUtil.e(TAG, "데이터 넘어온값은--->"+gamewordList.get(0).getWordKor());
            for (int i = 0; i < gamewordList.size(); i++) {
                LogUtil.e(TAG, String.format("%d번 단어:%s /IDX:%d", i + 1,
                        gamewordList.get(i).getWordKor(),
                        gamewordList.get(i).getIdx()));
                gamewordList.get(i).setOrderWord(i);
                arrayWords += String.valueOf(gamewordList.get(i).getIdx()) + ",";
            }
            arrayWords = arrayWords.replaceAll(",$", "");
            arrayWords = arrayWords.replaceAll("$,", "");
            LogUtil.e(TAG, "## 게임한 모든 단어 idx-->" + arrayWords);
        } else {
            gamewordList = new ArrayList<TestSet>();
        }

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        adapter = new ListArrayAdapter(this, gamewordList, arrayWords, this);
        adapter.allSelectedItem();
        mRecyclerView.setAdapter(adapter);

        //데이터 매칭 해주기
        CorectNumArray = strIdxArray2.split(",");
        for (int i = 0; i < gamewordList.size(); i++) {
            for (int j = 0; j < CorectNumArray.length; j++) {

                if (CorectNumArray[j].isEmpty()) {
                    CorectNumArray[j] = "0";
                }

                if (Integer.parseInt(CorectNumArray[j]) == gamewordList.get(i)
                        .getIdx()) {
                    LogUtil.e(TAG,
                            String.format(
                                    "[O]맞은 단어의 idx는->%d 단어-->%s, pos-->%d ",
                                    gamewordList.get(i).getIdx(),
                                    gamewordList.get(i).getWordEng(),
                                    i));
                    strIdx += (gamewordList.get(i).getIdx()) + ",";
                    adapter.correctedItem(getApplicationContext(), i);
                    // 3 is the value that marks a word as answered correctly.
                    gamewordList.get(i).setCorrectWord(3);
                }
            }
        }
    }

    private void initUI() {
        studyCahpterTitle = findViewById(R.id.study_chpater_title);
        mRecyclerView = findViewById(R.id.listContent);

        mWeb = findViewById(R.id.web);
        // The banner scrolls sideways only, runs JavaScript and starts at 100 percent scale.
        mWeb.setHorizontalScrollBarEnabled(true);
        mWeb.setHorizontalScrollbarOverlay(true);
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.setVerticalScrollBarEnabled(false);
        mWeb.loadUrl("https://egosi.vocaapp.example/app_banner/app_voca.php?banner_type=question_bottom&os=AND");
        mWeb.setInitialScale(100);
        // The client below sends banner taps to outside apps and hides the banner if it fails to
        // load.
        mWeb.setWebViewClient(new WebUnderBanner_ViewClient());

        // The header says whether a word-book session or a normal study session has ended.
        if (wordBookMode == true) {
            studyCahpterTitle.setText(getResources().getString(R.string.wordbook_finish));
        } else {
            studyCahpterTitle.setText(getResources().getString(R.string.study_finish));
        }

        // Outside word-book mode home only closes this screen; in word-book mode it opens
        // MyWordActivity first and then finishes.
        findViewById(R.id.home).setOnClickListener(v -> {
            if (wordBookMode == false) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            } else {
                startActivity(new Intent(FinishStudyActivity.this, MyWordActivity.class));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                finish();
            }
        });
    }

    /**
     * The database stays open from here until saveMyWord has run. If the stored word count is
     * above WORD_SAVE_SIZE, delFILO_word_Limit gets the played count as text, for example "20" for
     * 20 words. setZeroWord then gets the id list in arrayWords before the adapter's saveItem
     * runs.
     */
    public void onSave(View v) {
        ButtonSound();
        LogUtil.e(TAG, "이 게임리스트(minAddWord)의 사이즈는 ---> " + gamewordList.size());
        dbManager.openContentDB();
        LogUtil.e(TAG, "전체 단어는---->" + dbManager.getMyWordCount());
        if (dbManager.getMyWordCount() > WORD_SAVE_SIZE) {
            dbManager.delFILO_word_Limit(String.valueOf(gamewordList.size()));
        }

        LogUtil.e(TAG, "삭제할 단어-->" + arrayWords);
        dbManager.setZeroWord(arrayWords);
        
        adapter.saveItem();
        adapter.notifyDataSetChanged();

        dbManager.saveMyWord();
        dbManager.closeContentsDB();

        // Each entry reopens the database; if it counts no word-book words, it closes it and
        // returns before the dialog or navigation below.
        if (addWord.size() > 0) {
            for (int i = 0; i < addWord.size(); i++) {
                dbManager.openContentDB();
                if (dbManager.queryCntVocaIsWordbook() == 0) {
                    dbManager.closeContentsDB();
                    return;
                }
                LogUtil.e(TAG, "이 게임리스트의 IDX는---> " + addWord.get(i).getIdx());

                String word_eng = dbManager.queryToeicVoca_WordEng_IsWordbook(addWord.get(i).getIdx());
                LogUtil.e(TAG, "worbook=1인 영어단어는---->" + word_eng);
                dbManager.closeContentsDB();
            }
        }

        // Outside word-book mode dialog 1 confirms the save and closes the screen on OK; in
        // word-book mode the screen goes straight to MyWordActivity.
        if (wordBookMode == false) {
            showDialog(1);
        } else {
            startActivity(new Intent(FinishStudyActivity.this, MyWordActivity.class));
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    private void RetryGame() {// 퀴즈 재시도 할때
        // Mode strings and quiz kinds do not line up by number: game4 goes to GAME3, the blank
        // quiz, and game5 goes to GAME4, the OX quiz. game1 and game2 keep their numbers, and any
        // other mode does nothing.
        if (strGameMode.equals("game4")) {
            setNextMove(FinishStudyActivity.this, strStage, strChapter, GAME3);
        } else if (strGameMode.equals("game1")) {
            setNextMove(FinishStudyActivity.this, strStage, strChapter, GAME1);
        } else if (strGameMode.equals("game5")) {
            setNextMove(FinishStudyActivity.this, strStage, strChapter, GAME4);
        } else if (strGameMode.equals("game2")) {
            setNextMove(FinishStudyActivity.this, strStage, strChapter, GAME2);
        }
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses a quiz activity already in the task instead of
     * stacking a new one. Both step extras start again at 0; the day's stage, chapter, part and
     * picked days go back to the quiz as it sent them.
     */
    public void setNextMove(Context c, String str_Col, String st_Chapter, int num) {
        dbManager.openContentDB();
        dbManager.getSelectStyleNo();
        dbManager.closeContentsDB();

        Intent intent = new Intent();
        if (num == GAME1) {
            intent = new Intent(c, PairQuizActivity.class);
        } else if (num == GAME4) {
            intent = new Intent(c, OXQuizActivity.class);
        } else if (num == GAME2) {
            intent = new Intent(c, WordQuizActivity.class);
        } else if (num == GAME3) {
            intent = new Intent(c, BlankQuizActivity.class);
        }
        intent.putExtra("studyNextSteps", 0);
        intent.putExtra("NEXT", 0);
        intent.putExtra("CHAPTER", st_Chapter);
        intent.putExtra("STAGE", str_Col);
        intent.putExtra("wordBookMode", wordBookMode);
        intent.putExtra("stage", stage);
        intent.putExtra("chapter", chapter);
        // PART falls back to 1 when the launching intent did not carry it.
        intent.putExtra("PART", getIntent().getIntExtra("PART", 1));
        intent.putExtra("selectDays", getIntent().getStringExtra("selectDays"));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Case 1 builds and shows the save dialog itself and then resizes its message, so the
        // method returns null for every id.
        switch (id) {
            case 1://학습 다 하고 해당 다이얼로그 메세지

                AlertDialog newDialog;
                newDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                        .setMessage(R.string.myword_save)
                        .setPositiveButton(R.string.dialog_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        finish();
                                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                    }
                                }).show();

                TextView message = newDialog
                        .findViewById(android.R.id.message);
                // The message view exists only once the dialog has been shown, which is why the
                // size is set after show.
                message.setTextSize(15);

                break;

        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without the slide used by home.
        finish();
    }

    /**
     * Score popup; its buttons close it through the outer dialog field, which onCreate assigns to
     * this instance before showing it.
     */
    public class DialogBox extends Dialog {
        public DialogBox(Context context, int theme, String strScore) {
            super(context, theme);
            setContentView(R.layout.finalpop);
            TextView txtScore = findViewById(R.id.txtScore);
            // The score is shown with a counting suffix appended.
            txtScore.setText(strScore + "개");

            //다른문제로
            findViewById(R.id.btnRetry).setOnClickListener(v -> {

                // The popup is dismissed before RetryGame, whose setNextMove finishes this screen
                // as it starts the quiz.
                dialog.dismiss();
                RetryGame();

            });

            //기본문제로 다시
            findViewById(R.id.imgReView).setOnClickListener(v -> dialog.dismiss());

            //닫기 클릭 했을때
            findViewById(R.id.iv_popclose).setOnClickListener(v -> dialog.dismiss());

            //목록으로 가기
            findViewById(R.id.btnGoDay).setOnClickListener(v -> {
                // Closes both the popup and this result screen.
                dialog.dismiss();
                finish();
            });
        }
    }

    @Override
    public void onItemSelected(View view, int position) {
    }

    public class WebUnderBanner_ViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String uri) {
            // 웹뷰에서 URL 컨트롤하고 싶을 때는
            // 여기서 Controll하시면 됩니다.
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(in);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On a load error the banner is hidden, so no broken page is left at the bottom.
            mWeb.setVisibility(View.GONE);
        }

    }

}
