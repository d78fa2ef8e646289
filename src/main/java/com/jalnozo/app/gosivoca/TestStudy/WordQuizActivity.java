/*
 * Runs a timed four-choice quiz: the Korean meaning of a word is shown and the player taps its
 * English spelling. onCreate loads the words, shuffles them into the question order and starts the
 * countdown, and setQuizSetting and setQuiz lay out each question. A tap in onTouch, or the
 * countdown running out, marks the slots and calls answer(), whose runnable either schedules the
 * next question or calls done() to open the result screen. Position, score and choice lists live
 * in fields that survive configuration changes through onRetainCustomNonConfigurationInstance and
 * restore(). The countdown is paused around the popup, the lock screen and the guide dialog.
 */
package com.jalnozo.app.gosivoca.TestStudy;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.jalnozo.app.gosivoca.MyWord.MyWordActivity;
import com.jalnozo.app.gosivoca.R;
import com.jalnozo.app.gosivoca.StartFinish.FinishStudyActivity;
import com.jalnozo.app.gosivoca.StartFinish.SelectPart1Act;
import com.jalnozo.app.gosivoca.StartFinish.SelectPart2Act;
import com.jalnozo.app.gosivoca.databinding.ActivitySelectgameBinding;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.db.dataset.TestSet;
import com.jalnozo.app.gosivoca.log.LogUtil;
import com.jalnozo.app.gosivoca.ui.UIBottomBtnActivity;
import com.jalnozo.app.gosivoca.ui.customtheme.CustomTheme;
import com.jalnozo.app.gosivoca.ui.progressbar.TimerProgressBar;
import com.jalnozo.app.gosivoca.ui.timer.OnChangeTimerListener;
import com.jalnozo.app.gosivoca.ui.timer.OnCompleteTimerListener;
import com.jalnozo.app.gosivoca.util.AudioUtil;
import com.jalnozo.app.gosivoca.util.PrefHelper;
import com.jalnozo.app.gosivoca.util.ViewAttrUtil;
import com.jalnozo.app.gosivoca.widget.PopupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 게임2
 */
public class WordQuizActivity extends UIBottomBtnActivity implements View.OnTouchListener {

    /**
     * Checked in onStop: when it is false there, the activity is treated as sent to the
     * background, and the pause popup opens on the next onStart.
     */
    static boolean isWindowFocused;
    private DatabaseManager dbManager;
    TextView timer;
    TextView tv_position;
    TextView title;
    LinearLayout studyBack;

    private TextView txtscore;

    private LinearLayout control;
    private LinearLayout id_timer;
    private LinearLayout id_score;
    TimerProgressBar timerProgressBar;
    TextView question;
    LinearLayout questionBtn;
    LinearLayout questionBtnLand1;
    LinearLayout questionBtnLand2;
    TextView questionM1;
    TextView questionM2;
    TextView questionM3;
    TextView questionM4;
    ImageView questionR1;
    ImageView questionR2;
    ImageView questionR3;
    ImageView questionR4;
    ImageView close;
    TextView numM1;
    TextView numM2;
    TextView numM3;
    TextView numM4;
    TextView[] examBtn;
    ImageView[] examImg;
    TextView[] numBtn;
    LinearLayout time;
    LinearLayout linear01;
    /**
     * Numeric stage and chapter from the intent, -1 when absent; done() marks this pair's status,
     * and both are carried across configuration changes.
     */
    private int stage;
    private int chapter;
    private boolean isMenuOpen;
    /**
     * Before the first question it holds every word loaded by dbUpdate. getRandomListKey then
     * drains it into questionList, and from then on setQuiz refills it with the four rows of the
     * current question, with the answer at randomKey.
     */
    private ArrayList<TestSet> testList = new ArrayList<>();
    /**
     * Words in the order they are asked; testIdx indexes it and maxCount is its size.
     */
    private ArrayList<TestSet> questionList = new ArrayList<>();
    /**
     * Zero-based position in questionList; the title shows it plus one.
     */
    private int testIdx;
    private int answerCount;
    private int correct;
    private int maxCount;
    /**
     * Word number of the answer now on screen. Zero tells setQuiz to draw a fresh set of choices;
     * a restored non-zero value keeps the restored testList and randomKey.
     */
    private int answerNo;
    /**
     * Missed words, one {stage, chapter, no} entry per wrong or timed-out question, added by
     * nextQuestionRunnable.
     */
    private ArrayList<int[]> list = new ArrayList<>();
    /**
     * Count of correct taps; onTouch copies it into ncorrectTotalCnt, which the score line and the
     * stage result show.
     */
    private int ncorrectCnt;
    private int ncorrectTotalCnt;
    /**
     * Copy of the loaded words taken before the shuffle empties testList; done() sends it to the
     * result screen outside word-book mode.
     */
    public ArrayList<TestSet> gameWordList = new ArrayList<>();
    private String strGamemode = "game2";
    /**
     * Slot tapped in onTouch, 0 to 3, or -1 when the countdown ran out, which nextQuestionRunnable
     * then records as a miss.
     */
    private int selectNo;
    /**
     * Final-stage play: changes the title format and takes the audio style from finalStyle.
     */
    private boolean finalMode;
    private int finalStyle;
    /**
     * Word-book play: words come from the word-book queries, the result carries no stage data, and
     * leaving returns to MyWordActivity.
     */
    private boolean wordBookMode = false;
    ImageView btnstop;
    /**
     * Countdown length in progress units; setProgressBar maps speeds 0, 1, 2 and 3 to 1000, 700,
     * 500 and 0.
     */
    private int maxTime;
    int part;
    /**
     * Decides whether playWordRunnable speaks the word (styles 8 and 10 do); set from the
     * GameStyle extra, or from finalStyle in final mode.
     */
    private int studyChapterStyle = 0;


    private int randomKey;    //정답 번호
    /**
     * Carries the word-audio, scoring and next-question runnables on the main thread; onDestroy
     * clears everything still queued.
     */
    Handler mHandler = new Handler();
    /**
     * Speed code stored in the database: 0 slow, 1 normal, 2 fast, 3 countdown off.
     */
    private int testSpeed;
    /**
     * Set by the first touch on a choice and cleared when setQuiz lays out the next question, so a
     * second tap or a late timeout is ignored.
     */
    private boolean isThrowEvent = false;
    /**
     * True while the settings panel is open; the setting button and the back key both close it.
     */
    boolean isControViewShow;

