/*
 * Runs a fill-in-the-blank quiz. Each round shows an example sentence with the target word blanked
 * out, plus four choices, one of which is the target. initUI loads words through DatabaseManager
 * and shuffles them into questionList. setQuizSetting and setQuiz then build one round, and a
 * TimerProgressBar counts down. A touch in onTouch or the timer running out marks the round and
 * calls answer(), which posts nextQuestionRunnable. That runnable either schedules nextQuizSpeed
 * to build the next round or calls done() to open the result screen. The fields testIdx,
 * randomKey, answerNo, testList and questionList carry the game between these steps and are kept
 * across a configuration change by onRetainCustomNonConfigurationInstance and restore.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalnozo.app.gosivoca.db.dataset.StyleIndex;
import com.jalnozo.app.gosivoca.db.dataset.TestSet;
import com.jalnozo.app.gosivoca.db.dataset.TestSet_Exam;
import com.jalnozo.app.gosivoca.log.LogUtil;
import com.jalnozo.app.gosivoca.ui.UIBottomBtnActivity;
import com.jalnozo.app.gosivoca.ui.customtheme.CustomTheme;
import com.jalnozo.app.gosivoca.ui.progressbar.TimerProgressBar;
import com.jalnozo.app.gosivoca.ui.timer.OnChangeTimerListener;
import com.jalnozo.app.gosivoca.ui.timer.OnCompleteTimerListener;
import com.jalnozo.app.gosivoca.util.AudioUtil;
import com.jalnozo.app.gosivoca.util.PrefHelper;
import com.jalnozo.app.gosivoca.widget.PopupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 예문 빈칸 넣기 게임
 예문의 빈칸에 들어갈 단어를 네 개의 보기 중에서 고른다.
 */

public class BlankQuizActivity extends UIBottomBtnActivity implements View.OnTouchListener {
    /**
     * Read in onStop: when it is false at stop time, the stop counts as going to the background,
     * and onStart then shows the pause popup.
     */
    static boolean isWindowFocused;

    /**
     * Loaded in dbUpdate for the selected style; setQuizSetting reads the entry at studyNextSteps.
     */
    private ArrayList<StyleIndex> styleIndexList = new ArrayList<>(); // 스타일별 단계
    /**
     * Starts as every loaded word, is emptied into questionList by getRandomListKey, and from then
     * on holds the four choices of the current round in button order.
     */
    private ArrayList<TestSet> testList = new ArrayList<>(); // 테스트용 대상
    /**
     * The questions in random order; testIdx indexes it, and its size sets maxCount outside final
     * mode.
     */
    private ArrayList<TestSet> questionList = new ArrayList<>(); // 테스트용 전체 문제
    /**
     * One {stage, chapter, no} entry is appended per finished question in nextQuestionRunnable,
     * and the list survives a configuration change through the retained map.
     */
    private ArrayList<int[]> list = new ArrayList<>();
    /**
     * Copied from testList before the shuffle empties it, so it keeps every loaded word; done()
     * hands it to the result screen as "gamewordList".
     */
    public ArrayList<TestSet_Exam> gameWordList = new ArrayList<>();//인터페이스 결과 화면 단어

    private DatabaseManager dbManager;

    TimerProgressBar timerProgressBar;

    LinearLayout time;
    private LinearLayout id_timer; // 타이머
    private LinearLayout id_score; // 스코어
    private LinearLayout control;
    Button menuLeft, menuRight;

    private boolean isMenuOpen;

    /**
     * True while the settings header is shown and the stop button hidden; onBackPressed closes the
     * panel first instead of leaving.
     */
    boolean isControViewShow;


    ActivitySelectgameBinding binding;
    LinearLayout questionBtn, questionBtnLand1, questionBtnLand2, linear01, studyBack; // 보기 선지 들어간 영역

    private TextView txtscore; // 맞힌 문제수/전체 문제수
    TextView title, tv_position, question, questionM1, questionM2, questionM3, questionM4, timer; // 타이머 텍스트
    TextView numM1, numM2, numM3, numM4; // 문제 번호
    ImageView questionR1, questionR2, questionR3, questionR4, btnstop; // 답안
    /**
     * The four choice views, rebuilt in setQuiz each round; position i matches the tag set on the
     * button, so onTouch and the timer handler index all three arrays with the same 0..3 value.
     */
    TextView[] examBtn; // 당락 버튼
    ImageView[] examImg; // 당락 이미지
    TextView[] numBtn; // 문제 번호 버튼
    private String strChapter; // 챕터명
    private String strStage; // 스테이지명
    String selectDays = "";
    private int stage, chapter; // 스테이지, 챕터 정보
    /**
     * Speed code: 0, 1 and 2 are timed rounds with 2000, 1500 and 1000 as the progress maximum; 3
     * turns the timer off. It is stored in the database by setProgressBar.
     */
    private int testSpeed; // 테스트 시간 정보
    /**
     * Used as the word count for every word query and sent to the result screen as "cnt".
     */
    int gameCnt4; // 세팅값에서 가져온 진행 단어 개수
    /**
     * Progress maximum matching testSpeed; 0 when the timer is off.
     */
    private int maxTime;

    /**
     * Request code for PopupDialog; onActivityResult acts only on results carrying this code.
     */
    private int REQUEST_TEST = 1;

    /**
     * Number of questions in a game: 30 in final mode, otherwise one per entry of questionList.
     */
    private int maxCount; // max 사이즈
    /**
     * Zero-based index of the current question in questionList; it runs from 0 to maxCount - 1 and
     * is reset to 0 when the game ends.
     */
    private int testIdx;
    /**
     * randomKey is the 0..3 position of the correct choice in this round; selectNo is the touched
     * position, set to -1 when the timer runs out.
     */
    private int randomKey, selectNo;
    /**
     * Equal to maxCount; used as the denominator of the on-screen and result scores.
     */
    private int nTotalCnt;
    /**
     * Count of correct answers so far, raised by ncorrectCnt on each right touch.
     */
    private int ncorrectTotalCnt;
    private int ncorrectCnt = 1;
    /**
     * Word number of the round's answer. 0 means setQuiz must load fresh choices. It stays nonzero
     * within a round, so a round restored after a configuration change reuses the retained
     * testList and randomKey.
     */
    private int answerNo;
    private int finalStyle;
    /**
     * Index into styleIndexList; it comes from the intent and defaults to 0.
     */
    private int studyNextSteps;

