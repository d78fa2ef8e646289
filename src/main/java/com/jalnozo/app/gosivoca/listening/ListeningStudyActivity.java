/*
 * Plays a word list as an English-then-meaning audio loop and shows each word's English and Korean
 * text while its clip plays. playInit loads the words from DatabaseManager into wordSoundList,
 * which keeps load order, and listeningWordList, which holds the play order and is shuffled when
 * random is on. getMakePaths turns the play order into paths, two clips per word, and idx walks
 * that list with even values on the English clip and odd values on the meaning. getSoundCall
 * rereads idx from the database before playing, so every control that moves idx first stores it
 * with setListeningSeq. When a clip ends, a delayed step in the player listener advances idx by
 * the listen mode and repeat counts kept in PrefHelper, then plays the next clip or wraps or stops
 * at the end of the list.
 */
package com.jalnozo.app.gosivoca.listening;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.jalnozo.app.gosivoca.MyWord.MyWordActivity;
import com.jalnozo.app.gosivoca.R;
import com.jalnozo.app.gosivoca.StartFinish.SelectPart1Act;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.db.dataset.ListeningWord;
import com.jalnozo.app.gosivoca.log.LogUtil;
import com.jalnozo.app.gosivoca.ui.UIBaseActivity;
import com.jalnozo.app.gosivoca.util.AudioUtil;
import com.jalnozo.app.gosivoca.util.PrefHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Its state lives in plain fields shared by the button listeners, the ExoPlayer event listener,
 * the delayed advance runnable and the call-state listener.
 */
public class ListeningStudyActivity extends UIBaseActivity {

    /**
     * Keeps the words in load order. Turning random off maps the current word back through this
     * list, and its size bounds the loop in getMakePaths.
     */
    private ArrayList<ListeningWord> wordSoundList = null;
    /**
     * Sound references built from listeningWordList: entry 2k is the English clip of word k and
     * entry 2k+1 its meaning, so size is always twice the word count after getMakePaths.
     */
    private ArrayList<String> paths = null;
    /**
     * idx is the position in paths, and idx / 2 is the word shown. eng_cnt and kor_cnt count how
     * often the current English or meaning clip has been replayed, and repeat_cnt counts passes in
     * the end-of-list logic.
     */
    int idx, repeat_cnt, eng_cnt, kor_cnt, repeatIdx = 0;
    /**
     * Read from the "first_idx" extra with -1 as default. A value of 1 makes the first
     * getSoundCall start at 0 instead of the stored sequence, and getSoundCall sets it to 0
     * afterwards.
     */
    int nfirst_idx;
    /**
     * True while the loop should continue. The play button, the call listener and the ended
     * callback check it, and a false value stops the delayed advance.
     */
    boolean nowPlay = false;
    /**
     * Study mode value for the word-book list, compared with listeningStudyMode to pick the
     * empty-list message.
     */
    private int MODE_WORD = 2;
    /**
     * Word-book mode from the "word_study" extra. It is passed to every sequence, start and end
     * call on the database and picks the screen finish returns to.
     */
    boolean b_check_wordStudy;
    /**
     * In mixed mode, word_cnt alternates between 0 and 1 for the English and meaning halves of a
     * pass, and wordrepeat_cnt counts the finished passes of the current word.
     */
    int word_cnt = 0, wordrepeat_cnt=0;

    /**
     * Holds the pending 500 ms advance after a clip ends; set to null when cancelled.
     */
    Handler mHandler;
    Handler mHandler_txt;

    DatabaseManager dbManager;
    ToggleButton btn_play_random;
    ToggleButton btn_play_repeat;

    TextView tv_player_speed, tv_player_word, tv_player_set;
    ImageView left, play, right, setting, home;
    TextView txtKor, txtEng, title;
    LinearLayout reset;

    /**
     * Settings read from the database in playInit. listeningWord + listeningInter is the step size
     * for the left and right buttons, and listeningRepeatMode is stored one higher than the
     * database value.
     */
    int listeningStudyMode, listeningWord, listeningInter, listeningRepeatMode;
    /**
     * The play order. It has the same words as wordSoundList, shuffled when random is on, and it
     * is the list that paths and the displayed texts index into.
     */
    ArrayList<ListeningWord> listeningWordList;