    ActivitySelectgameBinding binding;
    private int studyNextSteps;
    private int nTotalCnt;
    int isLandscape;
    private int nGameStyle;
    int nGameMode;
    /**
     * Number of words requested from the database; a stored 0 is replaced by 20 in onCreate.
     */
    int gameCnt3;
    /**
     * Registered only while the screen is locked at onResume; it resumes the countdown once the
     * user unlocks.
     */
    private UnlockReceiver unlockReceiver;

    private boolean unLockSound = true;
    //학습 요일 정하기
    String selectDays = "";
    /**
     * Comma-separated idx values of words answered right, such as "12,45,"; done() trims the last
     * comma before sending it.
     */
    String strIdxArray = "";

    private String strStage;
    private String strChapter;
    //백그라운드 이동시 팝업
    private boolean isAppBackground;
    /**
     * Request code shared by the stop button and the background popup; onActivityResult acts only
     * on this code.
     */
    private int REQUEST_TEST = 1;
    /**
     * Set in onStart after a return from the background, so that RetryGame recreates this instance
     * instead of launching a new one.
     */
    boolean foreground;

    int qusEngMaxLen;
    int qusKorMaxLen;
    int qusExMaxLen = 0;
    int btnMaxLen;
    /**
     * Orientation at creation, 1 for landscape and 0 for portrait; setQuiz compares it with
     * getOrientation() before it queues word audio.
     */
    int isViewStart;

