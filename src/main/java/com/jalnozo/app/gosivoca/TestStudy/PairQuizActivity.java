/*
 * Runs a timed pair-matching word quiz: each round shows up to five English words on the left and
 * the same words' Korean meanings, shuffled, on the right, and the player taps one card on each
 * side to pair them. onCreate loads the word list and settings through DatabaseManager, then
 * setQuizSetting and setQuiz deal a round by drawing words out of testList. The two click
 * listeners compare the cards' tags and, on a match, animate both cards away; each animation end
 * calls setNext, which counts cleared cards and moves to the next round or to done(). Timer expiry
 * (timerOverEvent), the pass button (PassBtn) and the pause popup (onActivityResult) share the
 * same round counters, so they also either advance a round or end the game.
 */
package com.jalnozo.app.gosivoca.TestStudy;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnozo.app.gosivoca.MyWord.MyWordActivity;
import com.jalnozo.app.gosivoca.R;
import com.jalnozo.app.gosivoca.StartFinish.FinishStudyActivity;
import com.jalnozo.app.gosivoca.StartFinish.SelectPart1Act;
import com.jalnozo.app.gosivoca.StartFinish.SelectPart2Act;
import com.jalnozo.app.gosivoca.databinding.ActivityMatchgameBinding;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.db.dataset.StyleIndex;
import com.jalnozo.app.gosivoca.db.dataset.TestSet;
import com.jalnozo.app.gosivoca.log.LogUtil;
import com.jalnozo.app.gosivoca.ui.UIBottomBtnActivity;
import com.jalnozo.app.gosivoca.ui.customtheme.CustomTheme;
import com.jalnozo.app.gosivoca.ui.progressbar.TimerProgressBar;
import com.jalnozo.app.gosivoca.ui.timer.OnChangeTimerListener;
import com.jalnozo.app.gosivoca.util.PrefHelper;
import com.jalnozo.app.gosivoca.util.ViewAttrUtil;
import com.jalnozo.app.gosivoca.widget.PopupDialog;

import java.util.ArrayList;
import java.util.Random;

/**
 * Screen for the pair quiz; the fields below hold the current selection, the round counters and
 * the score shared by the listeners, the timer callbacks and the round setup.
 */
public class PairQuizActivity extends UIBottomBtnActivity {
    /**
     * True while a matched pair is animating or a round is being replaced; both listeners and
     * timerOverEvent return at once while it is set, so taps can't start a second match.
     */
    private boolean isThrowEvent;
    /**
     * Holds the result of getOrientation(), taken once in onCreate; the card background branches
     * that read it pick the same drawable either way.
     */
    int isLandscape;
    //매칭게임
    private LinearLayout study_main_layout, left_linear, right_linear;
    /**
     * Meaning cards on the right; setQuiz shows the first buttonMax of them and sets GONE on the
     * rest.
     */
    TextView[] rightBtn = new TextView[5];
    /**
     * English word cards on the left, dealt in the same way as rightBtn.
     */
    TextView[] leftBtn = new TextView[5];
    /**
     * Last right card picked; the left listener reads it back as the other half of a pair.
     */
    View leftSameView;
    View rightSameView;
    TextView rightSameButton;
    TextView leftSameButton;
    /**
     * Words not yet dealt; setRandomListKey removes each word it deals, so the list shrinks by
     * buttonMax each round.
     */
    private ArrayList<TestSet> testList = new ArrayList<>();
    private int stage, chapter;
    /**
     * leftKey and rightKey hold the getNo() tag of the picked card on each side, with 0 meaning
     * nothing is picked; maxCount is the number of rounds.
     */
    private int leftKey, rightKey, maxCount;
    /**
     * idx is the array position of the last right card tapped; n_CurPage is the 1-based round
     * number that PassBtn checks for the last round.
     */
    int idx, n_CurPage;
    /**
     * Number of words loaded, taken before final mode trims the list; it is the denominator of the
     * score text.
     */
    private int nTotalCnt = 0;
    //매칭게임 END
    private DatabaseManager dbManager;
    /**
     * Comma-separated word ids of every matched pair, e.g. "12,40,"; the trailing comma is
     * stripped before it is sent as correct_num.
     */
    String strIdxArray = "";
    // 시간설정
    private int maxTime;
    /**
     * Index into styleIndexList that setQuizSetting uses outside final mode; the intent extra
     * defaults it to 0.
     */
    private int studyNextSteps;
    /**
     * 0-based index of the current round; compared with maxCount - 1 to decide between the next
     * round and done().
     */
    private int testIdx;

    /* -----------------------------------------------------------------------------------
     * 해당 게임에 필요한 멤버변수 선언
     * ---------------------------------------------------------------------------------- */

    private int testSpeed;
    // 단계부여
    private String strStage;
    // 챕터부여
    private String strChapter;
    //게임중 brother 브로드
    private UnlockReceiver unlockReceiver;
    /**
     * Set by onStop when the window had no focus, so the next onStart shows the pause popup.
     */
    private boolean isAppBackground;
    boolean foreground;
    /**
     * Whether the settings panel is open; the settings button toggles it and onBackPressed closes
     * it before leaving.
     */
    boolean isControViewShow;
    /**
     * Main-thread handler that runs the match and mismatch effects and the delayed nextQuizSpeed.
     */
    private Handler mHandler = new Handler();
    private ArrayList<StyleIndex> styleIndexList = new ArrayList<>();
    /**
     * One entry per left card of the round: {stage, chapter, no}; setNext removes entries whose no
     * equals leftKey.
     */
    private ArrayList<int[]> listB = new ArrayList<>();
    /**
     * Word count handed to the database query and to the finish screen as "cnt"; onCreate stores
     * 10 when the preference reads 0.
     */
    int gameCnt;
    /**
     * True when the quiz was opened from the word book; it picks the query, the finish extras and
     * where back and select navigate.
     */
    private boolean wordBookMode = false;
    /**
     * Incremented by every setNext call, which runs twice per matched pair, so answerCount / 2 is
     * the number of pairs cleared.
     */
    private int answerCount = 0;
    TextView title;
    /**
     * Side padding of the card columns in portrait; LAND_MARGIN is used on both sides in
     * landscape.
     */
    int PORT_MARGIN = 40;
    int LAND_MARGIN = 20;
    private int part;
    ActivityMatchgameBinding binding;
    /* 시간선언 */ TimerProgressBar timerProgressBar;
    String selectDays = "";
    private LinearLayout control;
    private LinearLayout id_score;
    private LinearLayout id_timer;
    private LinearLayout id_side;
    /**
     * Cards cleared in the current round; each matched pair adds two through the two setNext
     * calls.
     */
    private int delKey;
    /**
     * Matched pairs so far; ncorrectTotalCnt copies it after each match and is what the score text
     * and finish screen show.
     */
    private int ncorrectCnt;
    private int ncorrectTotalCnt;
    /**
     * Random index into randKeyList set by setRandomListKey and by final-mode loading.
     */
    private int randomKey;
    /**
     * Request code for PopupDialog; onActivityResult acts only on results with this code.
     */
    private int REQUEST_TEST = 1;