    /**
     * Comma-terminated idx values of correctly answered words, e.g. "12,40,"; done() trims it
     * before sending it on.
     */
    String strIdxArray = "";
    /**
     * Set by the first touch of a round. While it is set, later touches and the timer's completion
     * handler do nothing, until setQuiz clears it for the next round.
     */
    private boolean isThrowEvent = false;//터치 방지
    private boolean wordBookMode = false;
    private boolean finalMode;

    private boolean unLockSound = true;
    /**  백그라운드 전환 여부 */
    private boolean isAppBackground;
    /** 백그라운드에서 게임으로 복귀를 했을때 한번만 팝업을 처리하기위해서 구분
     * retry->게임재시작
     * continue->계속하기
     */
    boolean foreground;

    int isLandscape;

    /**
     * Main-thread handler that posts the delayed next-question runnables; onDestroy clears it.
     */
    Handler mHandler = new Handler();
    /**
     * Non-null only while registered for the unlock broadcast; each place that unregisters it also
     * sets it back to null.
     */
    private UnlockReceiver unlockReceiver;

    String wor_eng;
    /**
     * Level from the intent; DaySelect chooses SelectPart1Act for 1 and SelectPart2Act for 2.
     */
    int part;

    /**
     * Sent to the result screen as "gamemode".
     */
    private String strGamemode = "game4";

