/*
 * Runs a timed true/false vocabulary quiz: each round shows a word with either its real meaning or
 * one borrowed from another word, and the player taps O or X. onCreate loads the words through
 * DatabaseManager, reads the mode and day from the intent, builds the settings panel and shows the
 * first question. setQuiz draws each question and setProgressBar restarts the countdown. An answer
 * or a timeout scores the round, then a Handler posts either the next question or the finish step,
 * which saves progress and hands the score and words to FinishStudyActivity. testIdx, i_result and
 * the right-answer counters are shared by all these paths, and the popup, unlock and guide-dialog
 * callbacks pause or resume the same timer.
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
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.jalnozo.app.gosivoca.MyWord.MyWordActivity;
import com.jalnozo.app.gosivoca.R;
import com.jalnozo.app.gosivoca.StartFinish.FinishStudyActivity;
import com.jalnozo.app.gosivoca.StartFinish.SelectPart1Act;
import com.jalnozo.app.gosivoca.StartFinish.SelectPart2Act;
import com.jalnozo.app.gosivoca.databinding.OxGameBinding;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.db.dataset.TestSet;
import com.jalnozo.app.gosivoca.log.LogUtil;
import com.jalnozo.app.gosivoca.ui.UIBottomBtnActivity;
import com.jalnozo.app.gosivoca.ui.customtheme.CustomTheme;
import com.jalnozo.app.gosivoca.ui.progressbar.TimerProgressBar;
import com.jalnozo.app.gosivoca.ui.timer.OnChangeTimerListener;
import com.jalnozo.app.gosivoca.util.AudioUtil;
import com.jalnozo.app.gosivoca.util.PrefHelper;
import com.jalnozo.app.gosivoca.widget.PopupDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Handles clicks itself, but onClick acts only on the O and X buttons; every other control gets
 * its own listener in onCreate or onGameSetting.
 */
public class OXQuizActivity extends UIBottomBtnActivity implements OnClickListener {
	ImageView btnstop;
	OxGameBinding binding;
	private LinearLayout id_score, id_timer, control;
	private DatabaseManager dbManager;
	private Display display;
	private TextView txtscore;
	TextView txt_kor, title,tv_position;
	/**
	 * ncorrectCnt and ncorrectTotalCnt both count right answers and are kept equal; nTotalCnt is
	 * the round count used as the score's denominator outside final mode.
	 */
	private int displayWidth, displayHeight, ncorrectCnt, nTotalCnt, ncorrectTotalCnt;
	/**
	 * Clone of testList made in onCreate and passed whole to the finish screen as gamewordList.
	 */
	public ArrayList<TestSet> gameWordList = new ArrayList<>();
	private boolean finalMode, isMenuOpen;
	LinearLayout time, linear01;
	TimerProgressBar timerProgressBar;
	private ImageView BTN_O, BTN_O_RESULT, BTN_X, BTN_X_RESULT;
	private ImageView incorrectMarkView;
	private UnlockReceiver unlockReceiver;
	/**
	 * i_result is the answer to the current question: 0 when the shown meaning belongs to the
	 * word, so O is right, and 1 when it was taken from another word, so X is right. maxCount is
	 * how many questions a run has.
	 */
	int chapter, idx, stage, testSpeed, correct, part, maxTime, maxCount, i_result, answerCount, finalStyle, gameCnt2, studyNextSteps;
	int textMaxLastLen, isLandscape, textMaxLen;
	/**
	 * Set by onStop when the screen leaves while its window has no focus; onStart reads it to open
	 * the pause popup on return.
	 */
	private boolean isAppBackground;
	/**
	 * foreground marks that the pause popup was opened after a return from background, so a retry
	 * recreates this screen; isControViewShow tracks whether the settings panel is open.
	 */
	boolean foreground, isControViewShow;
	LinearLayout studyBack;