    /**
     * Reads the quiz setup from the intent, loads the words and shows the first question. Order
     * matters: dbUpdate runs before onGameSetting so the stored speed can be highlighted,
     * gameWordList is cloned before the shuffle drains testList, and restore() runs before
     * setQuizSetting so a restored answerNo keeps the restored choices.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Recorded before super.onCreate and the layout, so it holds the orientation this instance
        // was created in.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isViewStart = 1;
        } else {
            isViewStart = 0;
        }
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_selectgame);
        binding.setLifecycleOwner(this);

        ViewAttrUtil viewAttrUtil = new ViewAttrUtil(this);
        viewAttrUtil.applyDarkPressedState(findViewById(R.id.home), R.id.home);
        isLandscape = getOrientation();
        gameCnt3 = ((DatabaseManager) getApplicationContext()).pref_Load_game3Cnt();
        // A stored 0 is read as unset: 20 is saved and read back, so the queries ask for 20 words.
        if (gameCnt3 == 0) {
            ((DatabaseManager) getApplicationContext()).pref_Save_game3Cnt(20);
            gameCnt3 = ((DatabaseManager) getApplicationContext()).pref_Load_game3Cnt();
        }

        // Toggles the settings panel; the stop button is hidden while the panel is open.
        findViewById(R.id.setting).setOnClickListener(view -> {
            if (!isControViewShow) {
                ButtonSound();
                findViewById(R.id.setting_head).setVisibility(View.VISIBLE);
                findViewById(R.id.btnstop).setVisibility(View.INVISIBLE);
                isControViewShow = true;
            } else {
                ButtonSound();
                findViewById(R.id.setting_head).setVisibility(View.GONE);
                findViewById(R.id.btnstop).setVisibility(View.VISIBLE);
                isControViewShow = false;
            }
        });


        control = findViewById(R.id.control);
        id_timer = findViewById(R.id.id_timer);
        id_score = findViewById(R.id.id_score);
        tv_position = findViewById(R.id.tv_position);
        time = findViewById(R.id.time);
        timerProgressBar = findViewById(R.id.progressBar);
        timer = findViewById(R.id.timer);
        linear01 = findViewById(R.id.linear01);
        questionBtn = findViewById(R.id.questionBtn);
        question = findViewById(R.id.question);

        questionBtnLand1 = findViewById(R.id.questionBtnLand1);
        questionBtnLand2 = findViewById(R.id.questionBtnLand2);

        txtscore = findViewById(R.id.txtscore);
        title = findViewById(R.id.study_chpater_title);
        studyBack = findViewById(R.id.study_main_layout);

        // Any theme other than index 0 clears the main layout background.
        if (CustomTheme.themeIndex != 0) {
            studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        strStage = getIntent().getStringExtra("STAGE");
        strChapter = getIntent().getStringExtra("CHAPTER");
        // Read through getExtras(), so this launch needs an extras bundle; setNextMove puts
        // GameStyle into its intent.
        nGameStyle = getIntent().getExtras().getInt("GameStyle");
        studyChapterStyle = nGameStyle;
        studyNextSteps = getIntent().getIntExtra("studyNextSteps", 0);
        stage = getIntent().getIntExtra("stage", -1);
        chapter = getIntent().getIntExtra("chapter", -1);
        finalMode = getIntent().getBooleanExtra("finalMode", false);
        finalStyle = getIntent().getIntExtra("finalStyle", -1);
        nGameMode = getIntent().getExtras().getInt("gamemode");
        wordBookMode = getIntent().getBooleanExtra("wordBookMode", false);
        part = getIntent().getIntExtra("PART", 1);
        selectDays = getIntent().getStringExtra("selectDays");

        findViewById(R.id.home).setOnClickListener(view -> {
            ButtonSound();
            onBackPressed();
        });

        dbUpdate();
        onGameSetting();

        // Taken here because getRandomListKey, called next with the full size, moves every row of
        // testList into questionList in random order and leaves testList empty.
        gameWordList = (ArrayList<TestSet>) testList.clone();


        questionR1 = findViewById(R.id.questionR1);
        questionR2 = findViewById(R.id.questionR2);
        questionR3 = findViewById(R.id.questionR3);
        questionR4 = findViewById(R.id.questionR4);
        questionM1 = findViewById(R.id.questionM1);
        questionM2 = findViewById(R.id.questionM2);
        questionM3 = findViewById(R.id.questionM3);
        questionM4 = findViewById(R.id.questionM4);
        numM1 = findViewById(R.id.num1);
        numM2 = findViewById(R.id.num2);
        numM3 = findViewById(R.id.num3);
        numM4 = findViewById(R.id.num4);

        //문제 출제순서 랜덤으로
        questionList.addAll(getRandomListKey(testList.size(), testList));

        if (wordBookMode) {
            this.maxCount = questionList.size();
        } else {
            this.maxCount = questionList.size();
        }
        // nTotalCnt is the denominator of the score line and of the stage score.
        nTotalCnt = maxCount;

        // After a configuration change this puts back testIdx, the score and the current choices
        // before the first layout.
        restore();
        // Starts the countdown at the stored speed; setQuiz restarts it when it draws new choices.
        setProgressBar(testSpeed);
        setQuizSetting(false);

        initGuideDialog(testIdx, 12);

        // Pauses the countdown and opens the popup; the chosen mode comes back in
        // onActivityResult.
        findViewById(R.id.btnstop).setOnClickListener(v -> {
            timerProgressBar.pause();
            Intent intent = new Intent(this, PopupDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, REQUEST_TEST);
        });

        // Applies the orientation layout for the first time; onConfigurationChanged repeats it.
        orientScreen();
    }

    /**
     * Wires the speed and font buttons of the settings panel and first highlights the stored speed
     * (read by dbUpdate) and the stored text size. Each button marks itself checked and the others
     * unchecked. A speed button then saves its code through setProgressBar, which also restarts
     * the countdown; a font button saves size 1, 2 or 3 in PrefHelper and resizes the text.
     */
    private void onGameSetting() {
        final Button font_small = findViewById(R.id.font_small);
        final Button font_normal = findViewById(R.id.font_normal);
        final Button font_large = findViewById(R.id.font_large);
        //속도 정의
        final Button speed_off = findViewById(R.id.speed_off);
        final Button speed_slow = findViewById(R.id.speed_slow);
        final Button speed_normal = findViewById(R.id.speed_normal);
        final Button speed_past = findViewById(R.id.speed_past);


        //기존의 속도값에 따라서..
        if (testSpeed == 0) {
            speed_slow.setBackgroundResource(R.drawable.round_set_check);
            speed_slow.setTextColor(getResources().getColor(R.color.white_text));
        } else if (testSpeed == 1) {
            speed_normal.setBackgroundResource(R.drawable.round_set_check);
            speed_normal.setTextColor(getResources().getColor(R.color.white_text));
        } else if (testSpeed == 2) {
            speed_past.setBackgroundResource(R.drawable.round_set_check);
            speed_past.setTextColor(getResources().getColor(R.color.white_text));
        } else if (testSpeed == 3) {
            speed_off.setBackgroundResource(R.drawable.round_set_check);
            speed_off.setTextColor(getResources().getColor(R.color.white_text));
        }

        //stop
        speed_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();
                speed_off.setBackgroundResource(R.drawable.round_set_check);
                speed_off.setTextColor(getResources().getColor(R.color.white_text));
                speed_slow.setBackgroundResource(R.drawable.round_set_uncheck);
                speed_slow.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                speed_normal.setBackgroundResource(R.drawable.round_set_uncheck);
                speed_normal.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                speed_past.setBackgroundResource(R.drawable.round_set_uncheck);
                speed_past.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                // Code 3 sets maxTime to 0, and setProgressBar returns before firing the
                // countdown.
                setProgressBar(3);
            }
        });

        speed_slow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();
                speed_off.setBackgroundResource(R.drawable.round_set_uncheck);
                speed_off.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                speed_slow.setBackgroundResource(R.drawable.round_set_check);
                speed_slow.setTextColor(getResources().getColor(R.color.white_text));
                speed_normal.setBackgroundResource(R.drawable.round_set_uncheck);
                speed_normal.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                speed_past.setBackgroundResource(R.drawable.round_set_uncheck);
                speed_past.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                setProgressBar(0);
            }
        });

        speed_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();
                speed_off.setBackgroundResource(R.drawable.round_set_uncheck);
                speed_off.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                speed_slow.setBackgroundResource(R.drawable.round_set_uncheck);
                speed_slow.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                speed_normal.setBackgroundResource(R.drawable.round_set_check);
                speed_normal.setTextColor(getResources().getColor(R.color.white_text));
                speed_past.setBackgroundResource(R.drawable.round_set_uncheck);
                speed_past.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                setProgressBar(1);
            }
        });

        speed_past.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();
                speed_off.setBackgroundResource(R.drawable.round_set_uncheck);
                speed_off.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                speed_slow.setBackgroundResource(R.drawable.round_set_uncheck);
                speed_slow.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                speed_normal.setBackgroundResource(R.drawable.round_set_uncheck);
                speed_normal.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                speed_past.setBackgroundResource(R.drawable.round_set_check);
                speed_past.setTextColor(getResources().getColor(R.color.white_text));
                setProgressBar(2);
            }
        });

        //문장 크기 조절
        if (PrefHelper.INSTANCE.getTextSize() == 1) {
            font_small.setBackgroundResource(R.drawable.round_set_check);
            font_small.setTextColor(getResources().getColor(R.color.white_text));
        } else if (PrefHelper.INSTANCE.getTextSize() == 2) {
            font_normal.setBackgroundResource(R.drawable.round_set_check);
            font_normal.setTextColor(getResources().getColor(R.color.white_text));
        } else if (PrefHelper.INSTANCE.getTextSize() == 3) {
            font_large.setBackgroundResource(R.drawable.round_set_check);
            font_large.setTextColor(getResources().getColor(R.color.white_text));
        }

        font_small.setOnClickListener(v -> {
            ButtonSound();
            font_small.setBackgroundResource(R.drawable.round_set_check);
            font_small.setTextColor(getResources().getColor(R.color.white_text));
            font_normal.setBackgroundResource(R.drawable.round_set_uncheck);
            font_normal.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            font_large.setBackgroundResource(R.drawable.round_set_uncheck);
            font_large.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            PrefHelper.INSTANCE.setTextSize(1);
            // 15 is below the 20-character limit, so the choice buttons get the regular size, not
            // the long one, until the next question resizes them.
            fontChange(15);
        });

        font_normal.setOnClickListener(v -> {
            ButtonSound();

            font_small.setBackgroundResource(R.drawable.round_set_uncheck);
            font_small.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            font_normal.setBackgroundResource(R.drawable.round_set_check);
            font_normal.setTextColor(getResources().getColor(R.color.white_text));
            font_large.setBackgroundResource(R.drawable.round_set_uncheck);
            font_large.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            PrefHelper.INSTANCE.setTextSize(2);
            fontChange(15);
        });

        font_large.setOnClickListener(v -> {
            ButtonSound();

            font_small.setBackgroundResource(R.drawable.round_set_uncheck);
            font_small.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            font_normal.setBackgroundResource(R.drawable.round_set_uncheck);
            font_normal.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            font_large.setBackgroundResource(R.drawable.round_set_check);
            font_large.setTextColor(getResources().getColor(R.color.white_text));
            PrefHelper.INSTANCE.setTextSize(3);
            fontChange(15);
        });
    }

    /**
     * Handles the popup result: "retry" restarts the quiz, "continue" resumes the countdown, and
     * "select" leaves for the day list or the word book. Other request codes and cancelled results
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TEST && resultCode == RESULT_OK) {
            //정상적으로 처리
            if (null == data) return;
            String str = data.getStringExtra("mode");
            if (str.equals("retry")) {
                RetryGame();
            }
            if (str.equals("continue")) {
                ContinueGame();
            }
            if (str.equals("select")) {
                DaySelect();
            }
        }
    }

    /**
     * Sizes the question from the stored text size 1, 2 or 3, then sizes all four choice buttons
     * and their numbers. A len above 20 picks the long dimension for the choice text; for example,
     * a 24-letter word at size 2 uses blankgame_long_normal, while the numbers keep the regular
     * one. examBtn and numBtn are filled in setQuiz, which runs in onCreate before any font button
     * can be clicked.
     */
    private void fontChange(int len) {
        if (PrefHelper.INSTANCE.getTextSize() == 1) {
            question.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_question_small));
        } else if (PrefHelper.INSTANCE.getTextSize() == 2) {
            question.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_question_normal));
        } else if (PrefHelper.INSTANCE.getTextSize() == 3) {
            question.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_question_large));
        }
        for (int j = 0; j < 4; j++) {
            if (PrefHelper.INSTANCE.getTextSize() == 1) {
                if (len > 20) {
                    examBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_long_small));
                } else {
                    examBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_small));
                }
                numBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_small));
            } else if (PrefHelper.INSTANCE.getTextSize() == 2) {
                if (len > 20) {
                    examBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_long_normal));
                } else {
                    examBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_normal));
                }
                numBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_normal));
            } else if (PrefHelper.INSTANCE.getTextSize() == 3) {
                if (len > 20) {
                    examBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_long_large));
                } else {
                    examBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_large));
                }
                numBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_large));
            }
        }
    }

    /**
     * After a return from the background, recreate() restarts this instance. Otherwise setNextMove
     * launches a new one with game style 14 and the current word-book flag.
     */
    private void RetryGame() {
        if (foreground) {//어플리케이션 백그라운드에서
            this.recreate();
            foreground = false;
        } else {
            if (wordBookMode) {
                setNextMove(this, strStage, strChapter, 14, true);
            } else {
                setNextMove(this, strStage, strChapter, 14, false);
            }

        }
    }

    /**
     * Leaves the quiz for the list it came from and closes this activity: the word book in
     * word-book mode, otherwise the part 2 or part 1 selection screen.
     */
    private void DaySelect() {
        Intent mIntent;
        if (wordBookMode) {
            mIntent = new Intent(this, MyWordActivity.class);
        } else if (part == 2) {
            mIntent = new Intent(this, SelectPart2Act.class);
        } else {
            mIntent = new Intent(this, SelectPart1Act.class);
        }
        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    /**
     * Resumes the countdown that was paused when the popup opened.
     */
    private void ContinueGame() {
        timerProgressBar.resume();
    }


    /**
     * Portrait stacks the study area and the score/timer bar vertically, shows the backgrounds and
     * splits the bar 0.5/0.5. Landscape lays both out horizontally, hides the backgrounds and
     * gives the score 0.7 and the timer 0.3 of the weight sum 1.
     */
    private void orientScreen() {
        ImageView top_bg = findViewById(R.id.top_bg);
        ImageView bottom_bg = findViewById(R.id.bottom_bg);
        LinearLayout study_layout = findViewById(R.id.study_layout);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            study_layout.setOrientation(LinearLayout.VERTICAL);
            top_bg.setVisibility(View.VISIBLE);
            bottom_bg.setVisibility(View.VISIBLE);
            control.setOrientation(LinearLayout.VERTICAL);
            control.setWeightSum(1f);
            id_score.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
            id_timer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));

        } else {
            study_layout.setOrientation(LinearLayout.HORIZONTAL);
            top_bg.setVisibility(View.GONE);
            bottom_bg.setVisibility(View.GONE);
            control.setOrientation(LinearLayout.HORIZONTAL);
            control.setWeightSum(1f);
            id_score.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.7f));
            id_timer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.3f));
        }
    }


    /**
     * Loads the word set and the stored speed, with the content database open only for these
     * calls. Outside word-book mode the query is narrowed by final mode, stage and chapter; in
     * word-book mode only the count gameCnt3 is passed.
     */
    public void dbUpdate() {
        dbManager = (DatabaseManager) getApplicationContext();
        dbManager.openContentDB();
        if (!wordBookMode) {
            testList = dbManager.queryToeicVocaTestWord(finalMode, wordBookMode, strStage, strChapter, gameCnt3);
        } else {
            testList = dbManager.queryToeicVocaTestWord(gameCnt3);
        }
        testSpeed = dbManager.getStudySpeed();
        dbManager.closeContentsDB();
    }


    /**
     * Returns {stage, chapter, no} of the question at idx, the form stored in list for missed
     * words.
     */
    private int[] getWordInfo(int idx) {
        TestSet wordInfo = questionList.get(idx);
        return new int[]{wordInfo.getStage(), wordInfo.getChapter(), wordInfo.getNo()};
    }


    /**
     * Saves the speed, stops and zeroes the countdown and sets its length; unless the speed is 3,
     * it then attaches the timeout and tick listeners and fires the countdown again.
     */
    private void setProgressBar(int speed) {
        //스피드 설정할 수 있도록..
        dbManager = (DatabaseManager) getApplicationContext();
        dbManager.openContentDB();
        dbManager.setStudySpeed(speed);
        dbManager.closeContentsDB();
        testSpeed = speed;
        timerProgressBar.cancel();
        timerProgressBar.setProgress(0);
        if (speed == 0) {
            maxTime = 1000;//10초
        } else if (speed == 1) {
            maxTime = 700;//7초
        } else if (speed == 2) {
            maxTime = 500;//5초
        } else if (speed == 3) {
            maxTime = 0;//0
        }
        timerProgressBar.setMax(maxTime);
        // Speed 3 is the off setting: the bar stays cancelled at 0, so no timeout can end the
        // question.
        if (this.testSpeed == 3) return;
        timerProgressBar.setOnCompleteTimerListener(new OnCompleteTimerListener() {

            @Override
            public void onCompleteTimer(TimerProgressBar progressBar) {
                // The player already answered this question, so the timeout does nothing.
                if (isThrowEvent) {
                    return;
                }
                FailedSound();
                failedVibrator();

                // Disabled views do not pass touches to their OnTouchListener, so no tap can be
                // scored after the timeout.
                questionM1.setEnabled(false);
                questionM2.setEnabled(false);
                questionM3.setEnabled(false);
                questionM4.setEnabled(false);

                View answerBtn = questionBtn.findViewById(examBtn[randomKey].getId());

                int[] drawable = new int[]{R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn};
                answerBtn.setBackgroundResource(drawable[randomKey]);
                TextView textView = (TextView) answerBtn;
                textView.setTextColor(getResources().getColor(R.color.blue_day));
                textView.setPaintFlags(examBtn[randomKey].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

                numBtn[randomKey].setTextColor(getResources().getColor(R.color.white));

                // Finds the mark image by resource name; for example, randomKey 2 gives
                // questionR3.
                int viewID = getResources().getIdentifier("questionR" + (randomKey + 1), "id", getPackageName());
                ImageView img = findViewById(viewID);
                img.setVisibility(View.VISIBLE);
                img.setBackgroundResource(R.drawable.test_dictation_o);


                // -1 matches no slot, so nextQuestionRunnable records the question as missed.
                selectNo = -1;

                answer();
            }
        });

        timerProgressBar.setOnChangeTimerListener(new OnChangeTimerListener() {
            @Override
            public void onChangeTimer(TimerProgressBar progressBar) {
                // Shows progress as seconds and hundredths: progress 735 reads 07:35, and the slow
                // maximum of 1000 reads 10:00.
                int sec = progressBar.getProgress() / 100;
                int mSec = progressBar.getProgress() % 100;
                timer.setText(String.format("%02d:%02d", sec, mSec));
            }
        });
        timerProgressBar.fire();
    }

    /**
     * Draws count rows at random without repeats and removes each one from testSets, so the
     * caller's list shrinks by the rows returned. count is capped at the list size: asking for 4
     * rows from 3 returns all 3 and leaves the list empty, and an empty list gives an empty
     * result. The generator is seeded with the current time.
     */
    private ArrayList<TestSet> getRandomListKey(int count, ArrayList<TestSet> testSets) {
        if (count > testSets.size()) {
            count = testSets.size();
        }
        ArrayList<TestSet> arrayKey = new ArrayList<>();
        Random random = new Random(System.currentTimeMillis());
        for (int i = 0; i < count; i++) {
            int key;
            // With one row left, it is taken directly.
            if (testSets.size() == 1) {
                key = 0;
            } else {
                key = random.nextInt(testSets.size());
            }
            arrayKey.add(testSets.get(key));
            testSets.remove(key);
        }
        return arrayKey;
    }

    /**
     * Updates the header and the score line for testIdx, then lays out the question through
     * setQuiz. In final mode the title reads stage, final title and position; for example, testIdx
     * 2 of 20 gives " (3 / 20)". Otherwise the fixed game title is shown and the position goes to
     * tv_position as "<b>3</b> / 20".
     */
    private void setQuizSetting(boolean isAnimation) {
        dbManager = (DatabaseManager) getApplicationContext();
        dbManager.openContentDB();
        if (finalMode) {

            String str = " (" + (testIdx + 1) + " / " + maxCount + ")";
            title.setText(String.format("%d%s%s", stage, getString(R.string.final_text_title), str));

        } else {
            String position = "<b>" + (testIdx + 1) + "</b> / " + maxCount;
            title.setText(getResources().getString(R.string.game_2));
            tv_position.setText(Html.fromHtml(position));

        }

        // Correct answers over nTotalCnt, for example "7 /20".
        txtscore.setText(Html.fromHtml("<font color=\"#333333\">" + ncorrectTotalCnt + " </font><font color=\"#aaaaaa\"> /" + nTotalCnt + " </font>"));
        dbManager.closeContentsDB();
        setQuiz(isAnimation);

    }


    /**
     * Resets the four choice slots, draws new choices when answerNo is 0, fills the slots and
     * reopens answering. The answer word's Korean meaning is the question and its English spelling
     * goes in slot randomKey. The other three slots show English words from the choice query, not
     * the other testList rows.
     */
    private void setQuiz(boolean isAnimation) {
        questionM1.setEnabled(true);
        questionM2.setEnabled(true);
        questionM3.setEnabled(true);
        questionM4.setEnabled(true);

        questionM1.setBackgroundResource(R.drawable.round_quiz_norbtn);
        questionM2.setBackgroundResource(R.drawable.round_quiz_norbtn);
        questionM3.setBackgroundResource(R.drawable.round_quiz_norbtn);
        questionM4.setBackgroundResource(R.drawable.round_quiz_norbtn);
        questionM1.setTextColor(getResources().getColor(R.color.test_normal_text));
        questionM2.setTextColor(getResources().getColor(R.color.test_normal_text));
        questionM3.setTextColor(getResources().getColor(R.color.test_normal_text));
        questionM4.setTextColor(getResources().getColor(R.color.test_normal_text));
        questionM1.setTypeface(questionM1.getTypeface(), Typeface.NORMAL);
        questionM2.setTypeface(questionM2.getTypeface(), Typeface.NORMAL);
        questionM3.setTypeface(questionM3.getTypeface(), Typeface.NORMAL);
        questionM4.setTypeface(questionM1.getTypeface(), Typeface.NORMAL);
        questionM1.setPaintFlags(questionM1.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
        questionM2.setPaintFlags(questionM2.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
        questionM3.setPaintFlags(questionM3.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
        questionM4.setPaintFlags(questionM4.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);

        questionR1.setVisibility(View.INVISIBLE);
        questionR2.setVisibility(View.INVISIBLE);
        questionR3.setVisibility(View.INVISIBLE);
        questionR4.setVisibility(View.INVISIBLE);
        numM1.setTextColor(getResources().getColor(R.color.exam_nor));
        numM2.setTextColor(getResources().getColor(R.color.exam_nor));
        numM3.setTextColor(getResources().getColor(R.color.exam_nor));
        numM4.setTextColor(getResources().getColor(R.color.exam_nor));


        // answerNo is 0 for a new question; after restore it holds the restored answer, and the
        // restored testList and randomKey are kept.
        if (answerNo == 0) {
            setProgressBar(testSpeed);
            ArrayList<TestSet> testSet;
            // Four rows are drawn from a fresh query of the same word range. If fewer than four
            // come back, the second draw uses what the first left in testSet.
            testList.clear();
            dbManager = (DatabaseManager) getApplicationContext();
            dbManager.openContentDB();
            if (wordBookMode) {
                testSet = dbManager.queryToeicVocaExamWord(gameCnt3);
            } else {
                testSet = dbManager.queryToeicVocaTestWord(finalMode, wordBookMode, strStage, strChapter, gameCnt3);
            }
            testList.addAll(getRandomListKey(4, testSet));
            if (testList.size() < 4) {
                testList.addAll(getRandomListKey(4 - testList.size(), testSet));
            }

            // When the asked word is among the four drawn (same no and chapter), its slot becomes
            // the answer. Otherwise it replaces a random slot; for example, nextInt(4) = 1 puts it
            // in the second slot.
            boolean isAddRandomPosition = true;
            for (TestSet set : testList) {
                if (questionList.get(testIdx).getNo() == set.getNo()
                        && questionList.get(testIdx).getChapter() == set.getChapter()) {
                    randomKey = testList.indexOf(set);
                    isAddRandomPosition = false;
                    break;
                }
            }
            //정답 인덱스 --set randomKey
            Random random = new Random(System.currentTimeMillis());
            if (isAddRandomPosition) {
                randomKey = random.nextInt(4);
                testList.set(randomKey, questionList.get(testIdx));
            }
            dbManager.closeContentsDB();
        }
        // Final mode takes its audio style from finalStyle instead of GameStyle.
        if (finalMode) {//파이널 스테이지 클리어 게임 설정
            studyChapterStyle = finalStyle;
        }

        question.setText(testList.get(randomKey).getWordKor());

        question.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // Audio from an earlier question is stopped, and word audio is queued 500 ms later, only
        // when the orientation still matches creation and the guide dialog is done.
        if (isViewStart == getOrientation()) {
            if (unLockSound) {
                AudioUtil.stopMediaSources();
                if (isGuideDialogDone()) {
                    mHandler.postDelayed(playWordRunnable, 500);
                }


            }
        }
        // Rebuilt on each layout; onTouch, fontChange and the timeout listener index these arrays
        // by slot.
        examBtn = new TextView[]{questionM1, questionM2, questionM3, questionM4};
        examImg = new ImageView[]{questionR1, questionR2, questionR3, questionR4};
        numBtn = new TextView[]{numM1, numM2, numM3, numM4};

        String[][] excloudeWoedNo = null;
        String excloudeEngWoedNo = "";
        dbManager.openContentDB();
        // answerNo takes the answer's word number, so these choices are kept until
        // nextQuestionRunnable zeroes it.
        answerNo = testList.get(randomKey).getNo();
        excloudeEngWoedNo = testList.get(randomKey).getWordEng();
        // Word-book mode queries choices for the answer word with 15 and 1; otherwise the query
        // also uses its stage and chapter, with 40 and 0. The first column of each row is used as
        // choice text.
        if (wordBookMode) {
            excloudeWoedNo = dbManager.queryChoiceWord(excloudeEngWoedNo, 15, 1);
        } else {
            excloudeWoedNo = dbManager.queryChoice(testList.get(randomKey).getWordEng(), testList.get(randomKey).getStage(), testList.get(randomKey).getChapter(), 40, 0);
        }
        dbManager.closeContentsDB();

        LogUtil.e(TAG, "정답" + (randomKey + 1) + ", no = " + answerNo);
        LogUtil.e(TAG, String.format("정답 영어 단어: %s,뜻:%s", excloudeEngWoedNo, excloudeEngWoedNo));
        for (int i = 0; i < 4; i++) {
            // The tag is the slot index that onTouch reads back into selectNo.
            examBtn[i].setTag(i);
            if (i == randomKey) {
                String answer = testList.get(randomKey).getWordEng();
                examBtn[i].setText(answer);
                fontChange(answer.length());
                examBtn[i].setOnTouchListener(this);
            } else {
                // A choice row equal to the answer word is replaced by row 5, so the answer is not
                // shown twice; this needs at least six rows in the query result.
                if (testList.get(randomKey).getWordEng().equals(excloudeWoedNo[i][0])) {
                    String choice = excloudeWoedNo[5][0];
                    examBtn[i].setText(choice);
                    fontChange(choice.length());
                    examBtn[i].setOnTouchListener(this);
                    LogUtil.e(TAG, " 정답과 같은  보기-->" + excloudeWoedNo[i][0]);
                } else {
                    String choice = excloudeWoedNo[i][0];
                    LogUtil.e(TAG, "##보기는-->" + excloudeWoedNo[i][0]);
                    examBtn[i].setText(choice);
                    fontChange(choice.length());
                    examBtn[i].setOnTouchListener(this);
                }
            }
        }
        // Reopens answering, which the previous question locked.
        isThrowEvent = false;
        // Slides the layout in for each later question; onCreate passes false for the first one.
        if (isAnimation) {
            Animation ani = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
            studyBack.startAnimation(ani);
        }
    }


    /**
     * Scores a choice on the first ACTION_DOWN of a question: marks the tapped slot, also
     * highlights the correct slot on a wrong tap, then calls answer(). isThrowEvent drops every
     * later touch until setQuiz clears it. Returning true for down and up consumes the gesture;
     * other actions return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        int[] drawable = new int[]{R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn};

        selectNo = (Integer) v.getTag();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!isThrowEvent) {
                    isThrowEvent = true;
                    examBtn[selectNo].setBackgroundResource(drawable[selectNo]);
                    examImg[selectNo].setVisibility(View.VISIBLE);
                    // A right tap adds to the score and appends the word's idx; for example, idx
                    // 45 turns "12," into "12,45,".
                    if (selectNo == randomKey) {
                        SucessSound();
                        correct++;
                        answerCount++;
                        ncorrectCnt++;
                        ncorrectTotalCnt = ncorrectCnt;

                        int idx = testList.get(selectNo).getIdx();
                        strIdxArray += idx + ",";

                        ncorrectTotalCnt = ncorrectCnt;
                        examBtn[selectNo].setBackgroundResource(drawable[selectNo]);

                        examBtn[selectNo].setTextColor(getResources().getColor(R.color.blue_day));

                        numBtn[selectNo].setTextColor(getResources().getColor(R.color.white));
                        examBtn[selectNo].setPaintFlags(examBtn[selectNo].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                        examImg[selectNo].setBackgroundResource(R.drawable.test_dictation_o);
                    } else {
                        // A wrong tap gets the X mark, and the correct slot is then shown the same
                        // way the timeout listener shows it.
                        FailedSound();
                        failedVibrator();

                        examBtn[selectNo].setBackgroundResource(R.drawable.round_quiz_norbtn);
                        examImg[selectNo].setBackgroundResource(R.drawable.test_dictation_x);
                        numBtn[selectNo].setTextColor(getResources().getColor(R.color.test_theme_text));

                        View answerBtn = questionBtn.findViewById(examBtn[randomKey].getId());
                        answerBtn.setBackgroundResource(drawable[randomKey]);
                        TextView textView = (TextView) answerBtn;
                        textView.setTextColor(getResources().getColor(R.color.blue_day));
                        numBtn[randomKey].setTextColor(getResources().getColor(R.color.white));
                        textView.setPaintFlags(examBtn[randomKey].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

                        int viewID = getResources().getIdentifier("questionR" + (randomKey + 1), "id", getPackageName());
                        ImageView img = findViewById(viewID);
                        img.setVisibility(View.VISIBLE);
                        img.setBackgroundResource(R.drawable.test_dictation_o);
                    }

                    answer();
                }
                return true;
            case MotionEvent.ACTION_UP:
                return true;
        }
        return false;
    }

    /**
     * Posted by setQuiz; it speaks the answer's English sound only for chapter styles 8 and 10,
     * and plays nothing for other styles.
     */
    private Runnable playWordRunnable = new Runnable() {

        @Override
        public void run() {
            if (studyChapterStyle == 8) {
                playSpeech(testList.get(randomKey).getSoundEng());
            } else if (studyChapterStyle == 10) {
                playSpeech(testList.get(randomKey).getSoundEng());
            }

        }
    };


    /**
     * Called after a tap or a timeout: drops any word audio not yet played and posts
     * nextQuestionRunnable at once, so scoring runs after the current touch or timer callback
     * returns.
     */
    public void answer() {
        mHandler.removeCallbacks(playWordRunnable);
        mHandler.postDelayed(nextQuestionRunnable, 0);
    }

    /**
     * Stops the countdown, records a miss in list when selectNo is not the answer slot, and moves
     * on. Before the last question it advances testIdx, zeroes answerNo so setQuiz draws new
     * choices, and schedules nextQuizSpeed after the speed's delay plus 500 ms. Slow gives 1500
     * ms, and the off setting falls into the fast branch, giving 1000 ms. After the last question
     * it calls done().
     */
    private Runnable nextQuestionRunnable = new Runnable() {

        @Override
        public void run() {
            timerProgressBar.cancel();
            timerProgressBar.setProgress(0);
            if (selectNo == randomKey) {
                answerCount++;
            } else {
                list.add(getWordInfo(testIdx));
            }

            if (testIdx < maxCount - 1) {
                testIdx++;
                answerNo = 0;
                int delayTime;
                if (testSpeed == 0) {//느린속도
                    delayTime = 1000;
                } else if (testSpeed == 1) {//보통속도
                    delayTime = 700;
                } else {//빠른속도
                    delayTime = 500;
                }
                mHandler.postDelayed(nextQuizSpeed, delayTime + 500);
            } else {
                testIdx = 0;
                done();

            }
        }
    };


    /**
     * Refreshes the score line and lays out the next question with the slide animation.
     */
    private Runnable nextQuizSpeed = new Runnable() {

        @Override
        public void run() {

            txtscore.setText(Html.fromHtml("<font color=\"#333333\">" + ncorrectTotalCnt + " </font><font color=\"#aaaaaa\"> /" + nTotalCnt + " </font>"));
            setQuizSetting(true);


        }
    };

    /**
     * Restarts this activity with the given stage, chapter and mode and the other extras onCreate
     * read, with clear-top and single-top flags, and closes the current one.
     */
    public void setNextMove(Context context, String strStage, String strChapter, int gameStyle, boolean wordbookmode) {
        dbManager = (DatabaseManager) getApplication();

        dbManager.openContentDB();
        dbManager.closeContentsDB();

        // The extras repeat what onCreate reads; stage, chapter, finalMode, finalStyle, part and
        // selectDays come from this instance's fields.
        Intent intent = new Intent(context, WordQuizActivity.class);
        intent.putExtra("studyNextSteps", 0);
        intent.putExtra("NEXT", 0);
        intent.putExtra("CHAPTER", strChapter);
        intent.putExtra("STAGE", strStage);
        intent.putExtra("stage", stage);
        intent.putExtra("chapter", chapter);
        intent.putExtra("GameStyle", nGameStyle);
        intent.putExtra("finalMode", finalMode);
        intent.putExtra("finalStyle", finalStyle);
        intent.putExtra("PART", part);
        intent.putExtra("selectDays", selectDays);
        intent.putExtra("wordBookMode", wordbookmode);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        startActivity(intent);
    }


    public void done() {
        // Final mode ends as stage play does, with the status update and the result screen.
        if (strIdxArray.equals("") || strIdxArray == null) {
            // With no correct answers, the list sent is this placeholder; otherwise the trim below
            // turns, for example, "12,45," into "12,45".
            strIdxArray = "0,0";
        }
        // 마지막에 있는 ,는 빼기
        String correctIdxArray = strIdxArray.replaceAll(",$", "").replaceAll("$,", "");

        // Stage play marks this stage and chapter with status 2 and reports ncorrectTotalCnt over
        // nTotalCnt, for example "7/20", with the unshuffled gameWordList.
        if (!wordBookMode) {
            dbManager = (DatabaseManager) getApplication();
            dbManager.openContentDB();
            dbManager.setStatus(stage, chapter, 2);
            dbManager.closeContentsDB();

            Intent mIntent = new Intent(this, FinishStudyActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String mScore = String.valueOf(ncorrectTotalCnt) + "/" + String.valueOf(nTotalCnt);
            mIntent.putExtra("selectDays", selectDays);
            mIntent.putExtra("gamemode", strGamemode);
            mIntent.putExtra("CHAPTER", strChapter);
            mIntent.putExtra("STAGE", strStage);
            mIntent.putExtra("SCORE", mScore);
            LogUtil.e(TAG, "Corrected WordList---->" + correctIdxArray);
            mIntent.putExtra("correct_num", correctIdxArray);
            mIntent.putExtra("cnt", gameCnt3);
            mIntent.putExtra("PART", part);
            mIntent.putExtra("chapter", chapter);
            mIntent.putExtra("stage", stage);

            mIntent.putExtra("wordBookMode", wordBookMode);
            mIntent.putParcelableArrayListExtra("gamewordList", gameWordList);
            startActivity(mIntent);
            finish();
        } else {
            // Word-book mode skips the status update and reports ncorrectCnt over maxCount with
            // questionList, without stage, chapter or part extras.
            Intent mIntent = new Intent(this, FinishStudyActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("SCORE", ncorrectCnt + "/" + maxCount);
            mIntent.putExtra("gamemode", strGamemode);
            mIntent.putExtra("correct_num", correctIdxArray);
            mIntent.putExtra("cnt", gameCnt3);
            mIntent.putExtra("wordBookMode", wordBookMode);
            mIntent.putParcelableArrayListExtra("gamewordList", questionList);
            startActivity(mIntent);
            finish();
        }
    }

    /**
     * Releases the playback sources when a word's audio finishes.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        AudioUtil.stopMediaSources();
    }

    /**
     * Runs when this activity handles the change itself; only the orientation layout is redone,
     * and the quiz state stays as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientScreen();
    }

    /**
     * Hands the quiz state to the next instance when the activity is recreated, and restore()
     * reads the same keys back. The lists go across as the same objects this instance holds.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        HashMap<String, Object> object = new HashMap<>();
        object.put("stage", stage);
        object.put("chapter", chapter);
        object.put("studyNextSteps", studyNextSteps);
        object.put("testIdx", testIdx);
        object.put("answerCount", answerCount);
        object.put("ncorrectCnt", ncorrectCnt);
        object.put("ncorrectTotalCnt", ncorrectTotalCnt);
        object.put("strIdxArray", strIdxArray);
        object.put("list", list);
        object.put("finalMode", finalMode);
        object.put("finalStyle", finalStyle);
        object.put("finalStyle", finalStyle);
        object.put("testList", testList);
        object.put("questionList", questionList);
        object.put("randomKey", randomKey);
        object.put("answerNo", answerNo);
        return object;
    }

    /**
     * Does nothing on a normal start. After a configuration change it brings back the quiz
     * position, score, correct ids, choice lists and the answer slot.
     */
    private void restore() {
        HashMap<String, Object> object = (HashMap<String, Object>) getLastCustomNonConfigurationInstance();
        if (object != null) {
            // The values come back as boxed numbers, so each is turned to text and parsed.
            stage = Integer.parseInt(object.get("stage").toString());
            chapter = Integer.parseInt(object.get("chapter").toString());
            studyNextSteps = Integer.parseInt(object.get("studyNextSteps").toString());
            testIdx = Integer.parseInt(object.get("testIdx").toString());
            answerCount = Integer.parseInt(object.get("answerCount").toString());
            ncorrectCnt = Integer.parseInt(object.get("ncorrectCnt").toString());
            ncorrectTotalCnt = Integer.parseInt(object.get("ncorrectTotalCnt").toString());
            strIdxArray = (String) object.get("strIdxArray");

            list = (ArrayList<int[]>) object.get("list");
            finalMode = (boolean) object.get("finalMode");
            finalStyle = Integer.parseInt(object.get("finalStyle").toString());

            testList = (ArrayList<TestSet>) object.get("testList");
            questionList = (ArrayList<TestSet>) object.get("questionList");
            randomKey = Integer.parseInt(object.get("randomKey").toString());
            answerNo = Integer.parseInt(object.get("answerNo").toString());
        }
    }

    /**
     * Drops a receiver left over from an earlier lock. If the screen is still locked, a receiver
     * waits for the unlock before it resumes the countdown. Otherwise the countdown stays paused
     * while the guide dialog is open, and onFinishGuideDialog resumes it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
        }

        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            unlockReceiver = new UnlockReceiver();
            registerReceiver(unlockReceiver, filter);    //리시버 등록
        } else {//락스크린이 잠겨있는 것이 아니면
            if (!isGuideDialogDone()) {
                timerProgressBar.pause();
            }
        }

    }

    /**
     * Marks the app as backgrounded when the window had no focus, so onStart can show the pause
     * popup.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (!isWindowFocused) {
            isAppBackground = true;
        }


    }

    /**
     * On return from the background, opens the pause popup once and sets foreground, so that a
     * retry recreates this instance.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (isAppBackground) {
            isAppBackground = false;

            onGameStop();

            foreground = true;
        }
    }

    /**
     * Opens the popup with the same result handling as the stop button and pauses the countdown,
     * both on the UI thread.
     */
    private void onGameStop() {
        runOnUiThread(() -> {
            Intent mIntent = new Intent(this, PopupDialog.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(mIntent, REQUEST_TEST);


            timerProgressBar.pause();
        });
    }


    /**
     * The countdown stops whenever the activity is paused; the popup, the unlock receiver or the
     * guide dialog resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        timerProgressBar.pause();
    }


    /**
     * An open settings panel is closed first and the quiz stays. Otherwise word-book mode returns
     * to the word book, and any other mode just finishes.
     */
    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

        if (isControViewShow) {
            findViewById(R.id.setting_head).setVisibility(View.GONE);
            findViewById(R.id.btnstop).setVisibility(View.VISIBLE);
            isControViewShow = false;
            return;
        }

        if (wordBookMode) {
            Intent intent = new Intent(this, MyWordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the next question and word audio still waiting, so a closed quiz lays out nothing.
        mHandler.removeCallbacksAndMessages(null);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is caught here.
        if (unlockReceiver != null) {
            try {
                unregisterReceiver(unlockReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Resumes the countdown on the first unlock and unregisters itself, clearing the field so that
     * onResume and onDestroy do not unregister it again.
     */
    private class UnlockReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                timerProgressBar.resume();

                if (unlockReceiver != null) {
                    unregisterReceiver(unlockReceiver);
                    unlockReceiver = null;
                }
            }
        }
    }

    /**
     * Resumes the countdown that onResume held paused while the guide dialog was showing.
     */
    @Override
    public void onFinishGuideDialog() {
        super.onFinishGuideDialog();
        timerProgressBar.resume();
    }

}
