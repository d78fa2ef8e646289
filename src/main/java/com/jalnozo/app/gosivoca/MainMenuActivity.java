/*
 * Main menu screen of the vocabulary app. On creation it opens the content database, registers the
 * device for push messages once, replays saved word strings into the database, fills the
 * word-count badge, counts study days and loads the recommendation panel. The database opened in
 * onCreate is closed at the end of initUI, so every step that queries it has to run between those
 * two calls; onResume and goMemoList reopen and close it around their own queries. Starting study
 * or opening the saved-word list sets one of two mode flags and starts the base class download
 * step, whose completion callback reads the flags to pick the next screen. The other buttons log
 * an analytics event and open settings, the feedback screen or web pages after a network check,
 * and the back key exits only on a second press within two seconds.
 */
package com.jalnozo.app.gosivoca;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalnozo.app.common.ApiService;
import com.jalnozo.app.common.ui.recommend.RecommendLayer;
import com.jalnozo.app.common.ui.want.WantToAct;
import com.jalnozo.app.common.util.PreferenceManager;
import com.jalnozo.app.gosivoca.MyWord.MyWordActivity;
import com.jalnozo.app.gosivoca.Setting.SettingMenuActivity;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.db.dataset.MyWord;
import com.jalnozo.app.gosivoca.log.LogUtil;
import com.jalnozo.app.gosivoca.ui.UIBaseActivity;
import com.jalnozo.app.gosivoca.util.NetworkManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainMenuActivity extends UIBaseActivity implements MediaPlayer.OnCompletionListener {



    /**
     * Passed to TrafficStats.setThreadStatsTag, so network traffic from the thread running
     * onCreate is counted under this tag in data-usage statistics.
     */
    private final static int THREAD_ID = 10003;

    public static int hackersTepsSetting;
    public static int hackersTepsMode;

    TextView txtBadge;
    TextView txtStage;

    private DatabaseManager dbManager;

    private ImageView iv_pager_left;

    private ImageView iv_pager_right;

    private ViewPager mPager;
    private ArrayList<MyWord> myWordList = new ArrayList<MyWord>();

    NetworkManager mNetManager;

    private BackPressCloseHandler backPressCloseHandler;

    /**
     * After a menu tap at most one of these is true; onDownloadCompleteListener reads them to
     * choose the screen, and onPause clears both.
     */
    boolean GAME_MODE = false;
    boolean WORD_MODE = false;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Reloaded from the database on every onResume.
     */
    private int orientation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Allows every operation on this thread, disk and network access included, for as long as
        // the thread runs.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // A window feature has to be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // The application object is the database manager; the database opened here stays open
        // through onUpdateMyWord and initUI, and initUI closes it.
        dbManager = (DatabaseManager) getApplicationContext();
        dbManager.openContentDB();

        TrafficStats.setThreadStatsTag(THREAD_ID);

        setContentView(R.layout.menu_select);

        // Subscribing to the topic lets messages sent to that topic reach this device as well as
        // messages addressed to its token.
        FirebaseMessaging.getInstance().subscribeToTopic("news");

        backPressCloseHandler = new BackPressCloseHandler(this);


        setUUID();

        // Must run after openContentDB above and before initUI closes the database.
        onUpdateMyWord();

        initUI();

        setupRecommend();
    }

    /**
     * Registers the device for push messages while PREF_PUSH_UUID is empty. It saves a new random
     * UUID, fetches the messaging token, and on success saves the token and sends it to the server
     * with the app code, device model, platform name and three notification preferences. Once a
     * UUID is stored, a call only logs the saved token.
     */
    public void setUUID() {

        PreferenceManager pref = new PreferenceManager(getApplicationContext());
        SharedPreferences prefs = pref.getPreference();
        String push_token = prefs.getString("PREF_PUSH_TOKEN", "");
        LogUtil.e("dev","token: " + push_token);

        if(prefs.getString("PREF_PUSH_UUID", "").isEmpty()){
            pref.setDefaultPref("PREF_PUSH_UUID", UUID.randomUUID().toString());

            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // A failed token fetch ends here with nothing sent, and the UUID is
                            // cleared, so the next launch registers again.
                            if (!task.isSuccessful()) {
                                pref.setDefaultPref("PREF_PUSH_UUID", "");
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();

                            pref.setDefaultPref("PREF_PUSH_TOKEN", token);

                            ApiService apiService = ApiService.Companion.create(false);
                            Call<ResponseBody> responseBodyCall = apiService.pushRegistResponseBody(
                                    DatabaseManager.getGlobalApplicationContext().mAPP_CODE,
                                    prefs.getString("PREF_PUSH_UUID", ""),
                                    android.os.Build.MODEL,
                                    "android",
                                    token,
                                    dbManager.pref_Load_Push(),
                                    dbManager.pref_Load_Adv(),
                                    dbManager.pref_Load_Night_Adv());

                            // The reply is only logged and a failed request is ignored; nothing
                            // here clears the stored UUID in either case.
                            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    LogUtil.e(TAG, "Success-->"+response.toString());
                                }
                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {

                                }

                            });

                        }
                    });
        }


    }

    private void setupRecommend() {
        RecommendLayer rl = findViewById(R.id.recommend_layer);
        rl.load(DatabaseManager.getGlobalApplicationContext().mAPP_CODE);

        // BottomSheetBehavior.from throws IllegalArgumentException unless the layer sits directly
        // in a CoordinatorLayout with a bottom-sheet behavior set in the layout.
        rl.setupBottomBehavior(BottomSheetBehavior.from(rl));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets up the title, badge, day counter and the two toolbar buttons. It must run while the
     * content database is open, and it closes the database before returning.
     */
    private void initUI(){
        TextView menu_textview = findViewById(R.id.study_chpater_title);
        menu_textview.setText(getResources().getString(R.string.main_menu_text));

        mNetManager = new NetworkManager();

        Toast.makeText(this, R.string.dialog_network_warning, Toast.LENGTH_LONG).show();
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String todayStr = sdf.format(today);

        myWordList = dbManager.queryAllMyWordList();
        int myWordCount = myWordList.size();
        String badge_temp = String.valueOf(myWordCount);
        txtBadge = findViewById(R.id.txt_badge);
        txtBadge.setVisibility(View.VISIBLE);
        // Both branches show the same text for any count of zero or more; only the else branch
        // logs it.
        if(myWordCount < 1){
            txtBadge.setText("0");
        } else{
            txtBadge.setText(badge_temp);
            LogUtil.e(TAG, "단어장 갯수--->" + badge_temp);
        }




        // Counts distinct days of use. The stored day string is compared with today in yyyyMMdd
        // form, and only when it is missing or different is it replaced and the total raised by
        // one. For example, the first launch of a day with a total of 4 stores today and sets 5; a
        // later launch that day finds the same string and leaves 5.
        if (dbManager.getToday() == null) {
            dbManager.setToday(todayStr);
            int totalDay = dbManager.getTotalDay();
            totalDay++;
            dbManager.setTotalDay(totalDay);
        } else {
            if (!dbManager.getToday().equalsIgnoreCase(todayStr)) {
                dbManager.setToday(todayStr);
                int totalDay = dbManager.getTotalDay();
                totalDay++;
                dbManager.setTotalDay(totalDay);
            }
        }


        // From here on the database is closed; onResume and goMemoList reopen it before querying.
        dbManager.closeContentsDB();

        dbManager.setStudyStartTime(new Date());



        AnimationSet animationSet = new AnimationSet(false);
        RotateAnimation rotateAnimation = new RotateAnimation(-0.5f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(50);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(rotateAnimation);

        TranslateAnimation translateAnimation = new TranslateAnimation(-2, 2, 0, 0);
        translateAnimation.setDuration(200);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(translateAnimation);

        ImageView setting = findViewById(R.id.setting);
        // On a settings tap, the analytics event, button sound and start of the settings screen
        // all run on a new thread.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    public void run() {

                        if(mFirebaseAnalytics != null) {
                            Bundle params = new Bundle();
                            params.putString("page","환경설정");
                            mFirebaseAnalytics.logEvent("select_content", params);
                        }

                        ButtonSound();
                        Intent settingIntent = new Intent(MainMenuActivity.this, SettingMenuActivity.class);
                        startActivity(settingIntent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }).start();
            }
        });

        ImageView call = findViewById(R.id.call);
        // On a feedback tap the sound plays whether or not a network is present. Offline, the base
        // class network dialog is shown; otherwise the feedback screen opens with this app's code
        // under "app_code_key".
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();
                if (!mNetManager.isNetworkConneted(MainMenuActivity.this)) {
                    showDialog(DIALOG_NETWORK);
                } else {

                    if(mFirebaseAnalytics != null) {
                        Bundle params = new Bundle();
                        params.putString("page","불편신고");
                        mFirebaseAnalytics.logEvent("select_content", params);
                    }

                    Intent questionIntent = new Intent(MainMenuActivity.this,
                            WantToAct.class);
                    questionIntent.putExtra("app_code_key", DatabaseManager.getGlobalApplicationContext().mAPP_CODE);
                    startActivity(questionIntent);

                }
            }
        });
    }

    /**
     * GAME_MODE is set before onDownloadMode is called, so the completion callback opens the
     * section selection screen; the analytics event is logged after the download step has started.
     */
    public void goStartStudy(View v) {
        WORD_MODE = false;
        GAME_MODE = true;
        onDownloadMode();

        if(mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("page","어휘학습");
            mFirebaseAnalytics.logEvent("select_content", params);
        }
    }

    /**
     * Runs after the download step. The screen to open is chosen by the flags set in goStartStudy
     * and goMemoList; each clears the other's flag, so only the last tapped screen opens.
     */
    @Override
    public void onDownloadCompleteListener() {
        super.onDownloadCompleteListener();
        ButtonSound();

        // This event is logged for either mode, and also when neither flag is set.
        if(mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("page","보카 게임 시작하기");
            mFirebaseAnalytics.logEvent("select_content", params);
       }
        if(WORD_MODE) {
            Intent myword = new Intent(this, MyWordActivity.class);
            startActivity(myword);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if(GAME_MODE) {
            Intent selectBook = new Intent(MainMenuActivity.this, SelectVocaActivity.class);
            startActivity(selectBook);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }


    @Override
    public  void onDownLoadCancle() {
        super.onDownLoadCancle();
    }

    /**
     * Sets WORD_MODE so the completion callback opens the saved-word screen. It then reopens the
     * database for a list query and closes it again, because initUI left it closed.
     */
    public void goMemoList(View v) {

        if(mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("page","나만의 단어장");
            mFirebaseAnalytics.logEvent("select_content", params);
        }

        GAME_MODE = false;
        WORD_MODE = true;
        onDownloadMode();
        dbManager = (DatabaseManager) getApplicationContext();
        dbManager.openContentDB();

        dbManager.queryAllMyWordList();

        dbManager.closeContentsDB();
        ButtonSound();
    }

    /**
     * The analytics event is logged before the network check, so it is recorded even offline. The
     * sound and the view intent for the page only happen when a network is connected.
     */
    public void goStudy1(View v) {

        if(mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("page","매일 공무원 기출보카 영어 학습");
            mFirebaseAnalytics.logEvent("select_content", params);
        }

        if (!mNetManager.isNetworkConneted(MainMenuActivity.this)) {
            showDialog(DIALOG_NETWORK);
        } else {
            ButtonSound();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.study.example/?c=dailyeng"));
            startActivity(intent);

        }
    }

    /**
     * Same flow as goStudy1, with its own event label and page.
     */
    public void goStudy2(View v) {

        if(mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("page","예시 공무원 기출보카 영어 교재");
            mFirebaseAnalytics.logEvent("select_content", params);
        }

        if (!mNetManager.isNetworkConneted(MainMenuActivity.this)) {
            showDialog(DIALOG_NETWORK);
        } else {
            ButtonSound();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.study.example/?c=book_list#"));
            startActivity(intent);

        }
    }

    public void goStudy3(View v) {
        if(mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("page","공무원 기출보카 무료강의");
            mFirebaseAnalytics.logEvent("select_content", params);
        }

        if (!mNetManager.isNetworkConneted(MainMenuActivity.this)) {
            showDialog(DIALOG_NETWORK);
        } else {
            ButtonSound();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.study.example/?c=study_list&level=81&select=&page=2&app="));
            startActivity(intent);

        }

    }

    /**
     * Same flow as goStudy1, with its own event label and page.
     */
    public void goStudy4(View v) {
        if(mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("page","기출보카 4800 단어시험지 생성");
            mFirebaseAnalytics.logEvent("select_content", params);
        }

        if (!mNetManager.isNetworkConneted(MainMenuActivity.this)) {
            showDialog(DIALOG_NETWORK);
        } else {
            ButtonSound();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.portal.example/?c=s_gov/gov_study/gosi_testpaper2020"));
            startActivity(intent);

        }

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Runs after onCreate and on every return to the menu, so the trim and badge reflect words
     * saved on other screens. txtBadge is assigned in initUI before the first onResume.
     */
    @Override
    public void onResume(){

        super.onResume();

       {
            // Dismisses a progress dialog left showing by the download step when the user comes
            // back to the menu.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            dbManager = (DatabaseManager) getApplicationContext();
            dbManager.openContentDB();
            // excessCount is how far the saved-word count is above WORD_SAVE_SIZE. With the limit
            // plus 3 words it is 3, passed as "3". A count exactly at the limit gives 0 and still
            // calls delFILO_word with "0", while fewer words skip the call.
            int excessCount = dbManager.getMyWordCount() - WORD_SAVE_SIZE;
            LogUtil.e(TAG, "단어 초과 갯수는--->" + excessCount);
            if(excessCount >= 0){
              dbManager.delFILO_word(String.valueOf(excessCount));
          }

            LogUtil.e(TAG, "다시 전체 단어는---->" + dbManager.getMyWordCount());

            orientation = dbManager.getLandScape();


            myWordList = dbManager.queryAllMyWordList();
            int myWordCount = myWordList.size();
        String badge_temp = String.valueOf(myWordCount);
        LogUtil.e(TAG, "Count of 나만의 단어장---->" + myWordCount);
        txtBadge.setVisibility(View.VISIBLE);
        txtBadge.setText(badge_temp);

            dbManager.closeContentsDB();
        }

    }


    /**
     * Replays saved word strings from the JSON preference into the database. Each string is looked
     * up with select_idx, and only a positive index is passed to update_idx; other strings are
     * skipped. The content database must already be open, which onCreate ensures by calling this
     * after openContentDB.
     */
    public void onUpdateMyWord(){
        //나만의 단어장
        LogUtil.e(TAG, "[나만의 단어장] 저장된 메모리 DB에 저장. ");
        ArrayList<String> list = getMyWordStringArrayPref("settings_item_json");
        int idx = 0;
        // The helper always returns a list, so this check never fails, and the size logged below
        // is 0 when nothing is stored.
        if(list != null){
            for(String strName : list) {
                idx = dbManager.select_idx(strName);
                if(idx > 0) {
                    dbManager.update_idx(idx);
                }
            }
        }
        LogUtil.e(TAG, "list.size()---------------->"+list.size());

    }

    /**
     * Reads a JSON array of strings stored under key in the default shared preferences. The fully
     * qualified android.preference.PreferenceManager is needed because this file imports a
     * different PreferenceManager. A missing key yields an empty list. Malformed JSON throws in
     * the JSONArray constructor before any element is added, so the stack trace is printed and the
     * empty list is returned.
     */
    private ArrayList<String> getMyWordStringArrayPref(String key) {

        String json = android.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(key, null);
        ArrayList<String> words = new ArrayList<>();

        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String word = jsonArray.optString(i);
                    words.add(word);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return words;
    }

    /**
     * Clearing both flags means a download completion that arrives while another screen is in
     * front opens nothing; the next menu tap sets a flag again.
     */
    protected void onPause() {
        super.onPause();

        GAME_MODE = false;
        WORD_MODE = false;
    }

    @Override
    public void onBackPressed() {
        // 2초내에 한번더 백버튼을 누를경우 앱종료
        backPressCloseHandler.onBackPressed();

    }


    /**
     * Exits only on a second back press within 2000 ms. A press more than 2000 ms after the last
     * recorded one shows the exit toast and records its time; a press inside the window finishes
     * the activity. For example, a press at 0 ms shows the toast, one at 1500 ms exits, and one at
     * 2500 ms shows the toast again and restarts the window. Because backKeyPressedTime starts at
     * 0, the first press always shows the toast.
     */
    public class BackPressCloseHandler {
        private long backKeyPressedTime = 0;
        private Toast toast;

        private Activity activity;

        public BackPressCloseHandler(Activity context) {
            this.activity = context;
        }

        public void onBackPressed() {
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                Toast.makeText(activity,  getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only when the test above failed, so this condition always holds here.
            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                activity.finish();
            }
        }
    }

    /**
     * Each social button opens its page with ACTION_VIEW and, unlike the goStudy methods, makes no
     * network check.
     */
    public void onFacebook(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplestudy"));
        startActivity(intent);
    }

    public void onTwitter(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplestudy"));
        startActivity(intent);
    }

    public void onYoutube(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
        startActivity(intent);
    }

}