	TextView timer, txt_eng;
	private String strChapter,  strStage;
	private boolean wordBookMode = false;
	/**
	 * Created on the UI thread, so the next-question and finish runnables it posts also run there
	 * and may touch views.
	 */
	Handler mHandler = new Handler();
	/**
	 * strIdxArray collects the idx of each correctly answered word, each followed by a comma, e.g.
	 * "12,40,".
	 */
	String strIdxArray = "", selectDays = "" ;

	private ArrayList<TestSet> testList = new ArrayList<>();
	/**
	 * Gets one {stage, chapter, no} entry per finished round, whether answered or timed out.
	 */
	private ArrayList<int[]> listB = new ArrayList<>();

	/**
	 * Request code for every PopupDialog launch; onActivityResult handles no other code.
	 */
	private int REQUEST_TEST = 1;
	/**
	 * Index of the current question in testList; it is advanced before the next question is posted
	 * and reset to 0 after the last one.
	 */
	int testIdx;

	/**
	 * Static, so all instances share it; onStop checks it to decide whether leaving counts as
	 * going to background.
	 */
	static boolean isWindowFocused;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = DataBindingUtil.setContentView(this, R.layout.ox_game);
		binding.setLifecycleOwner(this);

		// A stored count of 0 means none is set yet, so 20 is saved and read back; gameCnt2 is the
		// word count requested from the database and passed on to the finish screen.
		gameCnt2 = ((DatabaseManager) getApplicationContext()).pref_LoadGame2Cnt();
		if(gameCnt2 ==0) {
			((DatabaseManager) getApplicationContext()).pref_SaveGame2Cnt(20);
			gameCnt2 = ((DatabaseManager) getApplicationContext()).pref_LoadGame2Cnt();
		}