    /**
     * Handles the answer from PopupDialog: "retry" restarts the game, "continue" resumes the timer
     * from where it paused, and "select" goes back to day selection. A result other than RESULT_OK
     * leaves the timer paused.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_TEST) {
            if (resultCode == RESULT_OK) {
                String mode = data.getExtras().getString("mode");
                if (mode.equals("retry")) {
                    RetryGame();
                }
                if (mode.equals("continue")) {
                    timerProgressBar.resume();
                }
                if (mode.equals("select")) {
                    DaySelect();
                }
            }


        }

    }


    /**
     * initUI must run before orientScreen, because orientScreen lays out the control, id_score and
     * id_timer views that initUI looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_selectgame);
        binding.setLifecycleOwner(this);
        initUI();
        orientScreen();

    }

    /**
     * Reads the intent and settings, loads words, builds the question order, restores retained
     * state, then starts the timer and lays out the first round. restore has to come after
     * questionList is built so that retained values replace the fresh ones.
     */
    private void initUI() {
        this.isLandscape = getOrientation();
        control = findViewById(R.id.control);
        id_timer = findViewById(R.id.id_timer);
        id_score = findViewById(R.id.id_score);
        tv_position = findViewById(R.id.tv_position);
        time = findViewById(R.id.time);
        timerProgressBar = findViewById(R.id.progressBar);
        timer = findViewById(R.id.timer);
        linear01 = findViewById(R.id.linear01);
        questionBtn = findViewById(R.id.questionBtn); // 선지버튼 영역
        btnstop = findViewById(R.id.btnstop);

        // 게임 모드  ==================================//

        Bundle extras = getIntent().getExtras();
        part = extras.getInt("PART"); // 레벨

        // 세팅으로 설정한 개수만큼 보여준다 (없으면 20개로 저장)
        gameCnt4 = ((DatabaseManager) getApplicationContext()).pref_Load_game4Cnt(); // 설정값 단어 개수
        // A stored count of 0 means none was saved; 20 is written and read back, so the game uses
        // the stored value.
        if (gameCnt4 == 0) {
            ((DatabaseManager) getApplicationContext()).pref_Save_game4Cnt(20);
            gameCnt4 = ((DatabaseManager) getApplicationContext()).pref_Load_game4Cnt();
        }
       // Toggles the settings header: opening it hides the stop button and closing it shows the
       // button again, with isControViewShow tracking which state is on screen.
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

        // 상단===============================//
        question = findViewById(R.id.question); // 퀴즈 문제
        questionBtnLand1 = findViewById(R.id.questionBtnLand1);
        questionBtnLand2 = findViewById(R.id.questionBtnLand2);

        title = findViewById(R.id.study_chpater_title);
        studyBack = findViewById(R.id.study_main_layout); // 배경
        txtscore = findViewById(R.id.txtscore); // 스코어

        // Any theme other than index 0 gets a transparent background in place of the layout's own.
        if (CustomTheme.themeIndex!=0){
            // 배경 색상 없애기
            studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Intent intent = getIntent();
        strStage = intent.getStringExtra("STAGE");
        strChapter = intent.getStringExtra("CHAPTER");

        // Defaults to 0, the first entry of styleIndexList.
        studyNextSteps = intent.getIntExtra("studyNextSteps", 0); // 학습 단계 수()
        stage = intent.getIntExtra("stage", -1);
        chapter = intent.getIntExtra("chapter", -1);
        finalMode = intent.getBooleanExtra("finalMode", false);
        finalStyle = intent.getIntExtra("finalStyle", -1);

        selectDays = intent.getStringExtra("selectDays");
        part = intent.getExtras().getInt("PART"); // 레벨
        wordBookMode = intent.getBooleanExtra("wordBookMode", false); // 단어장 모드 구분

        selectDays = intent.getStringExtra("selectDays"); // 선택된 날

        ImageView home = findViewById(R.id.home); // 홈 버튼
        home.setOnClickListener(v -> {
            ButtonSound();
            onBackPressed();
        });

        // dbUpdate fills testList and testSpeed; onGameSetting reads testSpeed to highlight the
        // saved speed, so the order of these calls matters.
        dbUpdate(); // DB Update
        onGameSetting();
        // The copy is taken here, before getRandomListKey removes every entry from testList below.
        gameWordList = (ArrayList<TestSet_Exam>) testList.clone(); // 단어
        questionR1 = findViewById(R.id.questionR1); // 보기 버튼 O/X 모양
        questionR2 = findViewById(R.id.questionR2);
        questionR3 = findViewById(R.id.questionR3);
        questionR4 = findViewById(R.id.questionR4);

        questionM1 = findViewById(R.id.questionM1); // 보기 버튼
        questionM2 = findViewById(R.id.questionM2);
        questionM3 = findViewById(R.id.questionM3);
        questionM4 = findViewById(R.id.questionM4);

        numM1 = findViewById(R.id.num1); // 보기 선지 번호
        numM2 = findViewById(R.id.num2);
        numM3 = findViewById(R.id.num3);
        numM4 = findViewById(R.id.num4);

        // Asking for testList.size() items moves every loaded word into questionList in random
        // order and leaves testList empty until setQuiz refills it with four choices.
        questionList.addAll(getRandomListKey(testList.size(), testList));
        // Final mode fixes the game at 30 questions; both other branches use one question per
        // loaded word.
        if (finalMode) {
            maxCount = 30;
        } else {
            if (wordBookMode) {
                maxCount = questionList.size();
            } else {

                maxCount = questionList.size();
            }
        }
        nTotalCnt = maxCount;
        // After a configuration change this swaps in the retained indexes, score and lists, so the
        // game continues at the same question instead of starting over.
        restore();
        setProgressBar(testSpeed);
        setQuizSetting(false);
        initGuideDialog(this.testIdx, 14);  //튜토리얼
        // Pauses the countdown and opens the pause popup; its choice comes back through
        // onActivityResult with REQUEST_TEST.
        btnstop.setOnClickListener(view -> {
            timerProgressBar.pause();
            Intent popupIntent = new Intent(this, PopupDialog.class);
            popupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(popupIntent, REQUEST_TEST);
        });
    }

    /**
     * Highlights the saved speed and font-size buttons and wires their handlers. Each speed button
     * checks itself, unchecks the other three and passes its code to setProgressBar: slow 0,
     * normal 1, past 2, off 3. That call saves the code and restarts the timer from zero.
     */
    private void onGameSetting() {
        Button fontSmall = findViewById(R.id.font_small);
        Button fontNormal = findViewById(R.id.font_normal);
        Button fontLarge = findViewById(R.id.font_large);
        final Button studySpeedStop = findViewById(R.id.speed_off);
        final Button studySpeed1 = findViewById(R.id.speed_slow);
        final Button studySpeed2 = findViewById(R.id.speed_normal);
        final Button studySpeed3 = findViewById(R.id.speed_past);

        // testSpeed was filled by dbUpdate; a value outside 0..3 leaves no speed button
        // highlighted.
        if (testSpeed == 0) {
            studySpeed1.setBackgroundResource(R.drawable.round_set_check);
            studySpeed1.setTextColor(getResources().getColor(R.color.white_text));
        } else if (testSpeed == 1) {
            studySpeed2.setBackgroundResource(R.drawable.round_set_check);
            studySpeed2.setTextColor(getResources().getColor(R.color.white_text));
        } else if (testSpeed == 2) {
            studySpeed3.setBackgroundResource(R.drawable.round_set_check);
            studySpeed3.setTextColor(getResources().getColor(R.color.white_text));
        } else if (testSpeed == 3) {
            studySpeedStop.setBackgroundResource(R.drawable.round_set_check);
            studySpeedStop.setTextColor(getResources().getColor(R.color.white_text));
        }

        studySpeedStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ButtonSound();

                studySpeedStop.setBackgroundResource(R.drawable.round_set_check);
                studySpeedStop.setTextColor(getResources().getColor(R.color.white_text));

                studySpeed1.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed1.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed2.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed2.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed3.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed3.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                // Code 3 saves "off"; setProgressBar then sets a maximum of 0 and returns without
                // starting the timer.
                setProgressBar(3);
            }
        });

        studySpeed1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonSound();

                studySpeedStop.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeedStop.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed1.setBackgroundResource(R.drawable.round_set_check);
                studySpeed1.setTextColor(getResources().getColor(R.color.white_text));

                studySpeed2.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed2.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed3.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed3.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                setProgressBar(0);

            }
        });


        studySpeed2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonSound();

                studySpeedStop.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeedStop.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed1.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed1.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed2.setBackgroundResource(R.drawable.round_set_check);
                studySpeed2.setTextColor(getResources().getColor(R.color.white_text));

                studySpeed3.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed3.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                setProgressBar(1);
            }
        });

        studySpeed3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonSound();
                studySpeedStop.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeedStop.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed1.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed1.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed2.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed2.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed3.setBackgroundResource(R.drawable.round_set_check);
                studySpeed3.setTextColor(getResources().getColor(R.color.white_text));
                setProgressBar(2);
            }
        });
        // 글자크기 설정
        int textSize = PrefHelper.INSTANCE.getTextSize();
        // Sizes 1, 2 and 3 are small, normal and large; each font handler saves its size and then
        // calls fontChange to apply it at once.
        if (textSize == 1) {
            fontSmall.setBackgroundResource(R.drawable.round_set_check);
            fontSmall.setTextColor(getResources().getColor(R.color.white_text));
        } else if (textSize == 2) {
            fontNormal.setBackgroundResource(R.drawable.round_set_check);
            fontNormal.setTextColor(getResources().getColor(R.color.white_text));
        } else if (textSize == 3) {
            fontLarge.setBackgroundResource(R.drawable.round_set_check);
            fontLarge.setTextColor(getResources().getColor(R.color.white_text));
        }


        fontSmall.setOnClickListener(v -> {
            ButtonSound();

            fontSmall.setBackgroundResource(R.drawable.round_set_check); // 작음
            fontSmall.setTextColor(getResources().getColor(R.color.white_text));

            fontNormal.setBackgroundResource(R.drawable.round_set_uncheck);
            fontNormal.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

            fontLarge.setBackgroundResource(R.drawable.round_set_uncheck);
            fontLarge.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            PrefHelper.INSTANCE.setTextSize(1);
            // 15 is not above 20, so every choice gets the regular size for its level until
            // setQuiz measures the real choice texts in the next round.
            fontChange(15);

        });

        fontNormal.setOnClickListener(v -> {
            ButtonSound();

            fontSmall.setBackgroundResource(R.drawable.round_set_uncheck); // 작음
            fontSmall.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

            fontNormal.setBackgroundResource(R.drawable.round_set_check);
            fontNormal.setTextColor(getResources().getColor(R.color.white_text));

            fontLarge.setBackgroundResource(R.drawable.round_set_uncheck);
            fontLarge.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            PrefHelper.INSTANCE.setTextSize(2);
            fontChange(15);
        });

        fontLarge.setOnClickListener(v -> {
            ButtonSound();

            fontSmall.setBackgroundResource(R.drawable.round_set_uncheck); // 작음
            fontSmall.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

            fontNormal.setBackgroundResource(R.drawable.round_set_uncheck);
            fontNormal.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

            fontLarge.setBackgroundResource(R.drawable.round_set_check);
            fontLarge.setTextColor(getResources().getColor(R.color.white_text));
            PrefHelper.INSTANCE.setTextSize(3);
            fontChange(15);

        });

    }

    /**
     * Applies the saved text size: the sentence gets its small, normal or large dimension. All
     * four choice buttons get the long variant when exam_lenth is over 20 and the regular one
     * otherwise, and the number labels always use the regular size. Because one length is applied
     * to all four buttons, the last call in setQuiz's loop decides the size: with choice lengths
     * 25, 8, 8, 8 the buttons end up regular.
     */
    private void fontChange(int exam_lenth) {

        LogUtil.e(TAG, "exam_lenth 사이즈-->" + exam_lenth);
        int textSize = PrefHelper.INSTANCE.getTextSize();
        if (textSize == 1) {
            question.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_question_small));
        } else if (textSize == 2) {
            question.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_question_normal));
        } else if (textSize == 3) {
            question.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_question_large));
        }

        // examBtn and numBtn must already be built, which setQuiz does before its first call here.
        for (int j = 0; j < 4; j++) {
            int textSize1 = PrefHelper.INSTANCE.getTextSize();
            if (textSize1 == 1) {
                if (exam_lenth > 20) {
                    examBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_long_small));
                } else {
                    examBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_small));
                }
                numBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_small)); // 번호
            } else if (textSize1 == 2) {
                if (exam_lenth > 20) {
                    examBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_long_normal));
                } else {
                    examBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_normal));
                }
                numBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_normal)); // 번호
            } else if (textSize1 == 3) {
                if (exam_lenth > 20) {
                    examBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_long_large));
                } else {
                    examBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_large));
                }
                numBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.blankgame_large)); // 번호
            }
        }
    }

    /**
     * Portrait stacks the study layout and control vertically, shows the top and bottom images and
     * splits score and timer 0.5 / 0.5. Landscape lays them out horizontally, hides the images and
     * splits 0.7 / 0.3. Runs from onCreate and on each handled configuration change.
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
            control.setWeightSum(1.0f);
            this.id_score.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f));
            this.id_timer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f));
        } else {
            study_layout.setOrientation(LinearLayout.HORIZONTAL);
            top_bg.setVisibility(View.GONE);
            bottom_bg.setVisibility(View.GONE);
            control.setOrientation(LinearLayout.HORIZONTAL);
            control.setWeightSum(1.0f);
            this.id_score.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.7f));
            this.id_timer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.3f));
        }

    }

    /**
     * Opens the content database, loads the word list, the style steps and the saved speed, then
     * closes it; the caller reads testList, styleIndexList and testSpeed afterwards.
     */
    public void dbUpdate() {
        dbManager = ((DatabaseManager) getApplicationContext());
        dbManager.openContentDB();

        // Word-book mode queries by count alone; the other modes query by final flag, stage name,
        // chapter name and count.
        if (!wordBookMode) {
            testList = dbManager.queryToeicVocaExamWord(finalMode, wordBookMode, strStage, strChapter, gameCnt4);
        } else {
            testList = dbManager.queryToeicVocaExamWord(this.gameCnt4);
        }

        int selectStyleNo = dbManager.getSelectStyleNo();
        styleIndexList = dbManager.queryStyleIndexByStyleNo(selectStyleNo);
        //디비에 있는 시간을 가져온다
        testSpeed = dbManager.getStudySpeed();
        dbManager.closeContentsDB();
    }

    /**
     * Packs the stage, chapter and number of the question at testIdx for the answered-words list.
     */
    private int[] getWordInfo(int testIdx) {
        TestSet q = questionList.get(testIdx);
        return new int[]{q.getStage(), q.getChapter(), q.getNo()};
    }


    /**
     * 선택한 날을 클릭하면 넘어가는 처리를 위해서 다시 데이 셀렉스로 넘어간다.
     */
    private void DaySelect() {
        // Word-book games return to MyWordActivity, other games to the selection screen for part 1
        // or 2. CLEAR_TOP with SINGLE_TOP brings back an existing instance rather than stacking a
        // new one, and this activity then finishes.
        Intent intent = null;
        if (wordBookMode) {
            intent = new Intent(this, MyWordActivity.class);
        } else {

            if (part == 1) {
                intent = new Intent(this, SelectPart1Act.class);
            } else if (part == 2) {
                intent = new Intent(this, SelectPart2Act.class);
            }

        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    /**
     * Saves the speed code, stops the bar and zeroes it, then sets the maximum: 0 → 2000, 1 →
     * 1500, 2 → 1000, 3 → 0. For code 3 it returns before any listener is set or the bar is
     * started. Otherwise it installs the completion and tick listeners and starts the bar.
     */
    private void setProgressBar(int testSpeedOption) {

        dbManager = ((DatabaseManager) getApplicationContext());
        dbManager.openContentDB();
        dbManager.setStudySpeed(testSpeedOption);
        dbManager.closeContentsDB();

        testSpeed = testSpeedOption;

        timerProgressBar.cancel();
        timerProgressBar.setProgress(0);

        if (testSpeed == 0) maxTime = 2000;
        else if (testSpeed == 1) maxTime = 1500;
        else if (testSpeed == 2) maxTime = 1000;
        else if (testSpeed == 3) {
            maxTime = 0;
        }
        timerProgressBar.setMax(maxTime);
        if (testSpeed == 3) {
            return;
        }

        // Time ran out before any touch. The handler plays the failure feedback, disables the four
        // buttons and reveals the correct choice with the same styling onTouch uses. No score is
        // added, and answer() moves on as for a wrong pick.
        timerProgressBar.setOnCompleteTimerListener(timerProgressBar -> {
            if (isThrowEvent) return;

            FailedSound();
            failedVibrator();

            questionM1.setEnabled(false);
            questionM2.setEnabled(false);
            questionM3.setEnabled(false);
            questionM4.setEnabled(false);
            View btn, img;
            int[] drawable = {R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn};

            btn = questionBtn.findViewById(examBtn[randomKey].getId());
            btn.setBackgroundResource(drawable[randomKey]);
            ((TextView) btn).setTextColor(getResources().getColor(R.color.blue_day));
            ((TextView) btn).setPaintFlags(examBtn[randomKey].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            numBtn[randomKey].setTextColor(getResources().getColor(R.color.white));

            // The O image is looked up by name, so randomKey 2 resolves the id "questionR3", the
            // same view as examImg[2].
            int resID = getResources().getIdentifier("questionR" + (randomKey + 1), "id", getPackageName());
            img = findViewById(resID);
            img.setVisibility(View.VISIBLE);
            img.setBackgroundResource(R.drawable.test_dictation_o);


            // -1 marks a timeout, since no button was touched.
            selectNo = -1;

            answer();
        });

        // Shows progress as two two-digit fields: progress / 100 before the colon and progress %
        // 100 after it, e.g. 1234 shows "12:34".
        timerProgressBar.setOnChangeTimerListener(timerProgressBar -> {
            int sec, ms;
            sec = timerProgressBar.getProgress() / 100;
            ms = timerProgressBar.getProgress() % 100;
            timer.setText(String.format("%02d:%02d", sec, ms));
        });

        timerProgressBar.fire();
    }

    /**
     * Draws up to count distinct items in random order. Each picked item is removed from
     * testSets, so the caller's list is emptied by that many entries. A request larger than the
     * list is capped at its size, and an empty list returns an empty result.
     */
    private ArrayList<TestSet> getRandomListKey(int count, ArrayList<TestSet> testSets) {

        if (count > testSets.size()) {
            count = testSets.size();
        }
        ArrayList<TestSet> keys = new ArrayList<TestSet>();
        Random random = new Random(System.currentTimeMillis());

        int k = 0;
        for (int j = 0; j < count; j++) {
            if (testSets.size() == 1) k = 0;
            else k = random.nextInt(testSets.size());

            keys.add(testSets.get(k));
            testSets.remove(k);
        }

        return keys;
    }

    /**
     * Fetches the style index for the current step and writes the score and position lines, then
     * builds the round in setQuiz. Example: testIdx 2 with maxCount 20 shows "3 / 20" with the 3
     * in bold.
     */
    private void setQuizSetting(boolean init) {
        dbManager = ((DatabaseManager) getApplicationContext());
        dbManager.openContentDB();
        int styleIndex = styleIndexList.get(studyNextSteps).getStyleIndex();
        dbManager.queryStyleTitleByStyleIndex(styleIndex);
        txtscore.setText(Html.fromHtml("<font color=\"#333333\">" + ncorrectTotalCnt + " </font><font color=\"#aaaaaa\"> /" + maxCount + " </font>"));// 스코어
        String position = "<b>" + (testIdx + 1) + "</b> / " + maxCount;
        title.setText("예문빈칸넣기");
        tv_position.setText(Html.fromHtml(position));
        dbManager.closeContentsDB();
        setQuiz(init);
    }

    /**
     * Resets all four buttons to enabled, normal background, normal colour and non-bold text, and
     * hides the O/X images. It loads new choices only when answerNo is 0. It then fills the
     * sentence and buttons and reopens touches.
     */
    private void setQuiz(boolean init) {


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


        // answerNo is 0 at the start and after each nextQuestionRunnable; when it is nonzero (a
        // round restored after rotation) the retained choices are reused and the timer is not
        // restarted here.
        if (answerNo == 0) {
            // Restarts the countdown from zero for the new round.
            setProgressBar(testSpeed);
            testList.clear();
            dbManager = ((DatabaseManager) getApplicationContext());
            dbManager.openContentDB();

            ArrayList<TestSet> item;
            if (wordBookMode) {
                item = dbManager.queryToeicVocaExamWord(this.gameCnt4);
            } else {
                item = dbManager.queryToeicVocaExamWord(finalMode, wordBookMode, strStage, strChapter, gameCnt4);

            }
            // Draws up to four random candidates from a fresh word query.
            testList.addAll(getRandomListKey(4, item));
            // A short draw is topped up from the stage/chapter query until four choices are
            // present.
            if (testList.size() < 4) {
                ArrayList<TestSet> get_item = dbManager.queryToeicVocaExamWord(finalMode, wordBookMode, strStage, strChapter, gameCnt4);
                testList.addAll(getRandomListKey(4 - testList.size(), get_item));
            }
            // Stays true when the question word is not among the drawn candidates.
            boolean selectEnd = true;
            for (TestSet testset : testList) {
                // The question word is matched by number and chapter; when one candidate matches,
                // its position becomes randomKey.
                if (questionList.get(testIdx).getNo() == testset.getNo()
                        && questionList.get(testIdx).getChapter() == testset.getChapter()) {
                    randomKey = testList.indexOf(testset);
                    selectEnd = false;
                    break;
                }
            }
            Random random = new Random(System.currentTimeMillis());
            // Otherwise a random slot is overwritten with the question word: candidates A, B, C, D
            // with nextInt giving 2 become A, B, Q, D, and randomKey is 2.
            if (selectEnd) {
                randomKey = random.nextInt(4);
                testList.set(randomKey, questionList.get(testIdx));
            }
            dbManager.closeContentsDB();
        }
        question.setTextColor(getResources().getColor(R.color.test_normal_text));
        LogUtil.e(TAG, "문제 -->" + testList.get(randomKey).getExamEng());
        // text_color blanks the part of the sentence between the '|' marks.
        question.setText(text_color("|", testList.get(randomKey).getExamEng()));
        question.setGravity(Gravity.LEFT);
        // The arrays are rebuilt from the same views each round; their position order matches the
        // tags set below.
        examBtn = new TextView[]{questionM1, questionM2, questionM3, questionM4};
        examImg = new ImageView[]{questionR1, questionR2, questionR3, questionR4};
        numBtn = new TextView[]{numM1, numM2, numM3, numM4};
        dbManager.openContentDB();
        // Setting a nonzero number marks the round as loaded, so a restore after rotation skips
        // reloading.
        answerNo = testList.get(randomKey).getNo();
        String word_eng = testList.get(randomKey).getWordEng();


        String[][] choice;

        // Word-book mode draws distractors by word alone and the other modes by word, stage and
        // chapter. Row i supplies the text for button i, and row 5 is the spare used when a
        // distractor repeats the answer.
        if (wordBookMode) {

            choice = dbManager.queryChoiceWord(word_eng, 15, 1);


        } else {
            choice = dbManager.queryChoice(testList.get(randomKey).getWordEng(), testList.get(randomKey).getStage(), testList.get(randomKey).getChapter(), 40, 0);
        }

        dbManager.closeContentsDB();

        // One-based number of the correct choice, used only in the log line.
        int answerNO = randomKey + 1;
        LogUtil.e(TAG, "정답번호--->" + answerNO);
        for (int i = 0; i < 4; i++) {
            // The tag is the button's position; onTouch reads it back as selectNo.
            examBtn[i].setTag(i);
            if (i == randomKey) {
                // The correct button shows the answer's getWordExamEng text, not getWordEng, and
                // the blank in the sentence stands for this word.
                String exam_eng = testList.get(randomKey).getWordExamEng();
                LogUtil.e(TAG, "# [정답]--->" + exam_eng);
                examBtn[i].setText(exam_eng);
                fontChange(exam_eng.length());
                examBtn[i].setOnTouchListener(this);
            } else {
                // Each wrong position takes the distractor from the row with the same index, so
                // the row at randomKey is never shown.
                wor_eng = choice[i][1];

                // 단어장 모드 : 정답과 선지가 겹쳤을때 처리
                if (!testList.get(randomKey).getWordExamEng().equals(wor_eng)) {
                    String eng = wor_eng;
                    LogUtil.e(TAG, "# [보기들]--->" + eng);
                    examBtn[i].setText(eng);
                    fontChange(eng.length());
                    examBtn[i].setOnTouchListener(this);
                } else {
                    LogUtil.e(TAG, " 정답과 같은  보기-->" + wor_eng);
                    String eng = choice[5][1];
                    examBtn[i].setText(eng);
                    fontChange(eng.length());
                    examBtn[i].setOnTouchListener(this);
                }
            }
        }
        // Clearing the flag lets the new round accept a touch or a timeout.
        isThrowEvent = false;
        // Only rounds after the first pass true and slide in; the first round from initUI appears
        // without animation.
        if (init) {
            Animation push = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
            studyBack.startAnimation(push);
        }


    }


    // 한 문장에서 '|' 사이의 단어를 빈칸으로 바꾸고 색 분리하기
    private SpannableStringBuilder text_color(String p, String str) {
        // Takes the text before the first '|' and after the last '|', drops the marked word,
        // inserts seven underscores and colours those seven characters. Example: "I |ran| home"
        // gives start 2 and end 6; the word "ran" becomes "I _______ home", coloured from 2 to 9.
        int start = 0, end = 0;
        String front = "", word = "", blank = "";
        // 시작과 끝을 찾아서 변수 지정

        start = str.indexOf('|');
        end = str.lastIndexOf('|');

        try {
            front = str.substring(0, start);
            word = str.substring(start + 1, end);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 색을 칠할 빈칸의 끝 위치 계산

        String back = str.substring(end + 1, str.length());
        // end equals start + word length + 1, so both branches reduce to start + 7, the end of the
        // seven-character blank whatever the word's length, e.g. "a |beautiful| day" gives 11 - 2
        // = 9.
        int spanEnd;
        if (word.length() > 7) {
            spanEnd = ((end - 1) - (word.length() - 7));
        } else {
            spanEnd = ((end - 1) + (7 - word.length()));
        }

        // The blank is always seven characters, independent of the hidden word's length, so the
        // word length can't be read from the blank.
        for (int i = 0; i < 7; i++) {
            blank = blank + "#";
        }
        str = front + blank + back;
        str = str.replace("#", "_");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        // 시작부터 그리는 위치를 지정
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_blue)), start, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * A retry chosen from the popup shown after returning from the background recreates the
     * activity. Any other retry starts a new instance through setNextMove with the same stage,
     * chapter, part and word-book flag.
     */
    private void RetryGame() {
        // 백그라운드 재시작 처리.(최초 onCreate에서 처리)
        if (foreground) {
            // recreate runs the same path as a configuration change, so
            // onRetainCustomNonConfigurationInstance and restore carry the current progress into
            // the new instance.
            recreate();
            foreground = false;
        }
        // 다시하기
        else {
            if (wordBookMode) {
                setNextMove(this, strStage, strChapter, part, true);
            } else {
                setNextMove(this, strStage, strChapter, part, false);
            }

        }
    }

    /**
     * Judges a choice on ACTION_DOWN only. The first touch of a round locks the round, marks the
     * touched button and either scores it or reveals the right one, then calls answer(). Down and
     * up are consumed; other actions return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // All four entries are the same drawable; the array is indexed by button position.
        int[] drawable = {R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn}; // 쪽지시험 정답 버튼 들
        //여기서 정답을 판단. 버튼 누를시 발생
        selectNo = (int) v.getTag();
        // selectNo was already read from the tag, so every action type sets it, not only the down.
        int event_Check = event.getAction();

        switch (event_Check) {

            case MotionEvent.ACTION_DOWN: { // 정답, 오답 시 처리부분

                // A second touch in the same round, or a touch after the timer ran out, finds the
                // flag set and changes nothing.
                if (!isThrowEvent) {
                    isThrowEvent = true;
                    examBtn[selectNo].setBackgroundResource(drawable[selectNo]); // 선택한 곳에 정답 버튼 배경으로 변경
                    examImg[selectNo].setVisibility(View.VISIBLE); // 맞았는지 말았는지
                    if (selectNo == randomKey) { // 맞았다면
                        SucessSound();
                        // ncorrectCnt is 1, so each right answer adds one point.
                        ncorrectTotalCnt = ncorrectTotalCnt + ncorrectCnt;
                        // 결과창 단어 정렬 하기 위해서
                        int idx = testList.get(selectNo).getIdx(); // 단어장 index table
                        // The touched word's idx is appended with a trailing comma, e.g. 12 then
                        // 40 gives "12,40,".
                        strIdxArray += idx + ",";
                        // 정답 버튼 배경
                        examBtn[selectNo].setBackgroundResource(drawable[selectNo]);
                        // 텍스트 색상, 번호 색상
                        examBtn[selectNo].setTextColor(getResources().getColor(R.color.blue_day));
                        numBtn[selectNo].setTextColor(getResources().getColor(R.color.white));
                        // 텍스트 굵게 , 이미지 O 표시
                        examBtn[selectNo].setPaintFlags(examBtn[selectNo].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                        examImg[selectNo].setBackgroundResource(R.drawable.test_dictation_o);
                    } else { // 틀렸다면
                        // A wrong touch shows X on the chosen button, keeps its normal background,
                        // and then highlights the correct position with O.
                        FailedSound();
                        failedVibrator();
                        examBtn[selectNo].setBackgroundResource(R.drawable.round_quiz_norbtn); // 기본 배경
                        examImg[selectNo].setBackgroundResource(R.drawable.test_dictation_x); // X 그림
                        numBtn[selectNo].setTextColor(getResources().getColor(R.color.test_theme_text)); //선택한 번호가 틀렸음을 의미하는 번호 색상

                        View btn, img; // 정답 띄우기 위한 설정
                        // The correct button is found by the id of examBtn[randomKey], which is
                        // the same view the array holds.
                        btn = questionBtn.findViewById(examBtn[randomKey].getId()); // 정답이라 버튼색상 변경
                        btn.setBackgroundResource(drawable[randomKey]);
                        ((TextView) btn).setTextColor(getResources().getColor(R.color.blue_day));
                        numBtn[randomKey].setTextColor(getResources().getColor(R.color.white));

                        ((TextView) btn).setPaintFlags(examBtn[randomKey].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

                        int resID = getResources().getIdentifier("questionR" + (randomKey + 1), "id", getPackageName());
                        img = findViewById(resID); // 정답이라 O 표시 변경
                        img.setVisibility(View.VISIBLE);
                        img.setBackgroundResource(R.drawable.test_dictation_o);
                    }
                    // Both outcomes continue through answer(), which hands off to
                    // nextQuestionRunnable.
                    answer();
                }

                break;
            }
            case MotionEvent.ACTION_UP:
                break;
            default:
                // Returning false lets move, cancel and other actions pass to other handlers.
                return false;
        }
        return true;
    }

    //answer 구현
    public void answer() {
        // Posting with no delay runs nextQuestionRunnable on the main thread after the current
        // touch or timer callback returns.
        mHandler.postDelayed(nextQuestionRunnable, 0);


    }

    // 같은 조건으로 게임 다시 시작
    public void setNextMove(Context context, String stageName, String chapterName, int nPart, boolean wordbookmode) {

        // Starts a fresh game with the same stage, chapter, part and mode and with studyNextSteps
        // 0. This is not a configuration change, so the new instance gets no retained state and
        // starts from question 1 with score 0.
        dbManager = (DatabaseManager) getApplication();
        dbManager.openContentDB();

        dbManager.closeContentsDB();

        Intent intent = new Intent(context, BlankQuizActivity.class);
        intent.putExtra("studyNextSteps", 0);
        intent.putExtra("NEXT", 0);
        intent.putExtra("CHAPTER", chapterName);
        intent.putExtra("STAGE", stageName);
        intent.putExtra("PART", nPart);
        intent.putExtra("stage", stage);
        intent.putExtra("chapter", chapter);
        intent.putExtra("finalMode", finalMode);
        intent.putExtra("finalStyle", finalStyle);
        intent.putExtra("selectDays", selectDays);
        intent.putExtra("wordBookMode", wordbookmode);
        // CLEAR_TOP with SINGLE_TOP reuses a matching activity already in the task instead of
        // adding another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // finish and startActivity are both queued, so this instance closes as the new one opens
        // with the left slide animation.
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }


    // 게임 종료 처리 (디비 업데이트 후 결과 화면으로 이동)
    public void done() {
        // Builds the result-screen intent. Only games outside word-book mode first mark the stage
        // and chapter with status 2 and pass selectDays; both paths send the score, the word list,
        // the correct indexes and the count, and then finish.
        Intent intent;

        // Final mode ends as the other games do, with the status update and the result screen.
        // With no correct answers the index list becomes "0,0".
        if (strIdxArray.equals("") || strIdxArray.equals(null))
            strIdxArray = "0,0";
        // The first pattern removes the trailing comma: "12,40," becomes "12,40", and "0,0" passes
        // unchanged.
        String correctIdxArray = strIdxArray.replaceAll(",$", "").replaceAll("$,", "");// ,제거
        // Outside word-book mode, setStatus(stage, chapter, 2) is written before the result screen
        // opens.
        if (!wordBookMode) {
            dbManager = (DatabaseManager) getApplication();
            dbManager.openContentDB();
            dbManager.setStatus(this.stage, this.chapter, 2); // 단어들 학습완료로 설정
            dbManager.closeContentsDB();

            intent = new Intent(BlankQuizActivity.this, FinishStudyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Score text such as "7/20": correct answers over total questions.
            String strScore = String.valueOf(ncorrectTotalCnt) + "/" + String.valueOf(nTotalCnt); // 스코어
            intent.putExtra("selectDays", selectDays);
            intent.putExtra("CHAPTER", strChapter);
            intent.putExtra("STAGE", strStage);
            intent.putExtra("SCORE", strScore);
            intent.putExtra("chapter", chapter);
            intent.putExtra("gamemode", strGamemode);
            intent.putExtra("PART", part);
            intent.putExtra("stage", stage);
            intent.putExtra("wordBookMode", wordBookMode);
            // All loaded words, taken before the shuffle, for the result screen.
            intent.putParcelableArrayListExtra("gamewordList", gameWordList);//결과화면에 쓰이는 단어리스트
            LogUtil.e(TAG, "corrected words---->" + correctIdxArray);
            intent.putExtra("correct_num", correctIdxArray);   //맞은 단어 인덱스 넘기기
            intent.putExtra("cnt", gameCnt4);
            startActivity(intent);
            finish();
        } else {
            // Word-book mode opens the same result screen without writing a status or sending
            // selectDays.
            intent = new Intent(BlankQuizActivity.this, FinishStudyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String strScore = String.valueOf(ncorrectTotalCnt) + "/" + String.valueOf(nTotalCnt); // 스코어
            intent.putExtra("CHAPTER", strChapter);
            intent.putExtra("STAGE", strStage);
            intent.putExtra("SCORE", strScore);
            intent.putExtra("PART", part);
            intent.putExtra("chapter", chapter);
            intent.putExtra("stage", stage);
            intent.putExtra("wordBookMode", wordBookMode);
            intent.putExtra("gamemode", strGamemode);
            intent.putExtra("correct_num", correctIdxArray);   //맞은 단어 인덱스 넘기기
            intent.putParcelableArrayListExtra("gamewordList", gameWordList);//결과화면에 쓰이는 단어리스트
            intent.putExtra("cnt", gameCnt4);
            startActivity(intent);
            finish();

        }

    }

    /**
     * Stops the shared audio sources once playback ends.
     */
    @Override
    public void onCompletion(MediaPlayer mplayer) {
        AudioUtil.stopMediaSources();
    }


    /**
     * Runs when the activity handles the change itself: only the orientation layout is redone and
     * the game state is left as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        orientScreen();
    }

    /**
     * Ends a round: it stops and zeroes the bar and records the word. If more questions remain, it
     * advances testIdx, clears answerNo and schedules the next round. Otherwise it resets testIdx
     * and calls done().
     */
    private Runnable nextQuestionRunnable = new Runnable() {
        public void run() {

            timerProgressBar.cancel();
            timerProgressBar.setProgress(0);

            list.add(getWordInfo(testIdx));
            // With maxCount 20, indexes 0 to 18 advance; answering index 19 ends the game.
            if (testIdx < (maxCount - 1)) {
                testIdx++;
                answerNo = 0;
                int delayTime = 0;
                if (testSpeed == 0) {
                    delayTime = 2000;
                } else if (testSpeed == 1) {
                    delayTime = 1500;
                } else {
                    delayTime = 1000;
                }

                // The pause before the next round follows the speed plus 500 ms: speed 0 waits
                // 2500, speed 1 waits 2000, and speed 2 or the off setting waits 1500.
                mHandler.postDelayed(nextQuizSpeed, delayTime + 500);
            } else {
                testIdx = 0;
                done();

            }
        }
    };
    /**
     * Refreshes the score line against nTotalCnt, then builds the next round with the slide-in
     * animation.
     */
    private Runnable nextQuizSpeed = new Runnable() {
        public void run() {

            txtscore.setText(Html.fromHtml("<font color=\"#333333\">" + ncorrectTotalCnt + " </font><font color=\"#aaaaaa\"> /" + nTotalCnt + " </font>"));// 스코어
            setQuizSetting(true);

        }
    };

    /**
     * Snapshot handed to the next instance on a configuration change; each key must match a read
     * in restore. The lists are stored as references, not copies.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("stage", stage);
        hm.put("chapter", chapter);
        hm.put("studyNextSteps", studyNextSteps);
        hm.put("testIdx", testIdx);
        hm.put("ncorrectTotalCnt", ncorrectTotalCnt);
        hm.put("strIdxArray", strIdxArray);
        hm.put("list", list);
        hm.put("finalMode", finalMode);
        hm.put("finalStyle", finalStyle);
        hm.put("finalStyle", finalStyle);
        hm.put("testList", testList);
        hm.put("questionList", questionList);
        hm.put("randomKey", randomKey);
        hm.put("answerNo", answerNo);
        return hm;
    }

    private void restore() {

        // Null on a normal start, so the fresh values from initUI stay; the number fields are read
        // back through toString and Integer.parseInt.
        Object obj = getLastCustomNonConfigurationInstance();
        if (null != obj) {
            HashMap<String, Object> hm = (HashMap<String, Object>) obj;
            stage = Integer.parseInt(hm.get("stage").toString());
            chapter = Integer.parseInt(hm.get("chapter").toString());
            studyNextSteps = Integer.parseInt(hm.get("studyNextSteps").toString());
            testIdx = Integer.parseInt(hm.get("testIdx").toString());
            ncorrectTotalCnt = Integer.parseInt(hm.get("ncorrectTotalCnt").toString());
            strIdxArray = (String) hm.get("strIdxArray");
            list = (ArrayList<int[]>) hm.get("list");
            finalMode = (Boolean) hm.get("finalMode");
            finalStyle = Integer.parseInt(hm.get("finalStyle").toString());
            testList = (ArrayList<TestSet>) hm.get("testList");
            questionList = (ArrayList<TestSet>) hm.get("questionList");
            randomKey = Integer.parseInt(hm.get("randomKey").toString());
            answerNo = Integer.parseInt(hm.get("answerNo").toString());
        }
    }

    /**
     * Drops any receiver left from an earlier resume. If the screen is still locked, it waits for
     * the unlock broadcast to resume the timer. Otherwise it keeps the timer paused while the
     * tutorial is still open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != unlockReceiver) {
            unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
        }
        KeyguardManager kgm = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean bLocked = kgm.inKeyguardRestrictedInputMode();
        // While the keyguard is up the timer stays paused from onPause; UnlockReceiver resumes it
        // once the user unlocks.
        if (bLocked) {
            IntentFilter filterOn = new IntentFilter();
            filterOn.addAction(Intent.ACTION_USER_PRESENT);
            unlockReceiver = new UnlockReceiver();
            registerReceiver(unlockReceiver, filterOn);
        } else {
            // onFinishGuideDialog resumes the timer when the tutorial closes.
            if (!isGuideDialogDone()) {
                timerProgressBar.pause();
            }
        }
    }

    /**
     * Any pause, including the popup covering the game, pauses the countdown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        timerProgressBar.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The stop counts as a trip to the background only when isWindowFocused is false; onStart
        // checks the flag set here.
        if (!isWindowFocused) {
            isAppBackground = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Back from the background: the pause popup is shown and foreground is set, so a "retry"
        // from that popup recreates the activity instead of starting a new one.
        if (isAppBackground) {
            isAppBackground = false;
            //홈키 누른거, 전원버튼 누른거
            onGameStop();
            foreground = true;
        }
    }

    /**
     * Posts to the UI thread to open the pause popup for REQUEST_TEST and pause the timer.
     */
    private void onGameStop() {
        runOnUiThread(() -> {
            Intent intent = new Intent(this, PopupDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, REQUEST_TEST);
            timerProgressBar.pause();
        });
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        // An open settings panel is closed first; only a back press with the panel closed leaves
        // the game.
        if (isControViewShow) {
            findViewById(R.id.setting_head).setVisibility(View.GONE);
            findViewById(R.id.btnstop).setVisibility(View.VISIBLE);
            isControViewShow = false;
        } else {
            // Word-book games return to MyWordActivity; other games just finish back to the
            // previous screen.
            if (wordBookMode) {
                Intent intent = new Intent(this, MyWordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the next question still waiting, so a closed game lays out nothing.
        mHandler.removeCallbacksAndMessages(null);

        //락 상태 리시버 종료
        if (null != unlockReceiver) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is no longer
            // registered; the catch keeps that from failing onDestroy.
            try {
                unregisterReceiver(unlockReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     *  화면 잠금 해제 시 타이머 재시작
     */
    private class UnlockReceiver extends BroadcastReceiver {
        /**
         * On unlock it resumes the countdown and unregisters itself, so each lock is handled once.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                timerProgressBar.resume();

                if (null != unlockReceiver) {
                    unregisterReceiver(unlockReceiver);
                    unlockReceiver = null;
                }
            }
        }
    }

    /**
     * Resumes the countdown once the tutorial closes, undoing the pause done in onResume.
     */
    @Override
    public void onFinishGuideDialog() {
        super.onFinishGuideDialog();
        timerProgressBar.resume();
    }


}