    /* 매칭 게임 */
    private View.OnClickListener matchingTagLeftListener = new View.OnClickListener() {
        // Handles a tap on a left (English) card: highlights it, stores its tag in leftKey and, if
        // a right card is already picked, scores the pair.
        @Override
        public void onClick(final View v) {
            // 왼쪽 뷰를 클릭 시
            if (isThrowEvent)
                return;

            // A left card was picked before, so the old one, kept in rightSameView and
            // rightSameButton, is set back to the normal look before the new one is highlighted.
            if (leftKey != 0) {
                if (isLandscape == 0) {
                    rightSameView.setBackgroundResource(R.drawable.test_pair_btn);
                } else {
                    rightSameView.setBackgroundResource(R.drawable.test_pair_btn);
                }

                rightSameButton.setTextColor(getResources().getColor(R.color.test_normal_text));
            }

            if (isLandscape == 0) {
                v.setBackgroundResource(R.drawable.round_quiz_ok_btn);
            } else {
                v.setBackgroundResource(R.drawable.round_quiz_ok_btn);
            }

            final TextView textView = (TextView) v;
            textView.setTextColor(getResources().getColor(R.color.blue_day));
            // The tag is the word's getNo() set by setQuiz; the right card of the same word
            // carries the same number.
            leftKey = (int) v.getTag();

            // The left card is stored under the right-side names; the right listener resets or
            // hides it through these same fields.
            rightSameView = v;

            rightSameButton = textView;

            //왼쪽에서 클릭 후 오른쪽 선택 시
            if (rightKey > 0) {
                // Same number on both sides means the English word and the meaning belong to one
                // word.
                if (leftKey == rightKey) {
                    // Blocks further taps until setNext has counted the cleared cards.
                    isThrowEvent = true;
                    mHandler.postDelayed(new Runnable() {
                        public void run() {

                            SucessSound();
                            ncorrectCnt++;
                            ncorrectTotalCnt = ncorrectCnt;
                            txtscore.setText(Html.fromHtml("<font color=\"#333333\">" + ncorrectTotalCnt + " </font>" +
                                    "<font color=\"#aaaaaa\"> /" + nTotalCnt + " </font>"));
                            // getId() is the card's array position set by setQuiz, so it indexes
                            // tempKeyListL directly, e.g. the third left card gives 2.
                            final int seq = Integer.valueOf(v.getId());
                            TestSet testSet = tempKeyListL.get(seq);
                            int wordIdx = testSet.getIdx();
                            strIdxArray = strIdxArray + wordIdx + ",";

                            Animation animationAlphaBtn1 = AnimationUtils.loadAnimation(PairQuizActivity.this, R.anim.shrink_to_middle);
                            animationAlphaBtn1.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Each of the two animations calls setNext when it ends, so
                                    // one match runs setNext twice and adds two to delKey.
                                    textView.setVisibility(View.INVISIBLE);
                                    setNext();
                                }
                            });
                            textView.startAnimation(animationAlphaBtn1);


                            Animation animationAlphaBtn2 = AnimationUtils.loadAnimation(PairQuizActivity.this, R.anim.shrink_to_middle);
                            animationAlphaBtn2.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    leftSameView.setVisibility(View.INVISIBLE);
                                    setNext();
                                }
                            });
                            leftSameView.startAnimation(animationAlphaBtn2);
                        }
                    }, 0);
                } else {  //같은 단어 아닐 때
                    // No match: both cards go back to the normal look and both picks are cleared,
                    // so the player starts a new pair.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            FailedSound();
                            failedVibrator();

                            if (isLandscape == 0) {
                                v.setBackgroundResource(R.drawable.test_pair_btn);
                            } else {
                                v.setBackgroundResource(R.drawable.test_pair_btn);
                            }

                            if (isLandscape == 0) {
                                leftSameView.setBackgroundResource(R.drawable.test_pair_btn);
                            } else {
                                leftSameView.setBackgroundResource(R.drawable.test_pair_btn);
                            }

                            textView.setTextColor(getResources().getColor(R.color.test_normal_text));
                            leftSameButton.setTextColor(getResources().getColor(R.color.test_normal_text));

                            leftKey = 0;
                            rightKey = 0;
                        }
                    }, 0);
                }
            }

        }
    };

    /**
     * Handles a tap on a right (meaning) card, mirroring the left listener with the sides swapped.
     */
    private View.OnClickListener matchingTagRightListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // 오른쪽 뷰를 클릭 시
            if (isThrowEvent)
                return;

            // A right card was picked before; the old one is kept in leftSameView and is set back
            // to normal first.
            if (rightKey != 0) {
                if (isLandscape == 0) {
                    leftSameView.setBackgroundResource(R.drawable.test_pair_btn);
                } else {
                    leftSameView.setBackgroundResource(R.drawable.test_pair_btn);
                }

                leftSameButton.setTextColor(getResources().getColor(R.color.test_normal_text));
            }

            if (isLandscape == 0) {
                v.setBackgroundResource(R.drawable.round_quiz_ok_btn);
            } else {
                v.setBackgroundResource(R.drawable.round_quiz_ok_btn);
            }

            final TextView textView = (TextView) v;
            textView.setTextColor(getResources().getColor(R.color.blue_day));
            // Stores the word's getNo() tag, the value compared with leftKey.
            rightKey = (int) v.getTag();  //문제 indx저장
            // The card's array position, used below to find the matched word in tempKeyListR.
            idx = Integer.valueOf(v.getId());

            // The right card is stored under the left-side names, which the left listener reads as
            // the other half of a pair.
            leftSameView = v;
            leftSameButton = textView;
            // 해당 문제 정답 여부

            if (leftKey > 0) {
                // Scores only when a left card is already picked and both tags carry the same word
                // number.
                if (leftKey == rightKey) {
                    isThrowEvent = true;
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            SucessSound();
                            ncorrectCnt++;
                            ncorrectTotalCnt = ncorrectCnt;

                            // Right cards are dealt from tempKeyListR, so the matched word id is
                            // read from there, not from the left list.
                            TestSet testSet = tempKeyListR.get(idx);
                            int wordIdx = testSet.getIdx();
                            strIdxArray = strIdxArray + wordIdx + ",";

                            txtscore.setText(Html.fromHtml("<font color=\"#333333\">" + ncorrectTotalCnt + " </font>" +
                                    "<font color=\"#aaaaaa\"> /" + nTotalCnt + " </font>"));


                            Animation animationAlphaBtn1 = AnimationUtils.loadAnimation(PairQuizActivity.this, R.anim.shrink_to_middle);
                            animationAlphaBtn1.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    textView.setVisibility(View.INVISIBLE);
                                    setNext();
                                }
                            });
                            textView.startAnimation(animationAlphaBtn1);

                            Animation animationAlphaBtn2 = AnimationUtils.loadAnimation(PairQuizActivity.this, R.anim.shrink_to_middle);
                            animationAlphaBtn2.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    rightSameView.setVisibility(View.INVISIBLE);
                                    setNext();
                                }
                            });
                            rightSameView.startAnimation(animationAlphaBtn2);
                        }
                    }, 0);
                } else {  // 같은 단어가 아닐 때
                    // Mismatch: the score text is redrawn unchanged, the failure sound and
                    // vibration play, and both picks are dropped.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {

                            txtscore.setText(Html.fromHtml("<font color=\"#333333\">" + ncorrectTotalCnt + " </font>" +
                                    "<font color=\"#aaaaaa\"> /" + nTotalCnt + " </font>"));

                            FailedSound();
                            failedVibrator();

                            if (isLandscape == 0) {
                                v.setBackgroundResource(R.drawable.test_pair_btn);
                            } else {
                                v.setBackgroundResource(R.drawable.test_pair_btn);
                            }

                            if (isLandscape == 0) {
                                rightSameView.setBackgroundResource(R.drawable.test_pair_btn);
                            } else {
                                rightSameView.setBackgroundResource(R.drawable.test_pair_btn);
                            }

                            textView.setTextColor(getResources().getColor(R.color.test_normal_text));
                            rightSameButton.setTextColor(getResources().getColor(R.color.test_normal_text));
                            leftKey = 0;
                            rightKey = 0;

                        }
                    }, 0);
                }
            }
        }
    };
    LinearLayout linear01;
    private LinearLayout topgroup;
    LinearLayout time;
    TextView timer;

    TextView btnPass;
    ArrayList<TestSet> tempKeyList;
    /**
     * Words dealt to the right column, the same words as tempKeyListL in a second random order.
     */
    ArrayList<TestSet> tempKeyListR;
    /**
     * Words dealt to the left column, indexed by the left cards' ids.
     */
    ArrayList<TestSet> tempKeyListL;
    /**
     * Number of words final mode draws at random from the loaded list.
     */
    private static int MAXCOUNT = 100;
    int buttonMax; // 가변 버튼의 max값   랜덤함수의 변수
    /**
     * Starts the next round: stops the running bar and resets it before setQuizSetting(true) deals
     * new cards with the slide-in animation.
     */
    private Runnable nextQuizSpeed = new Runnable() {

        @Override
        public void run() {
            timerProgressBar.cancel();
            timerProgressBar.setProgress(0);
            setQuizSetting(true);
        }
    };
    LinearLayout studyBack;
    private TextView txtscore;
    ImageView btnstop;
    TextView btnside_pass;
    static boolean isWindowFocused;

    TextView tv_position;

    /**
     * Builds the screen: reads settings and intent extras, loads the words, works out the round
     * count and deals the first round. Later steps need the values read by earlier ones.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both policies only log what they detect, so violations show up in the log without
        // stopping the app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
        //매칭게임추가
        binding = ActivityMatchgameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.setLifecycleOwner(this);//lifecycle 관찰자 설정
        //매칭게임추가 End
        gameCnt = ((DatabaseManager) getApplicationContext()).pref_Load_game1Cnt();
        dbManager = ((DatabaseManager) getApplicationContext());
        dbManager.openContentDB();
        // testSpeed must be read before onGameSetting, which highlights the speed button matching
        // it.
        testSpeed = dbManager.getStudySpeed();
        dbManager.closeContentsDB();


        if (gameCnt == 0) {
            ((DatabaseManager) getApplicationContext()).pref_Save_game1Cnt(10);
            gameCnt = ((DatabaseManager) getApplicationContext()).pref_Load_game1Cnt();
        }

        new ViewAttrUtil(this).applyDarkPressedState(findViewById(R.id.home), R.id.home);

        isLandscape = getOrientation();
        btnPass = findViewById(R.id.txtPass);
        btnside_pass = findViewById(R.id.btnspass);
        tv_position = findViewById(R.id.tv_position);

        btnside_pass.setOnClickListener(view -> PassBtn());

        left_linear   = findViewById(R.id.left_linear);
        topgroup      = findViewById(R.id.topgroup);
        right_linear  = findViewById(R.id.right_linear);

        control       = findViewById(R.id.control);
        id_timer      = findViewById(R.id.id_timer);
        id_score      = findViewById(R.id.id_score);
        id_side       = findViewById(R.id.id_side);
        time          = findViewById(R.id.time);
        timerProgressBar = findViewById(R.id.progressBar);
        timer = findViewById(R.id.timer);


        linear01   = findViewById(R.id.linear01);
        studyBack  = findViewById(R.id.study_main_layout);
        txtscore   = findViewById(R.id.txtscore);

        study_main_layout = findViewById(R.id.study_main_layout);
        left_linear     = findViewById(R.id.left_linear);
        right_linear    = findViewById(R.id.right_linear);
        rightBtn[0]     = findViewById(R.id.rightBtn1);
        rightBtn[1]     = findViewById(R.id.rightBtn2);
        rightBtn[2]     = findViewById(R.id.rightBtn3);
        rightBtn[3]     = findViewById(R.id.rightBtn4);
        rightBtn[4]     = findViewById(R.id.rightBtn5);
        leftBtn[0]      = findViewById(R.id.leftBtn1);
        leftBtn[1]      = findViewById(R.id.leftBtn2);
        leftBtn[2]      = findViewById(R.id.leftBtn3);
        leftBtn[3]      = findViewById(R.id.leftBtn4);
        leftBtn[4]      = findViewById(R.id.leftBtn5);
        btnstop         = findViewById(R.id.btnstop);

        btnstop.setOnClickListener(view -> {
            timerProgressBar.pause();
            Intent intent = new Intent(PairQuizActivity.this, PopupDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, REQUEST_TEST);
        });

        // Any theme but index 0 drops the main layout's own background so the theme shows through.
        if (CustomTheme.themeIndex != 0) {
            studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // 스테이지 값가져오는 로직
        strStage       = getIntent().getStringExtra("STAGE");
        strChapter     = getIntent().getStringExtra("CHAPTER");
        //매칭게임추가
        studyNextSteps = getIntent().getIntExtra("studyNextSteps", 0);
        stage          = getIntent().getIntExtra("stage", -1);
        chapter        = getIntent().getIntExtra("chapter", -1);
        finalMode      = getIntent().getBooleanExtra("finalMode", false);
        finalStyle     = getIntent().getIntExtra("finalStyle", -1);
        wordBookMode   = getIntent().getBooleanExtra("wordBookMode", false);//북마크에서온경우의값 가져오기
        part           = getIntent().getIntExtra("PART", 1);
        selectDays  = getIntent().getStringExtra("selectDays");
        title = findViewById(R.id.study_chpater_title);

        // Wires the speed and font buttons; runs after testSpeed is known and before the first
        // round starts the timer.
        onGameSetting();
        // 뒤로가기
        findViewById(R.id.home).setOnClickListener(v -> {
            ButtonSound();
            onBackPressed();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        });
        // 설정창 열기
        findViewById(R.id.setting).setOnClickListener(v -> {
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

        // Needs finalMode, wordBookMode, strStage, strChapter and gameCnt from the extras above.
        dbUpdate_toeicVoca();//TestSet가져오는 함수

        // A copy is kept before any round is dealt, because setQuiz removes words from testList;
        // the finish screen gets the full list.
        gameWordList = (ArrayList<TestSet>) testList.clone();
        //게임횟수구하는값

        maxCount = testList.size() / 5;
        // Rounds of five: 23 words give 23 / 5 = 4, and the remainder 3 adds a fifth round; final
        // mode uses six rounds whatever the count.
        if (finalMode)
            maxCount = 6;
        else if (testList.size() % 5 > 0)
            maxCount++;

        // The first round is dealt without the slide-in animation.
        setQuizSetting(false);
        try {
            initGuideDialog(idx, 7);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Applies the portrait or landscape layout for the current configuration.
        orientScreen();
    }

    /**
     * Marks the saved speed and font size in the settings panel and gives each button a handler
     * that updates the highlight and applies the new value.
     */
    private void onGameSetting() {
        // 버튼 및 버튼 리스너 선언
        Button studySpeedStop, studySpeed1, studySpeed2, studySpeed3;
        // 글자 사이지 메뉴
        Button fontSmall  = findViewById(R.id.font_small);
        Button fontNormal = findViewById(R.id.font_normal);
        Button fontLarge  = findViewById(R.id.font_large);
        // 스피드 조절
        studySpeedStop = findViewById(R.id.speed_off);
        studySpeed1    = findViewById(R.id.speed_slow);
        studySpeed2    = findViewById(R.id.speed_normal);
        studySpeed3    = findViewById(R.id.speed_past);

        // Speed codes: 0 slow, 1 normal, 2 fast and 3 off; setProgressBar turns them into the
        // timer length.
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


        // 설정메뉴에서 버튼 토글 시정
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
                // Code 3 stops the countdown; setProgressBar returns before starting the bar.
                setProgressBar(3);
            }

        });

        studySpeed1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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

        // 글자 크기 선택
        //size default
        int textSize = PrefHelper.INSTANCE.getTextSize();
        // Font codes 1 to 3 are small, normal and large; other values leave every button unmarked.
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

        fontSmall.setOnClickListener(view -> {
            ButtonSound();
            fontSmall.setBackgroundResource(R.drawable.round_set_check);
            fontSmall.setTextColor(getResources().getColor(R.color.white_text));
            fontNormal.setBackgroundResource(R.drawable.round_set_uncheck);
            fontNormal.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            fontLarge.setBackgroundResource(R.drawable.round_set_uncheck);
            fontLarge.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            PrefHelper.INSTANCE.setTextSize(1);
            //size 변경시
            fontChange();
        });

        fontNormal.setOnClickListener(view -> {
            ButtonSound();
            fontSmall.setBackgroundResource(R.drawable.round_set_uncheck);
            fontSmall.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            fontNormal.setBackgroundResource(R.drawable.round_set_check);
            fontNormal.setTextColor(getResources().getColor(R.color.white_text));
            fontLarge.setBackgroundResource(R.drawable.round_set_uncheck);
            fontLarge.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            PrefHelper.INSTANCE.setTextSize(2);
            //size 변경시
            fontChange();
        });

        fontLarge.setOnClickListener(view -> {
            ButtonSound();
            fontSmall.setBackgroundResource(R.drawable.round_set_uncheck);
            fontSmall.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            fontNormal.setBackgroundResource(R.drawable.round_set_uncheck);
            fontNormal.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            fontLarge.setBackgroundResource(R.drawable.round_set_check);
            fontLarge.setTextColor(getResources().getColor(R.color.white_text));
            PrefHelper.INSTANCE.setTextSize(3);
            //size 변경시
            fontChange();
        });
    }

    /**
     * Applies the saved font size to all five cards on both sides, using dimension resources in
     * pixels; sizes other than 1 to 3 change nothing.
     */
    private void fontChange() {
        //size 변경시
        for (int i = 0; i < 5; i++) {
            switch (PrefHelper.INSTANCE.getTextSize()) {
                case 1: {// 작게
                    leftBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.matchgame_small));
                    rightBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.matchgame_small));
                    break;
                }
                case 2: {//   기본
                    leftBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.matchgame_normal));
                    rightBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.matchgame_normal));
                    break;
                }
                case 3: {//   크게
                    leftBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.matchgame_large));
                    rightBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.matchgame_large));
                    break;
                }
            }
        }
    }

    /**
     * Rotations handled here only redo the layout; the round and the timer keep going.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientScreen();
    }

    /**
     * Handles the pause popup's answer: "retry" restarts, "continue" resumes the timer and
     * "select" leaves for the day or word-book picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_TEST && resultCode == RESULT_OK && intent != null) {
            String mode = intent.getExtras().getString("mode");
            if (mode.equals("retry"))
                RetryGame();
            if (mode.equals("continue"))
                ContinueGame();
            if (mode.equals("select"))
                DaySelect();


        }
    }

    /**
     * Pass button handler from the layout; it does the same as the side pass button.
     */
    public void onPass(View view) {
        PassBtn();
    }

    /**
     * Skips the current round, or ends the game on the last round. When nothing has been matched,
     * correct_num is sent as "0,0".
     */
    private void PassBtn() {
        if (strIdxArray.equals("") || strIdxArray.equals(null)) {
            strIdxArray = "0,0";
        }
        // n_CurPage is set to testIdx + 1 by setQuizSetting, so this is true only during the last
        // round.
        if (n_CurPage == maxCount) {
            // Strips the trailing comma, e.g. "12,40," becomes "12,40".
            final String correctNum = strIdxArray.replaceAll(",$", "").replaceAll("$,", "");
            String score = ncorrectTotalCnt + "/" + nTotalCnt;
            if (wordBookMode) {
                Intent i = new Intent(this, FinishStudyActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("CHAPTER", strChapter);
                i.putExtra("STAGE", strStage);
                i.putExtra("SCORE", score);
                i.putExtra("gamemode", strGamemode);
                i.putExtra("wordBookMode", wordBookMode);
                i.putExtra("cnt", gameCnt);
                i.putExtra("correct_num", correctNum);
                i.putParcelableArrayListExtra("gamewordList", gameWordList);
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(this, FinishStudyActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("CHAPTER", strChapter);
                i.putExtra("STAGE", strStage);
                i.putExtra("SCORE", score);
                i.putExtra("selectDays", selectDays);
                i.putExtra("PART", part);
                i.putExtra("wordBookMode", wordBookMode);
                i.putExtra("gamemode", strGamemode);
                i.putExtra("cnt", gameCnt);
                i.putExtra("correct_num", correctNum);
                i.putParcelableArrayListExtra("gamewordList", gameWordList);
                startActivity(i);
                finish();
            }

        } else {
            // With speed off the bar never fires, so passing goes straight to timerOverEvent to
            // advance; otherwise the bar's progress is reset to 0.
            if (testSpeed == 3) {
                timerOverEvent();
            } else {
                timerProgressBar.setProgress(0);
            }
        }
    }

    /**
     * Portrait stacks the top controls vertically and puts the two card columns side by side with
     * the top pass button; landscape lays the controls out in one row, puts the columns one above
     * the other as rows and shows the side pass button.
     */
    private void orientScreen() {
        final ImageView topBg = findViewById(R.id.top_bg);
        final ImageView bottomBg = findViewById(R.id.bottom_bg);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            topBg.setVisibility(View.VISIBLE);
            bottomBg.setVisibility(View.VISIBLE);
            btnPass.setVisibility(View.VISIBLE);
            btnside_pass.setVisibility(View.GONE);
            control.setOrientation(LinearLayout.VERTICAL);
            control.setWeightSum(1);
            topgroup.setWeightSum(1);
            id_score.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.5));
            id_timer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.5));
            control.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.2));
            id_side.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.8));
            /*컨텐츠*/
            // 카드
            studyBack.setOrientation(LinearLayout.HORIZONTAL);
            // 왼쪽 영역
            left_linear.setOrientation(LinearLayout.VERTICAL);

            // 오른쪽 영역
            right_linear.setOrientation(LinearLayout.VERTICAL);
            // 패딩 설정
            left_linear.setPadding(PORT_MARGIN, 0, 0, 0);
            // 오른쪽 설정
            right_linear.setPadding(0, 0, PORT_MARGIN, 0);
        } else {
            topBg.setVisibility(View.GONE);
            bottomBg.setVisibility(View.GONE);
            // 상단 버튼
            btnPass.setVisibility(View.GONE);
            // 사이드 버튼
            btnside_pass.setVisibility(View.VISIBLE);
            // 상단 바 영역
            control.setOrientation(LinearLayout.HORIZONTAL);
            control.setWeightSum(1);
            topgroup.setWeightSum(1);
            // 타이머 영역
            id_timer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.3));
            // 스코어 영역
            id_score.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.7));
            // 유저컨트롤 영역
            control.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.2));
            // 사이드 영역
            id_side.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.8));
            /*컨텐츠*/
            // 카드
            studyBack.setOrientation(LinearLayout.VERTICAL);
            // 왼쪽영역 카드 가로
            left_linear.setOrientation(LinearLayout.HORIZONTAL);
            // 오른쪽 가로
            right_linear.setOrientation(LinearLayout.HORIZONTAL);
            // 왼쪽카드영역 패딩값
            left_linear.setPadding(LAND_MARGIN, 0, LAND_MARGIN, 0);
            // 오른쪽 카드 영역 패딩값
            right_linear.setPadding(LAND_MARGIN, 0, LAND_MARGIN, 0);
        }
    }

    /**
     * Leaving while the window has no focus marks the game as backgrounded.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isWindowFocused) {
            isAppBackground = true;
        }
    }

    /**
     * After a background stop, the pause popup opens on return and foreground is set, so a retry
     * from that popup uses recreate().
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
     * Opens the pause popup and pauses the bar; the popup's result comes back through
     * onActivityResult.
     */
    private void onGameStop() {
        runOnUiThread(() -> {
            Intent intent = new Intent(PairQuizActivity.this, PopupDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, REQUEST_TEST);
            timerProgressBar.pause();
        });
    }

    /* 화면구성 데이터베이스 입력 - controller */
    public void dbUpdate_toeicVoca() {
        // Loads the words for this game into testList and the style list for the chosen style,
        // with the content database open only for the queries.
        dbManager = (DatabaseManager) getApplicationContext();
        dbManager.openContentDB();
        if (!wordBookMode) {
            testList = dbManager.queryToeicVocaTestWord(finalMode, wordBookMode, strStage, strChapter, gameCnt);
            // The total is taken from the full query result, before final mode cuts the list down.
            nTotalCnt = testList.size();
            // Final mode draws MAXCOUNT words at random, removing each from testList so none is
            // drawn twice, and keeps only the drawn ones.
            if (finalMode) {    //final모드
                randKeyList = new ArrayList<>();
                Random rand1 = new Random(System.currentTimeMillis());
                int max = testList.size() - 1;
                for (int i = 0; i < MAXCOUNT; i++) {
                    int key1;
                    if (testList.size() == 1) {
                        key1 = 0;
                    } else {
                        key1 = rand1.nextInt(max);// 데이터에 0이 들어오면 안됨
                    }
                    randKeyList.add(testList.get(key1));
                    testList.remove(key1);
                    max--;
                }
                randomKey = rand1.nextInt(randKeyList.size() - 1);
                testList = randKeyList;
            }
        } else {//wordBookMode완성
            // Word-book words are appended to testList, which starts as an empty list.
            testList.addAll(dbManager.queryTestWord(finalMode, wordBookMode, gameCnt));
            nTotalCnt = testList.size();
        }

        int styleNo = dbManager.getSelectStyleNo();
        styleIndexList = dbManager.queryStyleIndexByStyleNo(styleNo);
        dbManager.closeContentsDB();
    }

    //시간값을 변경하는 함수
    private void setProgressBar(final int time) {
        // Saves the speed code, resets the bar and sets its maximum: 0 gives 2000, 1 gives 1500, 2
        // gives 1000 and 3 gives 0, then starts it unless the code is 3.
        dbManager = (DatabaseManager) getApplicationContext();
        dbManager.openContentDB();
        dbManager.setStudySpeed(time);//sp 값변경
        dbManager.closeContentsDB();
        testSpeed = time;
        timerProgressBar.cancel();
        timerProgressBar.setProgress(0);
        if (testSpeed == 0) {
            maxTime = 2000;
        } else if (testSpeed == 1) {
            maxTime = 1500;
        } else if (testSpeed == 2) {
            maxTime = 1000;
        } else if (testSpeed == 3) {
            maxTime = 0;
        }
        timerProgressBar.setMax(maxTime);

        // Speed off ends here, so no completion or change listener is attached and fire() is not
        // called.
        if (testSpeed == 3) {
            return;
        }

        // 타이머 완료 시
        timerProgressBar.setOnCompleteTimerListener(progressTimer -> timerOverEvent());

        timerProgressBar.setOnChangeTimerListener(new OnChangeTimerListener() {
            @Override
            public void onChangeTimer(TimerProgressBar progressTimer) {
                // The progress value is split as hundreds and the rest, e.g. 1530 shows "15:30".
                int minute = progressTimer.getProgress() / 100;
                int sec = progressTimer.getProgress() % 100;
                timer.setText(String.format("%02d:%02d", minute, sec));
            }
        });
        timerProgressBar.fire();

    }

    // 타이머 완료 시
    private void timerOverEvent() {
        // Ends a round as failed when time runs out or when pass is used with speed off; it is
        // ignored while a match animation is running.
        if (isThrowEvent)
            return;

        FailedSound();
        failedVibrator();

        timerProgressBar.addProgress(300);

        // Disables every card, so a round that timed out cannot be scored, and drops a card picked
        // before the time ran out.
        for (int i = 0; i < leftBtn.length; i++) {
            leftBtn[i].setEnabled(false);
            rightBtn[i].setEnabled(false);
        }
        leftKey = 0;
        rightKey = 0;
        // Same advance as setNext: the next round after a pause of 2000 for speed 0, 1000 for
        // speed 1 and 500 otherwise, or done() after the last round.
        if (testIdx < maxCount - 1) {
            testIdx++;
            delKey = 0;
            int delayTime = 0;
            if (testSpeed == 0) {
                delayTime = 2000;
            } else if (testSpeed == 1) {
                delayTime = 1000;
            } else {
                delayTime = 500;
            }
            mHandler.postDelayed(nextQuizSpeed, delayTime);
        } else {
            delKey = 0;
            testIdx = 0;
            done();
        }
    }

    /**
     * Output of setRandomListKey; setQuiz copies it straight after each call.
     */
    private ArrayList<TestSet> randKeyList = new ArrayList<>();
    /**
     * Full word list for the finish screen, cloned in onCreate before rounds consume testList.
     */
    public ArrayList<TestSet> gameWordList = new ArrayList<>();

    /**
     * Draws limit words at random from tempKeyList into randKeyList, removing each from
     * tempKeyList so none repeats, and also from testList so later rounds don't deal it again.
     */
    private void setRandomListKey(int limit, ArrayList<TestSet> tempKeyList) {
        randKeyList = new ArrayList<>();
        Random rand = new Random(System.currentTimeMillis());

        int key = 0;
        for (int i = 0; i < limit; i++) {
            if (tempKeyList.size() == 1) {
                key = 0;
            } else {
                key = rand.nextInt(tempKeyList.size());
            }
            randKeyList.add(tempKeyList.get(key));
            // On the second call in setQuiz these words are already gone from testList, so this
            // removal changes nothing then.
            testList.remove(tempKeyList.get(key));
            tempKeyList.remove(key);
        }

        if (randKeyList.size() > 1) {
            randomKey = rand.nextInt(randKeyList.size());
        } else {
            randomKey = 0;
        }
    }

    /**
     * Refreshes the score and the round counter in the header, sets n_CurPage and deals the round;
     * move chooses whether the cards slide in.
     */
    private void setQuizSetting(boolean move) {
        dbManager = (DatabaseManager) getApplicationContext();
        dbManager.openContentDB();
        int index;
        if (finalMode) {
            index = finalStyle;
        } else {
            index = styleIndexList.get(studyNextSteps).getStyleIndex();
        }
        dbManager.queryStyleTitleByStyleIndex(index);
        dbManager.closeContentsDB();
        txtscore.setText(Html.fromHtml("<font color=\"#333333\">" + ncorrectTotalCnt + " </font>" +
                "<font color=\"#aaaaaa\"> /" + nTotalCnt + " </font>"));

        // Each matched pair calls setNext twice, so halving answerCount gives pairs, e.g. 8
        // becomes 4.
        LogUtil.e(TAG, String.format("정답갯수->%s", answerCount / 2));
        if (finalMode) {
            // Final mode counts words, not rounds: on round 2 of 6 it shows 10 / 30.
            String title_count = "<b>" + (testIdx + 1) * 5 + "</b>";
            String title_max = maxCount * 5 + "";
            title.setText(Html.fromHtml(String.format("%d%s%s", stage, getString(R.string.final_text_title), title_count + " / " + title_max)));
        } else {
            // Outside final mode the header shows the round, e.g. round 2 of 5 as "2 / 5".
            String score = "<b>" + (testIdx + 1) + "</b>";
            String score_max = maxCount + "";
            title.setText("짝맞추기");
            tv_position.setText(Html.fromHtml(score + " / " + score_max));
        }

        n_CurPage = testIdx + 1;
        setQuiz(move);
    }

    /**
     * Restarts the timer, deals up to five words to both sides and resets every card's text, tag,
     * id, colour, listener and enabled state.
     */
    private void setQuiz(boolean move) {
        setProgressBar(testSpeed);//progress초기화 시켜주고
        // Fewer than five words left, e.g. 3, gives a round of three pairs and hides the last two
        // cards on each side.
        if (testList.size() > 5) {
            buttonMax = 5;
        } else {
            buttonMax = testList.size();
        }

        tempKeyList = (ArrayList<TestSet>) testList.clone();


        // The first draw picks the round's words and takes them out of testList; the second draw
        // reshuffles those same words for the right side.
        setRandomListKey(buttonMax, tempKeyList);
        tempKeyListL = (ArrayList<TestSet>) randKeyList.clone();

        tempKeyList = (ArrayList<TestSet>) randKeyList.clone();

        setRandomListKey(buttonMax, tempKeyList);
        tempKeyListR = (ArrayList<TestSet>) randKeyList.clone();

        for (int i = 0; i < tempKeyListL.size(); i++) {
            listB.add(new int[]{tempKeyListL.get(i).getStage(), tempKeyListL.get(i).getChapter(), tempKeyListL.get(i).getNo()});
        }

        // Cards are re-enabled here because timerOverEvent disables them all.
        for (int i = 0; i < leftBtn.length; i++) {
            leftBtn[i].setEnabled(true);
            rightBtn[i].setEnabled(true);

            if (i < buttonMax) {

                leftBtn[i].setVisibility(View.VISIBLE);
                rightBtn[i].setVisibility(View.VISIBLE);

                leftBtn[i].setText(tempKeyListL.get(i).getWordEng());
                leftBtn[i].setTag(tempKeyListL.get(i).getNo());
                // The card's id becomes its position, which the listeners use to index
                // tempKeyListL and tempKeyListR.
                leftBtn[i].setId(i);
                leftBtn[i].setTextColor(getResources().getColor(R.color.test_normal_text));
                leftBtn[i].setOnClickListener(matchingTagLeftListener);
                if (isLandscape == 0) {
                    leftBtn[i].setBackgroundResource(R.drawable.test_pair_btn);
                } else {
                    leftBtn[i].setBackgroundResource(R.drawable.test_pair_btn);
                }

                rightBtn[i].setText(tempKeyListR.get(i).getWordKor());
                rightBtn[i].setTag(tempKeyListR.get(i).getNo());
                rightBtn[i].setId(i);
                rightBtn[i].setTextColor(getResources().getColor(R.color.test_normal_text));
                rightBtn[i].setOnClickListener(matchingTagRightListener);
                if (isLandscape == 0) {
                    rightBtn[i].setBackgroundResource(R.drawable.test_pair_btn);
                } else {
                    rightBtn[i].setBackgroundResource(R.drawable.test_pair_btn);
                }

            } else {
                leftBtn[i].setVisibility(View.GONE);
                rightBtn[i].setVisibility(View.GONE);
            }
        }
        // Taps are allowed again only once the new cards are set up.
        isThrowEvent = false;
        if (move) {
            Animation animation = AnimationUtils.loadAnimation(PairQuizActivity.this, R.anim.push_left_in);
            studyBack.startAnimation(animation);
        }
    }

    /**
     * Runs after each shrink animation ends, twice per matched pair: clears the picks, counts the
     * card and, once all cards are gone, moves to the next round or ends the game.
     */
    private void setNext() {  //라인점검

        for (int i = 0; i < listB.size(); i++) {
            if (listB.get(i)[2] == leftKey) {
                listB.remove(i);
            }
        }

        leftKey = 0;
        rightKey = 0;

        // Two calls per pair mean a full round of 5 pairs reaches 10, which passes the check below
        // (10 > 9); a round of 3 pairs needs 6.
        delKey++;

        answerCount++;

        // 모든 짝을 맞추면 다음 문제로 넘어간다
        if (delKey > (buttonMax * 2) - 1) {
            if (testIdx < maxCount - 1) {
                testIdx++;
                delKey = 0;
                int delayTime = 0;
                if (testSpeed == 0) {
                    delayTime = 2000;
                } else if (testSpeed == 1) {
                    delayTime = 1000;
                } else {
                    delayTime = 500;
                }
                mHandler.postDelayed(nextQuizSpeed, delayTime);
            } else {
                delKey = 0;
                testIdx = 0;
                done();
            }
            // Keeps taps blocked while the next round waits to be dealt; setQuiz clears this
            // again.
            isThrowEvent = true;
        } else {
            isThrowEvent = false;
        }
    }

    /**
     * Outside final mode, opens FinishStudyActivity with the score, the matched word ids and the
     * full word list, and finishes this screen.
     */
    public void done() {
        if (!finalMode) {
            String correctNum = strIdxArray.replaceAll(",$", "").replaceAll("$,", "");
            String score = ncorrectTotalCnt + "/" + nTotalCnt;

            if (wordBookMode) {
                Intent i = new Intent(this, FinishStudyActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                //Book marks로 들어옴
                i.putExtra("SCORE", score);
                i.putExtra("CHAPTER", strChapter);
                i.putExtra("STAGE", strStage);
                i.putExtra("gamemode", strGamemode);
                i.putExtra("wordBookMode", wordBookMode);
                i.putExtra("cnt", gameCnt);
                i.putExtra("correct_num", correctNum);
                i.putParcelableArrayListExtra("gamewordList", gameWordList);
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(this, FinishStudyActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                i.putExtra("selectDays", selectDays);
                i.putExtra("SCORE", score);
                i.putExtra("CHAPTER", strChapter);
                i.putExtra("STAGE", strStage);
                i.putExtra("PART", part);
                i.putExtra("wordBookMode", wordBookMode);
                i.putExtra("gamemode", strGamemode);
                i.putExtra("cnt", gameCnt);
                i.putExtra("correct_num", correctNum);
                i.putParcelableArrayListExtra("gamewordList", gameWordList);
                startActivity(i);
                finish();
            }
        }
    }

    // 단어장 또는 파트 선택 화면으로 이동
    private void DaySelect() {
        // Word book mode goes back to the word book; otherwise part 1 or 2 picks its selection
        // screen.
        Intent intent = null;
        if (wordBookMode) {
            intent = new Intent(this, MyWordActivity.class);
        } else {
            switch (part) {
                case 1:
                    intent = new Intent(this, SelectPart1Act.class);
                    break;
                case 2:
                    intent = new Intent(this, SelectPart2Act.class);
                    break;
            }
        }


        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    /**
     * Answer to "continue" from the pause popup.
     */
    private void ContinueGame() {
        timerProgressBar.resume();
    }

    /**
     * After a background return the activity is recreated; otherwise setNextMove relaunches it
     * with the current stage, chapter and word-book flag.
     */
    private void RetryGame() {
        if (foreground) {
            recreate();
            foreground = false;
        } else {
            if (wordBookMode) {
                setNextMove(this, strStage, strChapter, 7, true);
            } else {
                setNextMove(this, strStage, strChapter, 7, false);
            }
        }
    }

    /* 게임 재시작 */

    //매칭게임추가
    private String strGamemode = "game1";
    private boolean finalMode;
    private int finalStyle;

    /**
     * Relaunches this activity with studyNextSteps 0 and the same stage, chapter, word-book flag,
     * part and picked days, then finishes the current one. MAX_STAGE is not used for the launch.
     */
    public void setNextMove(final Context context, String strStage, String strChapter, int MAX_STAGE, boolean wordBookMode) {
        dbManager = (DatabaseManager) getApplication();
        dbManager.openContentDB();
        dbManager.closeContentsDB();

        final Intent intent = new Intent(context, PairQuizActivity.class);
        intent.putExtra("studyNextSteps", 0);
        intent.putExtra("NEXT", 0);
        intent.putExtra("CHAPTER", strChapter);
        intent.putExtra("STAGE", strStage);
        intent.putExtra("wordBookMode", wordBookMode);
        intent.putExtra("PART", part);
        intent.putExtra("selectDays", selectDays);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        startActivity(intent);
    }

    /**
     * Swaps out any earlier unlock receiver, then, while the lock screen is up, waits for
     * USER_PRESENT to resume the timer.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
        }

        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.USER_PRESENT");

            unlockReceiver = new UnlockReceiver();
            registerReceiver(unlockReceiver, filter);
        } else if (!isGuideDialogDone()) {
            // Without a lock screen, the timer is paused only while the guide dialog shows
            // (isGuideDialogDone() is true once it is out of the way); closing it resumes it.
            timerProgressBar.pause();
        }
    }

    /**
     * The timer pauses whenever the screen leaves the foreground; onFinishGuideDialog,
     * UnlockReceiver or the popup's "continue" resume it.
     */
    @Override
    protected void onPause() {//실행을 멈출 때
        super.onPause();
        timerProgressBar.pause();
    }

    /**
     * Back first closes an open settings panel; otherwise word book mode returns to the word book
     * and other modes just finish.
     */
    @Override
    public void onBackPressed() {
        // 뒤로가기 키 눌렀을때
        LogUtil.e(TAG, "State of Widows--->" + isControViewShow);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        if (isControViewShow) {
            findViewById(R.id.setting_head).setVisibility(View.GONE);
            findViewById(R.id.btnstop).setVisibility(View.VISIBLE);
            isControViewShow = false;
        } else if (wordBookMode) {
            Intent intent = new Intent(this, MyWordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } else {
            finish();
        }
    }

    /**
     * Unregisters the unlock receiver if the device was never unlocked while the screen was
     * showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unlockReceiver != null) unregisterReceiver(unlockReceiver);
    }

    /**
     * Closing the guide dialog resumes the bar paused in onResume.
     */
    @Override
    public void onFinishGuideDialog() {
        super.onFinishGuideDialog();
        timerProgressBar.resume();
    }

    /**
     * Resumes the timer when the user unlocks the device, then unregisters itself and clears
     * unlockReceiver so onResume and onDestroy don't unregister it again.
     */
    private class UnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
                timerProgressBar.resume();
                if (unlockReceiver != null) {
                    unregisterReceiver(unlockReceiver);
                    unlockReceiver = null;
                }
            }
        }
    }
}