		tv_position = findViewById(R.id.tv_position);
		control = findViewById(R.id.control);
		id_timer = findViewById(R.id.id_timer);
		id_score = findViewById(R.id.id_score);
		BTN_O = findViewById(R.id.BTN_OXQUIZ_O);
		BTN_X = findViewById(R.id.BTN_OXQUIZ_X);
		BTN_O_RESULT = findViewById(R.id.BTN_OXQUIZ_O_RESULT);
		BTN_X_RESULT = findViewById(R.id.BTN_OXQUIZ_X_RESULT);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		isLandscape = getOrientation();
		time = findViewById(R.id.time);
		timerProgressBar = findViewById(R.id.progressBar);
		timer = findViewById(R.id.timer);
		linear01 = findViewById(R.id.linear01);
		txtscore = findViewById(R.id.txtscore);
		txt_kor = findViewById(R.id.hint);
		title = findViewById(R.id.study_chpater_title);
		studyBack = findViewById(R.id.study_main_layout);
		if (CustomTheme.themeIndex != 0) {
			studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		txt_eng = findViewById(R.id.question);

		incorrectMarkView = new ImageView(this);
		incorrectMarkView.setImageResource(R.drawable.img_x);
		incorrectMarkView.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		incorrectMarkView.setLayoutParams(lp);

		stage = getIntent().getIntExtra("stage", -1);
		chapter = getIntent().getIntExtra("chapter", -1);
		wordBookMode = getIntent().getBooleanExtra("wordBookMode", false);
		studyNextSteps = getIntent().getIntExtra("studyNextSteps", 0);
		finalMode = getIntent().getBooleanExtra("finalMode", false);
		finalStyle = getIntent().getIntExtra("finalStyle", -1);
		strStage = getIntent().getStringExtra("STAGE");
		strChapter = getIntent().getStringExtra("CHAPTER");
		// getExtras() is dereferenced directly, so the launching intent must carry extras; PART
		// reads as 0 when absent.
		part = getIntent().getExtras().getInt("PART");
		selectDays = getIntent().getStringExtra("selectDays");
		LogUtil.e(TAG, "가져온 selectDays..-->" + selectDays);

		// Must run before onGameSetting and setProgressBar: it fills testList and loads the saved
		// testSpeed that both rely on.
		dbUpdate();

		// The assignment in the loop header makes gameWordList a shallow clone of testList, then
		// each word is logged.
		for (TestSet item:gameWordList = (ArrayList<TestSet>) testList.clone()) {
			LogUtil.e(TAG, String.format("eng:%s , kor:%s", item.getWordEng(), item.getWordKor()));
		}

		ImageView homeButton = findViewById(R.id.home);
		onGameSetting();
		fontChange();
		// Toggles the settings panel and hides the stop button while the panel is open;
		// onBackPressed closes the panel the same way.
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

		homeButton.setOnClickListener(v -> {
			ButtonSound();
			onBackPressed();
		});

		// maxCount must be set before setQuizSetting, which prints it and compares against it to
		// end the run. Final mode runs a fixed 30 questions; otherwise the run covers every loaded
		// word.
		if (finalMode) {
			maxCount = 30;
		} else {
			maxCount = wordBookMode ? testList.size() : testList.size();
			nTotalCnt = maxCount;
		}

		LogUtil.e(TAG, "Game Speed--->" + testSpeed);
		// Starts the countdown at the saved speed before the first question; setQuiz restarts it
		// once more for that question.
		setProgressBar(testSpeed);
		setQuizSetting(false);
		try {
			// The guide dialog and the stop-button wiring sit in a try, so a failure there is only
			// logged and the quiz still gets its O and X listeners.
			initGuideDialog(idx, 13);
			btnstop = findViewById(R.id.btnstop);
			btnstop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					timerProgressBar.pause();
					// The countdown is paused first; the popup's result in onActivityResult
					// decides whether to resume, restart or leave.
					Intent intent = new Intent(OXQuizActivity.this, PopupDialog.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(intent, REQUEST_TEST);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		BTN_O.setOnClickListener(this);
		BTN_X.setOnClickListener(this);

		// Applies the layout for the current orientation; onConfigurationChanged calls it again.
		orientScreen();
	}

	/**
	 * Portrait stacks score and timer at 50/50 with both ornaments shown; landscape puts them side
	 * by side at 70/30, hides the ornaments and swaps the main and answer row directions.
	 */
	private void orientScreen() {
		LinearLayout mainLayout = findViewById(R.id.study_main_layout);
		LinearLayout selectLayout = findViewById(R.id.select_layout);
		ImageView topOrnament = findViewById(R.id.top_bg);
		ImageView bottomOrnament = findViewById(R.id.bottom_bg);
		int screenOrientation = getResources().getConfiguration().orientation;
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {//세로
			topOrnament.setVisibility(View.VISIBLE);
			bottomOrnament.setVisibility(View.VISIBLE);
			control.setOrientation(LinearLayout.VERTICAL);
			control.setWeightSum(1f);
			id_score.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 0.5f));
			id_timer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 0.5f));
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			selectLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		else {//가로
			topOrnament.setVisibility(View.GONE);
			bottomOrnament.setVisibility(View.GONE);
			mainLayout.setOrientation(LinearLayout.HORIZONTAL);
			selectLayout.setOrientation(LinearLayout.VERTICAL);
			control.setOrientation(LinearLayout.HORIZONTAL);
			control.setWeightSum(1f);
			id_score.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 0.7f));
			id_timer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 0.3f));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving while the window has no focus is taken as going to background.
		if (!isWindowFocused) {
			isAppBackground = true;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Returning from background pauses the game behind the popup; foreground makes a later
		// retry recreate this screen in place.
		if (isAppBackground) {
			isAppBackground = false;
			onGameStop();
			foreground = true;
		}
	}

	private void onGameStop() {
		// Runs on the UI thread because it starts an activity and pauses the timer view.
		runOnUiThread(() -> {
			Intent intent = new Intent(OXQuizActivity.this, PopupDialog.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, REQUEST_TEST);
			timerProgressBar.pause();
		});
	}

	/**
	 * After a background return the screen is recreated in place; otherwise setNextMove launches a
	 * fresh instance with the same stage, chapter, part and word-book flag.
	 */
	private void RetryGame() {
		if (foreground) {
			recreate();
			foreground = false;
		} else {
			if (wordBookMode) {
				setNextMove(OXQuizActivity.this, strStage, strChapter, part, true);
			} else {
				setNextMove(OXQuizActivity.this, strStage, strChapter, part, false);
			}
		}
	}

	/**
	 * Goes back to the picker: word-book mode to MyWordActivity, part 2 to SelectPart2Act and any
	 * other part to SelectPart1Act, then closes this screen.
	 */
	private void DaySelect() {
		Intent intent;
		if (wordBookMode) {
			intent = new Intent(OXQuizActivity.this, MyWordActivity.class);
		} else if (part == 2) {
			intent = new Intent(OXQuizActivity.this, SelectPart2Act.class);
		} else {
			intent = new Intent(OXQuizActivity.this, SelectPart1Act.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	/**
	 * Queries between openContentDB and closeContentsDB: study mode selects words by stage and
	 * chapter, word-book mode only by gameCnt2. Final mode shuffles the list, and testSpeed is
	 * read from the saved setting.
	 */
	public void dbUpdate() {
		dbManager = (DatabaseManager) getApplicationContext();
		dbManager.openContentDB();
		if (!wordBookMode) {
			testList = dbManager.queryToeicVocaTestWord(finalMode, wordBookMode, strStage, strChapter, gameCnt2);
		} else {
			testList = dbManager.queryToeicVocaTestWord(gameCnt2);
		}
		if (finalMode) {
			Collections.shuffle(testList);
		}
		testSpeed = dbManager.getStudySpeed();
		dbManager.closeContentsDB();
	}

	/**
	 * Saves speed, then rebuilds the countdown from zero. Speeds 0, 1 and 2 give maxes of 1000,
	 * 700 and 500. Speed 3 gives 0 and returns before the listeners are set or the timer is fired,
	 * so no round times out. Every call sets both listeners again.
	 */
	private void setProgressBar(int speed) {
		dbManager = (DatabaseManager)getApplicationContext();
		dbManager.openContentDB();
		dbManager.setStudySpeed(speed);
		dbManager.closeContentsDB();
		testSpeed = speed;
		timerProgressBar.cancel();
		timerProgressBar.setProgress(0);
		if (testSpeed == 0) {
			maxTime = 1000;
		} else if (testSpeed == 1) {
			maxTime = 700;
		} else if (testSpeed == 2) {
			maxTime = 500;
		} else if (testSpeed == 3) {
			maxTime = 0;
		}
		timerProgressBar.setMax(maxTime);
		if (testSpeed == 3) return;
		// time ran out: counted as a wrong answer
		timerProgressBar.setOnCompleteTimerListener(p -> {
			// Locks both answers so the round cannot also be scored by a tap.
			BTN_O.setEnabled(false);
			BTN_X.setEnabled(false);
			FailedSound();
			failedVibrator();
			// Reveals the mark for the right answer: O when the meaning was real, X when it was
			// borrowed.
			if (i_result == 0) {
				answerCount++;
				BTN_O_RESULT.setVisibility(View.VISIBLE);
			} else {
				BTN_X_RESULT.setVisibility(View.VISIBLE);
			}
			listB.add(new int[]{testList.get(testIdx).getStage(), testList.get(testIdx).getChapter(), testList.get(testIdx).getNo()});
			// Same step as in onClick. With questions left, the next one comes after 2000, 1000 or
			// 500 ms by speed. After the last, e.g. testIdx 19 of maxCount 20, testIdx returns to
			// 0 and done runs 500 ms later.
			if (testIdx < maxCount - 1) {
				testIdx++;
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
				testIdx = 0;
				mHandler.postDelayed(done, 500);
			}
		});
		timerProgressBar.setOnChangeTimerListener(new OnChangeTimerListener() {
			@Override
			public void onChangeTimer(TimerProgressBar p) {
				// Progress is shown split at 100, e.g. 735 reads as "07:35".
				int m = p.getProgress() / 100;
				int s = p.getProgress() % 100;
				timer.setText(String.format("%02d:%02d", m, s));
			}
		});
		timerProgressBar.fire();
	}

	/**
	 * The new instance gets CHAPTER, STAGE, wordBookMode and, as the day screens send them,
	 * "stage", "chapter", "PART" and "selectDays".
	 */
	public void setNextMove(Context context, String strStage, String strChapter, int part, boolean wordBookMode) {
		dbManager = (DatabaseManager) getApplication();
		dbManager.openContentDB();
		dbManager.closeContentsDB();
		Intent intent = new Intent(context, OXQuizActivity.class);
		// Resets studyNextSteps and NEXT to 0 for the restarted run; stage and chapter come from
		// this instance's fields, not from the parameters.
		intent.putExtra("studyNextSteps", 0);
		intent.putExtra("NEXT", 0);
		intent.putExtra("CHAPTER", strChapter);
		intent.putExtra("STAGE", strStage);
		intent.putExtra("wordBookMode", wordBookMode);
		intent.putExtra("stage", stage);
		intent.putExtra("chapter", this.chapter);
		intent.putExtra("PART", part);
		intent.putExtra("selectDays", selectDays);
		// CLEAR_TOP with SINGLE_TOP aims the intent at an OXQuizActivity already in the task;
		// finish() then closes this one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
		startActivity(intent);
	}

	/**
	 * Updates the header and score, then draws the question; mode true slides the card in.
	 * Position renders testIdx 4 of 20 as a bold 5 followed by "/ 20". Final mode puts the stage
	 * and final title before it in the title; otherwise it goes to tv_position under a fixed
	 * title.
	 */
	private void setQuizSetting(boolean mode) {
		if (finalMode) {
			String position = "<b>" + (testIdx + 1) + "</b> / " + maxCount;
			title.setText(Html.fromHtml(String.format("%d%s%s", stage, getString(R.string.final_text_title), position)));
		} else {
			String position = "<b>" + (testIdx + 1) + "</b> / " + maxCount;
			title.setText("OX문제");
			tv_position.setText(Html.fromHtml(position));
		}
		// Score shows right answers over maxCount, e.g. "3 / 20".
		txtscore.setText(Html.fromHtml("<font color=\"#333333\">" + ncorrectTotalCnt + " </font><font color=\"#aaaaaa\"> /" + maxCount + " </font>"));
		setQuiz(mode);
	}

	/**
	 * Highlights the saved speed and text size, then wires each button to check itself, uncheck
	 * its siblings and apply its choice.
	 */
	private void onGameSetting() {
		Button font_small = findViewById(R.id.font_small);
		Button font_normal = findViewById(R.id.font_normal);
		Button font_large = findViewById(R.id.font_large);
		Button studySpeedStop = findViewById(R.id.speed_off);
		Button studySpeed1 = findViewById(R.id.speed_slow);
		Button studySpeed2 = findViewById(R.id.speed_normal);
		Button studySpeed3 = findViewById(R.id.speed_past);
		// Buttons and speed codes pair as speed_slow 0, speed_normal 1, speed_past 2 and speed_off
		// 3.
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
		studySpeedStop.setOnClickListener(new OnClickListener() {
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
				// Speed 3 stops the countdown for the current question at once.
				setProgressBar(3);
			}
		});
		studySpeed1.setOnClickListener(new OnClickListener() {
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
		studySpeed2.setOnClickListener(new OnClickListener() {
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
		studySpeed3.setOnClickListener(new OnClickListener() {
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
		// Text size codes are 1 small, 2 normal and 3 large; any other value leaves all three
		// unchecked.
		int fontSetId = PrefHelper.INSTANCE.getTextSize();
		if (fontSetId == 1) {
			font_small.setBackgroundResource(R.drawable.round_set_check);
			font_small.setTextColor(getResources().getColor(R.color.white_text));
		} else if (fontSetId == 2) {
			font_normal.setBackgroundResource(R.drawable.round_set_check);
			font_normal.setTextColor(getResources().getColor(R.color.white_text));
		} else if (fontSetId == 3) {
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
			fontChange();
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
			fontChange();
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
			fontChange();
		});
	}

	/**
	 * Sizes come from dimension resources in pixels; a code outside 1 to 3 keeps the current
	 * sizes.
	 */
	private void fontChange() {
		txt_eng.setTextColor(getResources().getColor(R.color.test_normal_text));
		int fontType = PrefHelper.INSTANCE.getTextSize();
		switch (fontType) {
			case 1:
				txt_eng.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.oxgame_small));
				txt_kor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.oxgame_kor_small));
				break;
			case 2:
				txt_eng.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.oxgame_normal));
				txt_kor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.oxgame_kor_normal));
				break;
			case 3:
				txt_eng.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.oxgame_large));
				txt_kor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.oxgame_kor_large));
				break;
		}
	}

	/**
	 * Draws testList[testIdx]: restarts the timer, stops any playing audio, hides the result marks
	 * and re-enables both answers, then picks the answer by coin flip.
	 */
	private void setQuiz(boolean mode) {
		setProgressBar(testSpeed);
		AudioUtil.stopMediaSources();
		BTN_O_RESULT.setVisibility(View.GONE);
		BTN_X_RESULT.setVisibility(View.GONE);
		BTN_O.setEnabled(true);
		BTN_X.setEnabled(true);
		textMaxLastLen = 20;
		String eng = testList.get(testIdx).getWordEng();
		LogUtil.e(TAG, "문제---->" + eng);

		txt_eng.setText(eng);
		// i_result is 0 or 1 with equal odds.
		Random rnd = new Random();
		i_result = rnd.nextInt(2);
		LogUtil.e(TAG, "i_result-->" + i_result);

		LogUtil.e(TAG, "무조건 -->" + testList.get(testIdx).getWordKor() );

		if (i_result == 0) {//정답은 O
			LogUtil.e(TAG, "정답은 O...");
			txt_kor.setText(testList.get(testIdx).getWordKor());//O
		} else {//정답은 X
			LogUtil.e(TAG, "정답은 X...");
			String strKor;
			int ranIdx;
			// The decoy meaning comes from one of the first ten words, so testList needs at least
			// ten entries. A draw that hits the current word is repeated until it differs, e.g.
			// testIdx 3 with draws 3, 3, 7 uses word 7.
			ranIdx = rnd.nextInt(10);
			strKor = testList.get(ranIdx).getWordKor();
			while (testIdx == ranIdx) { //같으면 반복문
				ranIdx = rnd.nextInt(10);
				if (testIdx != ranIdx) {
					strKor = testList.get(ranIdx).getWordKor();
					break;
				}
			}
			LogUtil.e(TAG, "정답은 X-->" + strKor);
			txt_kor.setText(strKor);
		}
		// The flag is ORed into the existing paint flags, so the others stay set.
		txt_kor.setPaintFlags(txt_kor.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

		if (mode) {
			Animation anim = AnimationUtils.loadAnimation(OXQuizActivity.this, R.anim.push_left_in);
			studyBack.startAnimation(anim);
		}
	}

	/**
	 * Posted after a scored round, when testIdx already points at the next word: refreshes the
	 * score against nTotalCnt and shows the next question with the slide animation.
	 */
	private Runnable nextQuizSpeed = new Runnable() {
		public void run() {
			txtscore.setText(Html.fromHtml("<font color=\"#333333\">" + ncorrectTotalCnt + " </font><font color=\"#aaaaaa\"> /" + nTotalCnt + " </font>"));
			setQuizSetting(true);
		}
	};

	/**
	 * Lets the handler run done() after the last round, and lets onDestroy cancel it by reference.
	 */
	private Runnable done = new Runnable() {
		public void run() {
			done();
		}
	};

	/**
	 * Ends a study or word-book run: marks the stage and chapter with status 2, opens
	 * FinishStudyActivity with the score and word lists and closes this screen. In final mode the
	 * call returns without any of this.
	 */
	public void done() {
		if (!finalMode) {
			// With no right answers the list falls back to "0,0"; otherwise the trailing comma is
			// stripped, e.g. "12,40," becomes "12,40".
			if (strIdxArray.equals("") || strIdxArray.equals(null)) strIdxArray = "0,0";
			String correct_num = strIdxArray.replaceAll(",$", "").replaceAll("$,", "");

			// Word-book runs send only score, mode, right-answer list, count and words; study runs
			// also send day, stage, chapter and part.
			if(!wordBookMode){
			dbManager = (DatabaseManager) getApplication();
			dbManager.openContentDB();
			dbManager.setStatus(stage, chapter, 2);
			dbManager.closeContentsDB();

			Intent intent = new Intent(OXQuizActivity.this, FinishStudyActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Score is right answers over rounds, e.g. "7/10".
			String score = String.valueOf(ncorrectTotalCnt) + "/" + String.valueOf(nTotalCnt);
			intent.putExtra("selectDays", selectDays);
			intent.putExtra("CHAPTER", strChapter);
			intent.putExtra("STAGE", strStage);
			intent.putExtra("SCORE", score);
			intent.putExtra("PART", part);
			intent.putExtra("chapter", chapter);
			intent.putExtra("stage", stage);
			intent.putExtra("wordBookMode", wordBookMode);
			intent.putExtra("gamemode", "game5");
			intent.putExtra("PART", part);
			intent.putExtra("correct_num", correct_num);
			intent.putExtra("cnt", gameCnt2);
			intent.putParcelableArrayListExtra("gamewordList", gameWordList);
			startActivity(intent);
			finish();
			} else {
				dbManager = (DatabaseManager) getApplication();
				dbManager.openContentDB();
				dbManager.setStatus(stage, chapter, 2);
				dbManager.closeContentsDB();
				Intent intent = new Intent(OXQuizActivity.this, FinishStudyActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				String score = String.valueOf(ncorrectTotalCnt) + "/" + String.valueOf(nTotalCnt);
				intent.putExtra("SCORE", score);
				intent.putExtra("wordBookMode", wordBookMode);
				intent.putExtra("gamemode", "game5");
				intent.putExtra("correct_num", correct_num);
				intent.putExtra("cnt", gameCnt2);
				intent.putParcelableArrayListExtra("gamewordList", gameWordList);
				startActivity(intent);
				finish();
			}

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		orientScreen();
	}

	/**
	 * When a MediaPlayer finishes, all audio started through AudioUtil is stopped.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		AudioUtil.stopMediaSources();
	}

	/**
	 * While the lock screen is up, waits for ACTION_USER_PRESENT to resume the timer; any earlier
	 * receiver is removed first, so at most one stays registered.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(unlockReceiver != null) {
			unregisterReceiver(unlockReceiver);
			unlockReceiver = null;
		}
		KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (myKM.inKeyguardRestrictedInputMode()) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_USER_PRESENT);

			unlockReceiver = new UnlockReceiver();
			registerReceiver(unlockReceiver, intentFilter);
		} else {
			// Outside the lock screen the timer is paused only while the guide dialog shows
			// (isGuideDialogDone() is true once it is out of the way).
			if (!isGuideDialogDone()) {
				timerProgressBar.pause();
			}

		}
	}

	/**
	 * The popup returns its choice in mode: retry restarts the quiz, continue resumes the timer
	 * and select goes back to the picker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TEST) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String mode = data.getStringExtra("mode");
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
	}

	/**
	 * Every pause stops the countdown; it is resumed by the popup's continue, by the end of the
	 * guide dialog or by the unlock receiver.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		timerProgressBar.pause();
	}

	/**
	 * Back first closes an open settings panel; otherwise word-book mode returns to MyWordActivity
	 * and study mode just closes.
	 */
	@Override
	public void onBackPressed() {
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		if (isControViewShow) {
			findViewById(R.id.setting_head).setVisibility(View.GONE);
			findViewById(R.id.btnstop).setVisibility(View.VISIBLE);
			isControViewShow = false;
		} else {
			if (wordBookMode) {
				Intent intent = new Intent(OXQuizActivity.this, MyWordActivity.class);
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
		if(unlockReceiver != null) {
			unregisterReceiver(unlockReceiver);
		}
		// A result still waiting to open the finish screen is dropped with the screen.
		mHandler.removeCallbacks(done);
	}

	/**
	 * Resumes the timer that was held while the guide dialog was open.
	 */
	@Override
	public void onFinishGuideDialog() {
		super.onFinishGuideDialog();
		timerProgressBar.resume();
	}

	public void setOrientation(int orientation){}

	/**
	 * Both answer buttons stop the timer, lock themselves and score the round against i_result; a
	 * right answer adds one to the counters and appends the word's idx to strIdxArray. The next
	 * question or the finish step is then posted as in the timeout path.
	 */
	@Override
	public void onClick(View v) {
		int delayTime = 0;
		timerProgressBar.cancel();
		switch (v.getId()) {
		case R.id.BTN_OXQUIZ_O:
			BTN_O.setEnabled(false);
			BTN_X.setEnabled(false);
			if (i_result == 0) {
				correct = correct + 1;
				answerCount++;
				ncorrectCnt = ncorrectCnt + 1;
				ncorrectTotalCnt = ncorrectCnt;
				SucessSound();
				int wordIdx = testList.get(testIdx).getIdx();
				strIdxArray = strIdxArray + wordIdx + ",";
				BTN_O_RESULT.setVisibility(View.VISIBLE);
			} else {
				FailedSound();
				failedVibrator();
				BTN_X_RESULT.setVisibility(View.VISIBLE);
			}
			listB.add(new int[]{testList.get(testIdx).getStage(), testList.get(testIdx).getChapter(), testList.get(testIdx).getNo()});
			if (testIdx < maxCount - 1) {
				testIdx++;
				if (testSpeed == 0) {
					delayTime = 2000;
				} else if (testSpeed == 1) {
					delayTime = 1000;
				} else {
					delayTime = 500;
				}
				mHandler.postDelayed(nextQuizSpeed, delayTime);
			} else {
				testIdx = 0;
				mHandler.postDelayed(done, 500);
			}
			break;
		case R.id.BTN_OXQUIZ_X:
			BTN_O.setEnabled(false);
			BTN_X.setEnabled(false);
			if (i_result != 0) {
				ncorrectCnt = ncorrectCnt + 1;
				ncorrectTotalCnt = ncorrectCnt;
				int wordIdx2 = testList.get(testIdx).getIdx();
				strIdxArray = strIdxArray + wordIdx2 + ",";
				SucessSound();
				BTN_X_RESULT.setVisibility(View.VISIBLE);
				answerCount++;
			} else {
				FailedSound();
				failedVibrator();
				BTN_O_RESULT.setVisibility(View.VISIBLE);
			}
			listB.add(new int[]{testList.get(testIdx).getStage(), testList.get(testIdx).getChapter(), testList.get(testIdx).getNo()});
			if (testIdx < maxCount - 1) {
				testIdx++;
				if (testSpeed == 0) {
					delayTime = 2000;
				} else if (testSpeed == 1) {
					delayTime = 1000;
				} else {
					delayTime = 500;
				}
				mHandler.postDelayed(nextQuizSpeed, delayTime);
			} else {
				testIdx = 0;
				mHandler.postDelayed(done, 500);
			}
			break;
		}
	}

	/**
	 * Resumes the timer once the user unlocks the device, then unregisters itself and clears
	 * unlockReceiver so onResume and onDestroy skip it.
	 */
	private class UnlockReceiver extends BroadcastReceiver {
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

}