    /**
     * These values match PrefHelper.getPlayerListen and index player_word_array in listenInit. The
     * word button cycles KOR to ENG_KOR to ENG and back.
     */
    final int ENG_KOR = 1;
    final int ENG = 2;
    final int KOR = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StrictMode is set to detect everything and only log violations, so nothing here aborts
        // on a violation.
        StrictMode.setThreadPolicy(
                new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(
                new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.listening_study);

        dbManager = (DatabaseManager) getApplication();
        wordSoundList = new ArrayList<>(); // 음성 학습 단어를 모두 저장한다.
        paths = new ArrayList<>();
        paths.clear();
        // -1 when the extra is absent, which behaves like any value other than 1.
        nfirst_idx = getIntent().getIntExtra("first_idx", -1);

        // The order matters: initUI binds the views that playControl attaches listeners to, and
        // playInit fills the word lists before Play or the call listener can build paths from
        // them.
        initUI();
        playControl();
        speedInit();
        listenInit();
        setRepeatInit();
        playInit();

        // From Android 10 on, playback starts at once through Play. Below that, phoneState
        // registers a call-state listener, and its idle branch repeats Play's start-up when paths
        // is empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // SDK 29 버전을 지원함 // 큐는 안드로이드 10
            Play();
        } else {
            phoneState();
        }

    }

    private void initUI() {
        tv_player_speed = findViewById(R.id.tv_player_speed);
        tv_player_word = findViewById(R.id.tv_player_word);
        tv_player_set = findViewById(R.id.tv_player_set);
        right = findViewById(R.id.right);
        title = findViewById(R.id.study_chpater_title);
        reset = findViewById(R.id.reset);
        play = findViewById(R.id.play);

        title.setText(getResources().getString(R.string.listening));

        home = findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();
                onBackPressed();
            }
        });

        txtKor = findViewById(R.id.txtKor);
        txtEng = findViewById(R.id.txtEng);

        btn_play_random = findViewById(R.id.btn_play_random);
        // Both toggles are restored before their change listeners are attached further down, so
        // setting the saved state does not trigger a reshuffle.
        btn_play_random.setChecked(PrefHelper.INSTANCE.getPlayerRandom());

        btn_play_repeat = findViewById(R.id.btn_play_repeat);
        btn_play_repeat.setChecked(PrefHelper.INSTANCE.getPlayerRepeatAll());
        // While txtEng still shows the layout's placeholder text, the smaller initial font size is
        // used.
        if (txtEng.getText().toString().equals(getResources().getString(R.string.txt_temp))) {
            txtEng.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.listen_init_fontSize));
        } else {
            txtEng.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.listen_eng_fontSize));
        }

        left = findViewById(R.id.left);

        // Random on: the current word moves to the front of a fresh shuffle, and idx becomes 0 or
        // 1 to keep its English or meaning half. For example, idx 7 (meaning of word 3) becomes
        // idx 1. Random off: the word's load-order position restores idx, so a word found at
        // position 10 with an odd idx gives 21. Afterwards the play order is reset to load order.
        btn_play_random.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            if (isChecked) {
                boolean wasOdd = idx % 2 == 1;
                ListeningWord word = listeningWordList.get(idx / 2);
                Collections.shuffle(listeningWordList);
                Collections.swap(listeningWordList, 0, listeningWordList.indexOf(word));
                idx = 0;
                if (wasOdd) {
                    idx++;
                }
            } else {
                boolean wasOdd = idx % 2 == 1;
                idx = wordSoundList.indexOf(listeningWordList.get(idx / 2)) * 2;
                if (wasOdd) {
                    idx++;
                }
                listeningWordList.clear();
                listeningWordList.addAll(wordSoundList);
            }
            // Storing the new idx is what makes the next getSoundCall resume on the same clip, and
            // getMakePaths rebuilds paths in the new order.
            dbManager.openContentDB();
            dbManager.setListeningSeq(idx, b_check_wordStudy);
            dbManager.closeContentsDB();
            PrefHelper.INSTANCE.setPlayerRandom(isChecked);
            getMakePaths();
        }));

        // Only the preference changes here. It is read when the end of the list is reached.
        btn_play_repeat.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            PrefHelper.INSTANCE.setPlayerRepeatAll(isChecked);
        }));
    }

    /**
     * Loads the listening settings and fills wordSoundList and listeningWordList. It opens the
     * content database at the start and closes it at the end, so the queries in between need no
     * open calls of their own.
     */
    private void playInit()
    {
        dbManager=(DatabaseManager) getApplication();
        dbManager.openContentDB();
        listeningStudyMode = dbManager.getListeningStudyMode();
        listeningWord = dbManager.getListeningWord();
        listeningInter = dbManager.getListeningInter();
        // The +1 shift is why mp_right compares this value with 5.
        listeningRepeatMode = dbManager.getListeningRepeatMode() + 1;

        b_check_wordStudy = getIntent().getBooleanExtra("word_study", false);
        if( b_check_wordStudy)
        {
            listeningStudyMode = MODE_WORD;
            // 듣기 학습할 range(스테이지별, 챕터별) 결정
            ArrayList<int[]>  all_stageandchapter = dbManager.queryMyWordStageAndChapter();

            // Runs only until the word setting has been saved once. It derives the listening start
            // and end from the study counts of the first and last stage/chapter in the word book,
            // and an empty book sets both to 1.
            if(dbManager.pref_Load_WordSetting() == false)   // 단어장으로 학습 리스트를 결정한다.
            {
                int chapter;
                int []stageandchapter = all_stageandchapter.size() > 0 ? all_stageandchapter.get(0) : null;
                // The study count is shifted by range. For example, 50 becomes 47, 40 becomes 38,
                // 30 becomes 29 and 10 becomes 11. Values from 13 to 24 are unchanged. An empty
                // word book counts 0, so it starts at 1 as the end does below.
                chapter = stageandchapter == null ? 0 : dbManager.queryStudyCount(stageandchapter[0], stageandchapter[1]);

                if( chapter > 48)
                    chapter = chapter - 3;
                else if( chapter > 36 )
                    chapter = chapter - 2;
                else if( chapter > 24 )
                    chapter = chapter - 1;
                else if( chapter <= 12 )
                    chapter = chapter + 1;

                dbManager.setListeningStart( chapter, b_check_wordStudy);

                if( all_stageandchapter.size() > 0 )
                {
                    int []stageandchapter_end = all_stageandchapter.get(all_stageandchapter.size()-1);
                    chapter = dbManager.queryStudyCount(stageandchapter_end[0], stageandchapter_end[1]);

                    if( chapter > 48)
                        chapter = chapter - 3;
                    else if( chapter > 36 )
                        chapter = chapter - 2;
                    else if( chapter > 24 )
                        chapter = chapter - 1;
                    else if( chapter <= 12 )
                        chapter = chapter + 1;

                    dbManager.setListeningEnd( chapter, b_check_wordStudy);
                }
                else
                    dbManager.setListeningEnd( 1, b_check_wordStudy);

                dbManager.pref_Save_WordSetting(true);
            }

            // In word-book mode, only the first entry of the listening stage/chapter list is
            // loaded.
            ArrayList<int[]>  stageandchapter_high = dbManager.queryListeningStageAndChapter();

            // 첫 번째 스테이지/챕터만 불러온다.
            for(int i=0; i < 1; i++) {
                int []stageandchapter = stageandchapter_high.get(i);

                listeningWordList = dbManager.queryWordSoundList(stageandchapter[0], stageandchapter[1], b_check_wordStudy, dbManager.pref_Load_Play());
                // listeningWordList is the list the query returned, and wordSoundList gets its own
                // copy of the elements, so shuffling the play order leaves load order intact.
                wordSoundList.addAll(listeningWordList);
            }
        }
        else
        {
            ArrayList<int[]>  stageandchapter_where = dbManager.queryListeningStageAndChapter();

            // 사용자가 스테이지나 챕터를 변경한 경우 (START), (END) 부터 STAGE, CHAPTER 변경된 값을 가져온다
            int nStart, nEnd;
            // Setting 0 loads entries 0 through 59 of the stage/chapter list, so that list must
            // hold at least 60 entries. Otherwise the stored start and end are used, with the end
            // inclusive.
            if( dbManager.getListeningModeSetting() == 0)   // 듣기 설정(모든 리스트)
            {
                nStart = 0;
                nEnd = 59;
            }
            else        // 듣기 설정(학습 리스트)
            {
                nStart = dbManager.getListeningStart( b_check_wordStudy);
                nEnd = dbManager.getListeningEnd(b_check_wordStudy);
            }

            for(int i=nStart; i < nEnd+1; i++) {
                int []stageandchapter = stageandchapter_where.get(i);

                listeningWordList = dbManager.queryWordSoundList(stageandchapter[0], stageandchapter[1], b_check_wordStudy, dbManager.pref_Load_Play());
                wordSoundList.addAll(listeningWordList);
            }
            // A separate copy, so shuffling the play order does not disturb wordSoundList, which
            // the random toggle maps back through.
            listeningWordList = new ArrayList<>(wordSoundList);
        }

        // The play order is shuffled once at load when random is saved on; later changes go
        // through the toggle listener.
        if(PrefHelper.INSTANCE.getPlayerRandom() ){
            Collections.shuffle(listeningWordList);
        }
        dbManager.closeContentsDB();
    }

    /**
     * Moves back to the start of the previous step block. With a step of 2, idx 5 becomes 4 and
     * idx 4 becomes 2. Going below 0 wraps to paths.size() - 2, the English clip of the last word.
     */
    private void mp_left() {
        ButtonSound();
        paths.clear();
        getMakePaths();
        // A step of 0 would make idx % step divide by zero, so listeningWord + listeningInter must
        // be positive.
        int step = listeningWord + listeningInter;
        idx -= step - (idx % step);

        if (idx < 0) {
            idx = paths.size() - 2;
        }

        // The new idx is stored before getSoundCall because getSoundCall rereads it from the
        // database.
        dbManager.openContentDB();
        dbManager.setListeningSeq(idx, b_check_wordStudy);
        dbManager.closeContentsDB();

        play.setBackgroundResource(R.drawable.study_listen_pause);
        getSoundCall();
    }

    /**
     * Moves forward to the start of the next step block. With a step of 2, idx 4 and idx 5 both
     * become 6. Past the end it returns to 0 and restarts playback.
     */
    private void mp_right() {
        ButtonSound();
        paths.clear();
        getMakePaths();
        if (paths.size() > 0) {

            if (idx < paths.size()) {
                int step = listeningWord + listeningInter;
                idx += step - (idx % step);
                // Both repeat-mode branches take the same action: store 0 and restart from the
                // first word.
                if (idx >= paths.size()) {
                    if (listeningRepeatMode == 5) {
                        idx = 0;
                        dbManager.openContentDB();
                        dbManager.setListeningSeq(idx, b_check_wordStudy);
                        dbManager.closeContentsDB();
                        getSoundCall();
                    } else {
                        idx = 0;
                        dbManager.openContentDB();
                        dbManager.setListeningSeq(idx, b_check_wordStudy);
                        dbManager.closeContentsDB();
                        getSoundCall();
                    }
                } else {
                    dbManager.openContentDB();
                    dbManager.setListeningSeq(idx, b_check_wordStudy);
                    dbManager.closeContentsDB();
                    play.setBackgroundResource(R.drawable.study_listen_pause);
                    getSoundCall();
                }
            } else {
                if (listeningRepeatMode != 5) {
                    nowPlay = false;
                    play.setBackgroundResource(R.drawable.study_listen_play);
                }
            }

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.listening_study);
            initUI();
            listenInit();
            playControl();
            mp_right();
            speedInit();
            setRepeatInit();
            txtKor.setText(listeningWordList.get(idx/2).getWordKor());
            txtEng.setText(listeningWordList.get(idx/2).getWordEng());
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.listening_study);
            initUI();
            playControl();
            mp_right();
            speedInit();
            listenInit();
            setRepeatInit();
            txtKor.setText(listeningWordList.get(idx/2).getWordKor());
            txtEng.setText(listeningWordList.get(idx/2).getWordEng());
        }
    }

    /**
     * Attaches the listeners for the transport buttons and the three setting labels. Each label
     * cycles its preference and then refreshes its text through the matching init method.
     */
    private void playControl() {
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp_left();
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();
                left.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);
                left.setEnabled(true);
                right.setEnabled(true);

                // An empty paths list means nothing has been built yet, so the first press builds
                // it and starts playing instead of toggling.
                if (paths.size() > 0) {

                    if (nowPlay) {
                        play.setBackgroundResource(R.drawable.study_listen_play);
                        AudioUtil.stopMediaSources();
                        nowPlay = false;

                    } else {
                        play.setBackgroundResource(R.drawable.study_listen_pause);
                        getSoundCall();
                        nowPlay = true;
                    }
                } else {
                    paths.clear();
                    getMakePaths();
                    if (paths.size() > 0) {
                        play.setBackgroundResource(R.drawable.study_listen_pause);
                        getSoundCall();
                        nowPlay = true;
                    } else {
                        // Only study mode 1 and MODE_WORD show a message when no words are loaded;
                        // any other mode does nothing.
                        if (listeningStudyMode == 1) {
                            new AlertDialog.Builder(ListeningStudyActivity.this)
                                    .setTitle("알림")
                                    .setMessage("학습이 끝난 단어가 없습니다.")
                                    .setPositiveButton("확인", null)
                                    .show();
                        } else if (listeningStudyMode == MODE_WORD) {
                            new AlertDialog.Builder(ListeningStudyActivity.this)
                                    .setTitle("알림")
                                    .setMessage("암기장에 저장된 단어가 없습니다.")
                                    .setPositiveButton("확인", null)
                                    .show();
                        }
                    }
                }
            }
        });

        // The rate index cycles 0 through 6 and back to 0. speedInit shows the new rate and
        // applies it to the player.
        tv_player_speed.setOnClickListener(view -> {
            switch (PrefHelper.INSTANCE.getPlayerRate()) {
                case 0:
                    PrefHelper.INSTANCE.setPlayerRate(1);
                    break;
                case 1:
                    PrefHelper.INSTANCE.setPlayerRate(2);
                    break;
                case 2:
                    PrefHelper.INSTANCE.setPlayerRate(3);
                    break;
                case 3:
                    PrefHelper.INSTANCE.setPlayerRate(4);
                    break;
                case 4:
                    PrefHelper.INSTANCE.setPlayerRate(5);
                    break;
                case 5:
                    PrefHelper.INSTANCE.setPlayerRate(6);
                    break;
                case 6:
                    PrefHelper.INSTANCE.setPlayerRate(0);
                    break;
            }
            speedInit();
        });

        // Each listen mode also sets skip counts for the clips. A count of 4 or more makes
        // getSoundCall and the advance step jump over that language's clip.
        tv_player_word.setOnClickListener(view -> {
            switch (PrefHelper.INSTANCE.getPlayerListen()) {
                case KOR:
                    PrefHelper.INSTANCE.setPlayerListen(ENG_KOR);
                    playEng_Kor();
                    break;
                case ENG_KOR:
                    PrefHelper.INSTANCE.setPlayerListen(ENG);
                    playEng();
                    break;
                case ENG:
                    PrefHelper.INSTANCE.setPlayerListen(KOR);
                    playKor();
                    break;
            }
            listenInit();
        });

        // The set repeat cycles 0 through 8. The advance step plays a clip, or in mixed mode a
        // pair, this many extra times before moving on.
        tv_player_set.setOnClickListener(view -> {
            switch (PrefHelper.INSTANCE.getPlayerSetRepeate()) {
                case 0:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(1);
                    break;
                case 1:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(2);
                    break;
                case 2:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(3);
                    break;
                case 3:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(4);
                    break;
                case 4:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(5);
                    break;
                case 5:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(6);
                    break;
                case 6:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(7);
                    break;
                case 7:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(8);
                    break;
                case 8:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(0);
                    break;
            }
            setRepeatInit();
        });

        right.setOnClickListener(view -> {
            mp_right();
        });

        reset.bringToFront(); // 리셋 버튼을 맨 앞으로 가져온다.
        // Reset rewinds to the first clip, stores 0 so getSoundCall picks it up, clears repeatIdx
        // and starts playing.
        reset.setOnClickListener(view -> {
            ButtonSound();
            left.setEnabled(true);
            right.setEnabled(true);

            paths.clear();
            idx = 0;
            dbManager.openContentDB();
            dbManager.setListeningSeq(idx, b_check_wordStudy);
            dbManager.closeContentsDB();

            repeatIdx = 0;

            play.setBackgroundResource(R.drawable.study_listen_pause);
            getSoundCall();
        });
    }


    /**
     * Builds two entries per word, English then meaning, in play order. The loop runs to
     * wordSoundList.size() but reads listeningWordList, so both lists must have the same length.
     */
    private void getMakePaths() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(0);
        }
        paths.clear();
        for (int i = 0; i < wordSoundList.size(); i++) {
                paths.add(listeningWordList.get(i).getSoundEng());
                paths.add(listeningWordList.get(i).getSoundKor());
        }
    }

    /**
     * Inside the last step block (idx >= paths.size() - step) the button state is left as it is;
     * anywhere before it, left and right are enabled. For example, with 20 paths and a step of 2,
     * idx 18 and 19 change nothing.
     */
    public void setButtonEnabled() {
        int step = listeningWord + listeningInter;
        if (idx >= paths.size() - step) {
            // 마지막 구간에서는 버튼 상태를 바꾸지 않는다.
        } else {
            left.setEnabled(true);
            right.setEnabled(true);
        }
    }

    /**
     * The selected entry of player_rate_array is shown and also parsed as a float for
     * AudioUtil.setSpeed, so every entry must be a numeric string. The saved index must lie within
     * the array.
     */
    private void speedInit() {
        String[] player_rates = getResources().getStringArray(R.array.player_rate_array);
        int rateIndex = PrefHelper.INSTANCE.getPlayerRate();
        String rate = player_rates[rateIndex];

        tv_player_speed.setText(String.format(getString(R.string.format_player_rate), rate));
        AudioUtil.setSpeed(Float.parseFloat(rate));
    }

    /**
     * Shows the listen mode label. The saved mode (0, 1 or 2) indexes player_word_array directly.
     */
    private void listenInit() {
        String[] player_listen_str = getResources().getStringArray(R.array.player_word_array);
        int playerListenIdx = PrefHelper.INSTANCE.getPlayerListen();
        String listen = player_listen_str[playerListenIdx];
        tv_player_word.setText(String.format(getString(R.string.format_player_listen), listen));
    }

    /**
     * Shows the set repeat label. The saved count (0 to 8) indexes player_repeat_array directly.
     */
    private void setRepeatInit() {
        String[] player_repeat = getResources().getStringArray(R.array.player_repeat_array);
        int setRepeateidx = PrefHelper.INSTANCE.getPlayerSetRepeate();
        String repeat = player_repeat[setRepeateidx];
        tv_player_set.setText(String.format(getString(R.string.format_player_set), repeat));
    }

    /**
     * Starts playback from the stored position. It cancels any pending advance, shows the words
     * for the current idx, rebuilds paths, reads idx from the database (or 0 on the first call
     * when first_idx was 1), moves past any clip that is set to be skipped, and then gives paths
     * and idx to AudioUtil with the listener that drives the loop.
     */
    private void getSoundCall() {
        // sendEmptyMessage followed by removeMessages(0) clears what-0 messages on this handler.
        // Runnables posted with postDelayed also carry what 0, so the pending advance is dropped
        // as well.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(0);
            mHandler.removeMessages(0);
            mHandler = null;
        }

        if (mHandler_txt != null) {
            mHandler_txt.sendEmptyMessage(0);
            mHandler_txt.removeMessages(0);
            mHandler_txt = null;
        }


        // The texts use idx as it stands before the database reread below. Callers store idx
        // before calling, so both normally agree.
        txtKor.setText(listeningWordList.get(idx/2).getWordKor());
        txtEng.setText(listeningWordList.get(idx/2).getWordEng());


        // Playback is stopped before paths is rebuilt, so the old source does not keep playing.
        AudioUtil.stopMediaSources();
        paths.clear();

        getMakePaths();
        nowPlay = true;

        dbManager.openContentDB();
        if (nfirst_idx == 1) {
            idx = 0;
        } else {
            idx = dbManager.getListeningSeq(b_check_wordStudy);
            LogUtil.e(TAG, "idx--1---->" + idx);

        }
        dbManager.closeContentsDB();

        // Button state is updated from the reread idx before any skip is applied.
        setButtonEnabled();

        // 짝수 idx는 영어, 홀수 idx는 뜻
        if (idx % 2 == 0) {
            kor_cnt = 0;

            if (eng_cnt > PrefHelper.INSTANCE.getListeningWordEnglishCount()) {
                idx++;
                if (PrefHelper.INSTANCE.getListeningWordKoreanCount() >= 4) {   // 뜻을 건너뛰는 설정이면
                    idx++;
                }
            }
            if (PrefHelper.INSTANCE.getListeningWordEnglishCount() >= 4) { // 영어를 건너뛰는 설정이면
                idx++;
            }
        } else {
            eng_cnt = 0;
            if (kor_cnt > PrefHelper.INSTANCE.getListeningWordKoreanCount()) {
                idx++;
                if (PrefHelper.INSTANCE.getListeningWordEnglishCount() >= 4) {
                    idx++;
                }
            }
            if (PrefHelper.INSTANCE.getListeningWordKoreanCount() >= 4) {
                idx++;
            }
        }

        // The listener reapplies the speed whenever the player is ready and, when a clip ends,
        // schedules the next step.
        AudioUtil.playMediaSources(this, paths, idx, new Player.EventListener() {
            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                Log.e(TAG, "onPlaybackParametersChanged");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_READY:
                        speedInit();
                        break;
                    // When a clip ends and nowPlay is false, playback stops here. Otherwise the
                    // next step runs after 500 ms, and it checks nowPlay again in case playback
                    // was paused during the wait.
                    case Player.STATE_ENDED:

                        // 닫은후 학습중이던 노래 정지
                        if (nowPlay == false) {

                            AudioUtil.stopMediaSources();
                            return;
                        }

                        // A new Handler for each clip end. getSoundCall and onPause clear and null
                        // it to cancel the step.
                        mHandler = new Handler(Looper.getMainLooper());
                        mHandler.postDelayed(() -> {
                            if (nowPlay == false) {
                                AudioUtil.stopMediaSources();

                                return;
                            }

                            LogUtil.e(TAG, "[혼합:1/영어:2/뜻:0 /모드-->" + PrefHelper.INSTANCE.getPlayerListen() );
                            // Mixed mode plays English then meaning, then returns to English until
                            // the pair has played set repeat + 1 times. With set repeat 0 from idx
                            // 0: 0 goes to 1 (word_cnt 1), then word_cnt resets, idx falls back to
                            // 0, wordrepeat_cnt 1 > 0 adds 2, and idx 2 is the next word's
                            // English. On a meaning with word_cnt 0, idx simply moves on.
                            if (PrefHelper.INSTANCE.getPlayerListen() ==ENG_KOR) {
                                kor_cnt = 0;
                                eng_cnt = 0;

                                LogUtil.e(TAG, "[영어+뜻] 진입 ");

                                if (word_cnt < 1) {
                                    if (idx % 2 == 0) {// 짝수 영어 홀수 뜻
                                        idx++;
                                        word_cnt++;
                                    } else {
                                        idx++;
                                    }
                                } else {
                                    word_cnt = 0;
                                    idx--;
                                    wordrepeat_cnt++;
                                }

                                LogUtil.e(TAG,"wordrepeat_cnt--->"+wordrepeat_cnt);

                                if(wordrepeat_cnt > PrefHelper.INSTANCE.getPlayerSetRepeate())
                                {
                                    idx++;
                                    idx++;
                                    wordrepeat_cnt = 0;
                                }

                            } else {
                                // Single-language modes reset the mixed-mode counters. A clip of
                                // the other language is skipped at once by idx++.
                                word_cnt = 0;
                                wordrepeat_cnt = 0;

                                if (idx % 2 == 0) {// 짝수 영어 홀수 뜻

                                    if (PrefHelper.INSTANCE.getPlayerListen() == KOR) {
                                        idx++;
                                    } else {
                                        LogUtil.e(TAG, "[영어 ] 진입 ");

                                        kor_cnt = 0;

                                        // The English clip replays until eng_cnt reaches the set
                                        // repeat, so it plays set repeat + 1 times. Then idx moves
                                        // to the meaning, and past it when meanings are skipped.
                                        // In ENG mode (Korean count 4) with set repeat 1, idx 0
                                        // plays twice and then goes to 2.
                                        if (eng_cnt < PrefHelper.INSTANCE.getPlayerSetRepeate()) {
                                            eng_cnt++;
                                        } else {
                                            eng_cnt = 0;
                                            idx++;
                                            if (PrefHelper.INSTANCE.getListeningWordKoreanCount() >= 4)     // 뜻 쉬기라면
                                                idx++;
                                        }
                                    }
                                } else {

                                    if (PrefHelper.INSTANCE.getPlayerListen() == ENG) {
                                        idx++;
                                    } else {

                                        LogUtil.e(TAG, "[뜻 ] 진입 ");

                                        eng_cnt = 0;
                                        // Same rule for meanings: set repeat + 1 plays, then on to
                                        // the next English clip, or past it when English is
                                        // skipped.
                                        if (kor_cnt < PrefHelper.INSTANCE.getPlayerSetRepeate()) {
                                            kor_cnt++;
                                        } else {
                                            kor_cnt = 0;
                                            idx++;
                                            if (PrefHelper.INSTANCE.getListeningWordEnglishCount() >= 4)
                                                idx++;
                                        }
                                    }
                                }
                            }

                            // The new position is stored before anything else, so a later
                            // getSoundCall, reset or button press continues from it.
                            dbManager.openContentDB();
                            dbManager.setListeningSeq(idx, b_check_wordStudy);
                            dbManager.closeContentsDB();

                            setButtonEnabled();

                            // Within the list, the next clip is loaded and played directly without
                            // getSoundCall, so no database reread or start-up skip happens here.
                            // The step above already applied the skips.
                            if (idx < paths.size()) {
                                txtKor.setText(listeningWordList.get(idx/2).getWordKor());
                                txtEng.setText(listeningWordList.get(idx/2).getWordEng());

                                LogUtil.e(TAG, "[IDX] -->" + idx);

                                AudioUtil.loadMediaSource(ListeningStudyActivity.this, paths.get(idx));
                                AudioUtil.play();


                            } else if (PrefHelper.INSTANCE.getPlayerRepeatAll() == true) {

                                left.setEnabled(true);
                                right.setEnabled(true);

                                paths.clear();
                                idx = 0;

                                dbManager.openContentDB();
                                dbManager.setListeningSeq(idx, b_check_wordStudy);
                                dbManager.closeContentsDB();
                                eng_cnt = 0;
                                kor_cnt = 0;
                                repeat_cnt = 0;
                                play.setBackgroundResource(R.drawable.study_listen_pause);
                                getSoundCall();
                            } else if (repeat_cnt >= 0) {
                                left.setEnabled(true);
                                right.setEnabled(true);

                                paths.clear();
                                idx = 0;
                                dbManager.openContentDB();
                                dbManager.setListeningSeq(idx, b_check_wordStudy);
                                dbManager.closeContentsDB();

                                eng_cnt = 0;
                                kor_cnt = 0;
                                repeat_cnt = 0;
                                play.setBackgroundResource(R.drawable.study_listen_play);

                                txtKor.setText(listeningWordList.get(idx/2).getWordKor());
                                txtEng.setText(listeningWordList.get(idx/2).getWordEng());

                                AudioUtil.stopMediaSources();


                            } else {
                                left.setEnabled(true);
                                right.setEnabled(true);

                                paths.clear();
                                idx = 0;
                                dbManager.openContentDB();
                                dbManager.setListeningSeq(idx, b_check_wordStudy);
                                dbManager.closeContentsDB();

                                eng_cnt = 0;
                                kor_cnt = 0;
                                repeat_cnt++;
                                play.setBackgroundResource(R.drawable.study_listen_pause);
                                getSoundCall();
                            }
                        }, 500);
                        break;
                }
            }
        });
        // Clears the first_idx flag, so every later call resumes from the stored sequence.
        nfirst_idx = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        onNotClearPause();

        if (mHandler != null) {
            mHandler.sendEmptyMessage(0);
            mHandler.removeMessages(0);
            mHandler = null;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Starts playback automatically only when the repeat preference loaded from the database is
     * true. Otherwise the left and right buttons are hidden until the play button shows them.
     */
    private void Play() {
        LogUtil.e(TAG, "듣기 자동재생 설정상태--->" + dbManager.pref_Load_Repeat());
        if (dbManager.pref_Load_Repeat() == false) {
            left.setVisibility(View.INVISIBLE);
            right.setVisibility(View.INVISIBLE);

            return;
        }

        left.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);

        paths.clear();
        getMakePaths();
        if (paths.size() > 0) {
            play.setBackgroundResource(R.drawable.study_listen_pause);
            getSoundCall();
            nowPlay = true;
        } else {
            if (listeningStudyMode == 1) {
                new AlertDialog.Builder(this)
                        .setTitle("알림")
                        .setMessage("학습이 끝난 단어가 없습니다.")
                        .setPositiveButton("확인", null)
                        .show();
            } else if (listeningStudyMode == MODE_WORD) {
                new AlertDialog.Builder(this)
                        .setTitle("알림")
                        .setMessage("암기장에 저장된 단어가 없습니다.")
                        .setPositiveButton("확인", null)
                        .show();
            }

        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("idx", idx);
        map.put("repeat_cnt", repeat_cnt);
        map.put("listeningStudyMode", listeningStudyMode);
        map.put("paths", paths);
        map.put("nowPlay", nowPlay);
        return map;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The call-state listener that phoneState registered below Android 10 is removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void finish() {
        super.finish();


        AudioUtil.stopMediaSources();
        if( b_check_wordStudy)
        {
            Intent intent = new Intent(ListeningStudyActivity.this, MyWordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(ListeningStudyActivity.this, SelectPart1Act.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }


        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

    }

    // 폰 상태를 체크하여 콜백 함수 실행
    public void phoneState() {
        // Registered only below Android 10, from onCreate; onDestroy removes it with LISTEN_NONE.
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // In the idle state the button logic runs: a playing loop stops and a stopped one
                // resumes. With paths still empty, it performs the same auto-start as Play.
                case TelephonyManager.CALL_STATE_IDLE: // 대기 상태
                    if (paths.size() > 0) {
                        if (nowPlay) {
                            play.setBackgroundResource(R.drawable.study_listen_play);
                            AudioUtil.stopMediaSources();
                            nowPlay = false;
                        } else {
                            play.setBackgroundResource(R.drawable.study_listen_pause);
                            getSoundCall();
                            nowPlay = true;
                        }
                    } else {
                        if( dbManager.pref_Load_Repeat() == false ){
                            left.setVisibility(View.INVISIBLE);
                            right.setVisibility(View.INVISIBLE);

                            return;
                        }

                        left.setVisibility(View.VISIBLE);
                        right.setVisibility(View.VISIBLE);

                        paths.clear();
                        getMakePaths();
                        if (paths.size() > 0) {
                            play.setBackgroundResource(R.drawable.study_listen_pause);
                            getSoundCall();
                            nowPlay = true;
                        } else {
                            if (listeningStudyMode == 1) {
                                new AlertDialog.Builder(ListeningStudyActivity.this)
                                        .setTitle("알림")
                                        .setMessage("학습이 끝난 단어가 없습니다.")
                                        .setPositiveButton("확인", null)
                                        .show();
                            } else if (listeningStudyMode == MODE_WORD) {
                                new AlertDialog.Builder(ListeningStudyActivity.this)
                                        .setTitle("알림")
                                        .setMessage("암기장에 저장된 단어가 없습니다.")
                                        .setPositiveButton("확인", null)
                                        .show();
                            }
                        }
                    }
                    break;
                // A ringing phone stops playback and clears nowPlay, which also ends any pending
                // advance step.
                case TelephonyManager.CALL_STATE_RINGING:   // 벨이 울리는 상태
                    play.setBackgroundResource(R.drawable.study_listen_play);
                    AudioUtil.stopMediaSources();
                    nowPlay = false;
                    break;
            }
        }
    };

    /**
     * English only: the English count 0 keeps English clips, and the Korean count 4 makes every
     * meaning clip be skipped.
     */
    private void playEng() {
        PrefHelper.INSTANCE.setListeningWordEnglishCount(0);
        PrefHelper.INSTANCE.setListeningWordKoreanCount(4);
    }

    /**
     * Meaning only: the mirror of playEng, so every English clip is skipped.
     */
    private void playKor() {
        PrefHelper.INSTANCE.setListeningWordEnglishCount(4);
        PrefHelper.INSTANCE.setListeningWordKoreanCount(0);
    }

    /**
     * Both counts 0, so neither clip is skipped and the pair logic for ENG_KOR decides the order.
     */
    private void playEng_Kor() {
        PrefHelper.INSTANCE.setListeningWordEnglishCount(0);
        PrefHelper.INSTANCE.setListeningWordKoreanCount(0);
    }


}
