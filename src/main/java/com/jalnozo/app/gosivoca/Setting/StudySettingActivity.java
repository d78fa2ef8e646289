/*
 * Runs the app's study settings screen. It reads each stored option, marks the matching control as
 * selected, and attaches listeners that write the user's new choice straight back. Values come
 * from three places. The first is the content database, reached through the application object
 * cast to DatabaseManager and opened and closed around each access. The second is that object's
 * preference helpers, and the third is the PrefHelper singleton. initUI runs once from onCreate to
 * build every control, onResume redraws the repeat and speed labels, and onStop posts the current
 * push, ad and night flags to the server.
 */
package com.jalnozo.app.gosivoca.Setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.jalnozo.app.common.ApiService;
import com.jalnozo.app.common.util.PreferenceManager;
import com.jalnozo.app.gosivoca.R;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.log.LogUtil;
import com.jalnozo.app.gosivoca.ui.UIBaseActivity;
import com.jalnozo.app.gosivoca.util.AudioUtil;
import com.jalnozo.app.gosivoca.util.PrefHelper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudySettingActivity extends UIBaseActivity {

    /**
     * Both hold values read from the content database in initUI. A stored 0 means the feature is
     * on, so 0 turns the matching switch on and any other value leaves it off.
     */
    int sound, vibration;
    /**
     * studyLand is the saved orientation choice, matched against 0 to 2. studyFont is the
     * PrefHelper text size, matched against 1 to 3. Each one only decides which button starts
     * highlighted when the screen opens.
     */
    int studyLand, studyFont;
    int reset;
    /**
     * Push and ad-consent flags loaded in initUI. They set the starting switch states and decide
     * whether check_push3 and check_push4 start enabled.
     */
    boolean   bAds,bPush;

    /**
     * The master push switch: while it is off, check_push3 is disabled and unchecked, and that in
     * turn disables check_push4.
     */
    private Switch sw_push;
    private Switch check_push3, check_push4;
    Switch sw_push_ad;

    /**
     * Set from getApplication in initUI, and reassigned in setUpdateSetting and the vibration
     * listener. Listeners read and write through this field, so initUI must run before any click
     * is handled.
     */
    private DatabaseManager dbManager;

    Switch switchView1, switchView2, switchView3;
    ImageView img_repeat_add, img_repeat_sub;
    ImageView img_speed_add, img_speed_sub;

    TextView txt_wordrepeat; // 반복
    TextView txt_speed; // 재생속도

    /**
     * studySpeed picks which of the four speed buttons starts highlighted; 3 selects the stop
     * button and 0 to 2 the other three.
     */
    int studySpeed, testSpeed;



    @Override
    public void onCreate(Bundle savedInstanceState) {
            // The no-title feature must be requested before any content is added to the window,
            // which is why it comes ahead of super.onCreate and setContentView. Requesting it
            // later throws a runtime exception.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            super.onCreate(savedInstanceState);
            setContentView(R.layout.envir_setting);
            // initUI finds every control in this layout, so it must follow setContentView or each
            // findViewById returns null.
            initUI();

            LogUtil.e(TAG, "onCreate().......");
    }



    /**
     * Builds the repeat label. The PrefHelper index picks one entry of player_repeat_array, and
     * that text is put into the format string. The index must be valid for the array. The plus and
     * minus listeners keep it within 0 to 8, so the array needs nine entries. For example, index 3
     * shows the fourth entry.
     */
    private void setRepeatInit() {
        String repeat = getResources().getStringArray(R.array.player_repeat_array)[PrefHelper.INSTANCE.getPlayerSetRepeate()];
        txt_wordrepeat.setText(String.format(getString(R.string.format_player_set),repeat));
    }

    /**
     * Same lookup for playback rate, using indices 0 to 6. The chosen entry is also parsed as a
     * float and passed to AudioUtil, so every entry of player_rate_array must be a plain number or
     * parseFloat throws NumberFormatException. Because onResume calls this, the stored rate is
     * applied again each time the screen returns.
     */
    private void speedInit() {
        String rate = getResources().getStringArray(R.array.player_rate_array)[PrefHelper.INSTANCE.getPlayerRate()];
        txt_speed.setText(String.format(getString(R.string.format_player_rate),rate));
        AudioUtil.setSpeed(Float.parseFloat(rate));
    }

    /**
     * Wires the whole screen in one pass. It looks up all controls, reads the stored values,
     * highlights the current choice in each group and attaches the listeners. Most groups set
     * their listeners and starting highlight without touching one another. The push, ad and night
     * switches are the exception: their listeners change each other's checked and enabled state.
     */
    private void initUI() {
        TextView study_title             = findViewById(R.id.study_chpater_title);
        // The layout's chapter title is hidden on this screen.
        study_title.setVisibility(View.GONE);

        TextView txt_version       = findViewById(R.id.txt_version);


        // The repeat label and its plus and minus icons; clicks change the PrefHelper index that
        // setRepeatInit reads.
        txt_wordrepeat              = findViewById(R.id.txt_wordrepeat);  // 반복 횟수
        img_repeat_add              = findViewById(R.id.img_repeat_add);  // 반복 횟수 +
        img_repeat_sub              = findViewById(R.id.img_repeat_sub);  // 반복 횟수 -

        // The speed icons change the PrefHelper rate index, and speedInit both redraws txt_speed
        // and applies the rate to AudioUtil.
        img_speed_add               = findViewById(R.id.img_speed_add);  // 재생 속도 +
        img_speed_sub               = findViewById(R.id.img_speed_sub);  // 재생 속도 -
        txt_speed                   = findViewById(R.id.txt_speed);   // 재생 속도

        sw_push                     = findViewById(R.id.sw_push_1);

        // switchView1 is sound, switchView2 is vibration and switchView3 is the repeat flag kept
        // by the preference helper.
        switchView1                 = findViewById(R.id.switchview1);
        switchView2                 = findViewById(R.id.switchview2);
        switchView3                 = findViewById(R.id.switchview3);

        check_push3 = findViewById(R.id.check_push3);
        check_push4 = findViewById(R.id.check_push4);


        // The three orientation buttons store 0, 1 and 2 in order through setUpdateSetting(0, n).
        final Button landButton0     = findViewById(R.id.menu2_1);
        final Button landButton1     = findViewById(R.id.menu2_2);
        final Button landButton2     = findViewById(R.id.menu2_3);

        // The three text size buttons store 1, 2 and 3 in order in PrefHelper.
        final Button fontButton1     = findViewById(R.id.menu_font_1);
        final Button fontButton2     = findViewById(R.id.menu_font_2);
        final Button fontButton3     = findViewById(R.id.menu_font_3);


        // The stop button stores study speed 3, and speedButton0 to speedButton2 store 0 to 2, all
        // through setUpdateSetting(2, n).
        final Button speedStopButton = findViewById(R.id.menu4_stop);
        final Button speedButton0    = findViewById(R.id.menu4_1);
        final Button speedButton1    = findViewById(R.id.menu4_2);
        final Button speedButton2    = findViewById(R.id.menu4_3);

        // Each of the four count groups below stores 20, 40, 60 and 80, one value per button in
        // the order declared here.
        final Button game1Button10 = findViewById(R.id.menu7_1);
        final Button game1Button20 = findViewById(R.id.menu7_2);
        final Button game1Button30 = findViewById(R.id.menu7_3);
        final Button game1Button50 = findViewById(R.id.menu7_4);


        final Button bubbleButton10 = findViewById(R.id.menu8_1);
        final Button bubbleButton20 = findViewById(R.id.menu8_2);
        final Button bubbleButton30 = findViewById(R.id.menu8_3);
        final Button bubbleButton50 = findViewById(R.id.menu8_4);



        final Button game3Button10 = findViewById(R.id.menu9_1);
        final Button game3Button20 = findViewById(R.id.menu9_2);
        final Button game3Button30 = findViewById(R.id.menu9_3);
        final Button game3Button50 = findViewById(R.id.menu9_4);



        final Button game4Button10 = findViewById(R.id.menu10_1);
        final Button game4Button20 = findViewById(R.id.menu10_2);
        final Button game4Button30 = findViewById(R.id.menu10_3);
        final Button game4Button50 = findViewById(R.id.menu10_4);



        final Button deleteAllButton = findViewById(R.id.menu6_2);     // 초기화
        final Button privacyButton = findViewById(R.id.privacy_btn);     // 개인정보취급방침

        // The home icon shares onBackPressed, so it goes to the settings menu the same way the
        // back key does.
        ImageView backHome = findViewById(R.id.home);
        backHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                ButtonSound();
            }
        });

        // The auto-play pair reads and writes pref_Load_Play and pref_save_Play.
        final Button playOnButton     = findViewById(R.id.menu5_1);
        final Button playOffButton    = findViewById(R.id.menu5_2);


        // The repeat-all pair uses PrefHelper. The three listen buttons store listening modes 2, 0
        // and 1 and fix the word counts that go with each mode.
        final Button repeatOnButton     = findViewById(R.id.menu_repeat_on);
        final Button repeatOffButton    = findViewById(R.id.menu_repeat_off);
        final Button listenButton1      = findViewById(R.id.menu_listen_1);
        final Button listenButton2      = findViewById(R.id.menu_listen_2);
        final Button listenButton3      = findViewById(R.id.menu_listen_3);



        // The Application object is the database manager. The content database is opened only for
        // these reads and closed right after, the same open and close pairing that the write paths
        // use.
        dbManager = (DatabaseManager)getApplication();
        dbManager.openContentDB();
        sound = dbManager.getSound();
        vibration = dbManager.getVibration();
        studyLand = dbManager.getLandScape();


        // Text size comes from PrefHelper, not from the content database.
        studyFont = PrefHelper.INSTANCE.getTextSize();
        LogUtil.e(TAG,"폰트--->"+studyFont);



        studySpeed = dbManager.getStudySpeed();
        testSpeed = dbManager.getTestSpeed();

        // From here on, any code that touches the content database opens it again itself.
        dbManager.closeContentsDB();

        // The Application is a Context, so its package name and PackageManager identify this app.
        String packageName = dbManager.getPackageName();
        // Fallback shown if the lookup below throws NameNotFoundException; the empty catch keeps
        // this value.
        String versionName = "1.1";

        try {
            // Flags of 0 ask for basic package info only, which is enough for versionName.
            PackageInfo info = dbManager.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }

        txt_version.setText(versionName);


        // A stored 0 means sound on, so the switch starts checked; any other value leaves it
        // unchecked.
        if (sound == 0) {
            switchView1.setChecked(true);

        } else {
            switchView1.setChecked(false);
        }

        // A Switch toggles itself before its click listener runs, so isChecked already holds the
        // new state. Checked writes 0 and unchecked writes 1, the same encoding read above. Only
        // user clicks reach a click listener, so setChecked calls made in code save nothing.
        switchView1.setOnClickListener(view -> {


            ButtonSound();

            // Each write opens and closes the content database itself, because initUI closed it
            // after the initial reads.
            dbManager.openContentDB();
            if (switchView1.isChecked()) {
                dbManager.setSound(0);
            } else {
                dbManager.setSound(1);
            }
            dbManager.closeContentsDB();
        });

        // Vibration uses the same encoding: 0 on, anything else off.
        if (vibration == 0) {
            switchView2.setChecked(true);

        } else {
            switchView2.setChecked(false);
        }

        switchView2.setOnClickListener(view -> {


            ButtonSound();

            // Fetches the application object into the field again before opening the database;
            // getApplication returns the one instance stored in initUI.
            dbManager = (DatabaseManager) getApplication();
            dbManager.openContentDB();
            if (switchView2.isChecked()) {
                dbManager.setVibration(0);
            } else {
                dbManager.setVibration(1);
            }
            dbManager.closeContentsDB();
        });



        // The repeat flag comes from a preference helper and is read without the content database
        // being open.
        if (dbManager.pref_Load_Repeat()) {
            switchView3.setChecked(true);

        } else {
            switchView3.setChecked(false);
        }

        // Saves the switch's new state directly as the repeat flag; no database open is needed.
        switchView3.setOnClickListener(view -> {


            ButtonSound();

            if(switchView3.isChecked()){
                dbManager.pref_Save_Repeat(true);
            }else{
                dbManager.pref_Save_Repeat(false);
            }
        });



        // Loaded once here. The onStop upload reads these flags again from preferences, so later
        // changes still reach it.
        bAds = dbManager.pref_Load_Adv();
        bPush = dbManager.pref_Load_Push();

        // These states are set before their change listeners are attached, so loading them fires
        // no toasts and saves nothing.
        sw_push.setChecked(bPush);
        check_push3.setChecked(bAds);
        check_push4.setChecked(dbManager.pref_Load_Night_Adv());


        // Turning push off sets check_push3 and check_push4 to unchecked, and their own change
        // listeners fire for each one that was checked. So unchecking check_push3 also runs
        // adv_SaveData, shows the disagree toast, and clears and disables check_push4. Unchecking
        // check_push4 then shows the night toast with type 1 and saves night off. Turning push
        // on only re-enables check_push3 and leaves it unchecked, so the user has to tick it
        // again. Both branches of the inner if do the same thing.
        sw_push.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (buttonView.getId() == R.id.sw_push_1){
                    if (isChecked) {
                        if (check_push3.isChecked() == false) {
                            LogUtil.e(TAG,"1----------"+isChecked);

                            check_push3.setEnabled(true);
                        } else {
                            LogUtil.e(TAG,"2----------"+isChecked);

                            check_push3.setEnabled(true);
                        }
                    } else {
                        LogUtil.e(TAG,"3----------"+isChecked);

                        // Ad consent is saved off here before the two boxes are cleared. Clearing
                        // them then runs their own listeners whenever their state actually
                        // changes.
                        DatabaseManager dm = (DatabaseManager) getApplicationContext();
                        dm.pref_Save_Adv(false);

                        check_push3.setEnabled(false);
                        check_push3.setChecked(false);
                        check_push4.setChecked(false);
                    }
                LogUtil.e(TAG,"pref_Save_Push----------"+isChecked);

                    DatabaseManager dm = (DatabaseManager) getApplicationContext();
                    // Push is saved last in both branches, after any ad and night saves made by
                    // the listeners that were triggered above.
                    dm.pref_Save_Push(isChecked);

            }
        });

        // Ad consent can be ticked only while push is on. It is set again before its listener is
        // attached, so this load does not run the listener.
        check_push3.setEnabled(bPush);
        check_push3.setChecked(bAds);
        // adv_SaveData reads check_push3 itself, which already holds the new state when this
        // fires, so the saved value matches isChecked.
        check_push3.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.getId() == R.id.check_push3) {
                adv_SaveData();
                if (isChecked) {

                    // The agree and disagree toasts come from DatabaseManager. They show for every
                    // change, whether it comes from a user tap or from the push switch clearing
                    // this box.
                    dbManager.ToastPushAgree();
                } else {
                    dbManager.ToastPushDisAgree();
                    // Clearing night consent here runs check_push4's listener if it was checked,
                    // which saves night off and shows its toast.
                    check_push4.setChecked(false);
                }

                // Night consent can be changed only while ad consent is on, so turning ads back on
                // re-enables the box but leaves it unchecked.
                check_push4.setEnabled(isChecked);
            }
        });

        // With ads off at load, night consent starts disabled. With ads on, it keeps the enabled
        // state it has in the layout.
        if (!bAds) {
            check_push4.setEnabled(false);
        }

        // Set before the listener below is attached, so the stored value is shown without a toast
        // or a save.
        check_push4.setChecked(dbManager.pref_Load_Night_Adv());

        check_push4.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (buttonView.getId() == R.id.check_push4) {
                    // type is 0 when night consent has just been turned on and 1 when it has been
                    // turned off. ToastNightPush receives it, and then the new state is saved.
                    int type = check_push4.isChecked()? 0 : 1;
                    dbManager.ToastNightPush(type);
                    DatabaseManager dm = (DatabaseManager) getApplicationContext();
                    dm.pref_Save_Night_Adv(isChecked);
                }
            });




        // Listening modes map to buttons as follows: 2 to listenButton1, 0 to listenButton2 and 1
        // to listenButton3. Any other stored value leaves all three unselected. The mode is read
        // up to three times, but the result is the same each time.
        if (PrefHelper.INSTANCE.getPlayerListen() == 2) {
            listenButton1.setBackgroundResource(R.drawable.round_set_check);
            listenButton1.setTextColor(getResources().getColor(R.color.white_text));
        } else if (PrefHelper.INSTANCE.getPlayerListen() == 0) {
            listenButton2.setBackgroundResource(R.drawable.round_set_check);
            listenButton2.setTextColor(getResources().getColor(R.color.white_text));
        } else if (PrefHelper.INSTANCE.getPlayerListen() == 1) {
            listenButton3.setBackgroundResource(R.drawable.round_set_check);
            listenButton3.setTextColor(getResources().getColor(R.color.white_text));
        }

        // Along with mode 2, this button stores 0 English and 4 Korean words. The other two
        // buttons store mode 0 with 4 and 0, and mode 1 with 0 and 0.
        listenButton1.setOnClickListener(view -> {
            ButtonSound();

            listenButton1.setBackgroundResource(R.drawable.round_set_check);
            listenButton1.setTextColor(getResources().getColor(R.color.white_text));

            listenButton2.setBackgroundResource(R.drawable.round_set_uncheck);
            listenButton2.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

            listenButton3.setBackgroundResource(R.drawable.round_set_uncheck);
            listenButton3.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

            // The three values are saved in order: mode first, then the English count, then the
            // Korean count.
            PrefHelper.INSTANCE.setPlayerListen(2);
            PrefHelper.INSTANCE.setListeningWordEnglishCount(0);
            PrefHelper.INSTANCE.setListeningWordKoreanCount(4);
        });

        listenButton2.setOnClickListener(view -> {
            ButtonSound();

            listenButton1.setBackgroundResource(R.drawable.round_set_uncheck);
            listenButton1.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

            listenButton2.setBackgroundResource(R.drawable.round_set_check);
            listenButton2.setTextColor(getResources().getColor(R.color.white_text));

            listenButton3.setBackgroundResource(R.drawable.round_set_uncheck);
            listenButton3.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

            PrefHelper.INSTANCE.setPlayerListen(0);
            PrefHelper.INSTANCE.setListeningWordEnglishCount(4);
            PrefHelper.INSTANCE.setListeningWordKoreanCount(0);

        });

        listenButton3.setOnClickListener(view -> {
            ButtonSound();

            listenButton1.setBackgroundResource(R.drawable.round_set_uncheck);
            listenButton1.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

            listenButton2.setBackgroundResource(R.drawable.round_set_uncheck);
            listenButton2.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

            listenButton3.setBackgroundResource(R.drawable.round_set_check);
            listenButton3.setTextColor(getResources().getColor(R.color.white_text));

            PrefHelper.INSTANCE.setPlayerListen(1);
            PrefHelper.INSTANCE.setListeningWordEnglishCount(0);
            PrefHelper.INSTANCE.setListeningWordKoreanCount(0);

        });


       // Raises the repeat index by one from 0 through 7. At 8 no case matches, so the index stays
       // at 8 and the label is only redrawn. Any value outside 0 to 8 is also left unchanged. For
       // example, 5 becomes 6, and setRepeatInit then shows the seventh array entry.
       img_repeat_add.setOnClickListener(view -> {
           LogUtil.e(TAG,"[+]단어 반복--->"+PrefHelper.INSTANCE.getPlayerSetRepeate());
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
                   LogUtil.e(TAG,"new 단어 반복 횟수-8회 ->"+PrefHelper.INSTANCE.getPlayerSetRepeate());
                   break;
               case 7:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(8);
                   LogUtil.e(TAG,"new 단어 반복 횟수--9회 ->"+PrefHelper.INSTANCE.getPlayerSetRepeate());
                   break;

           }
           // Runs after every press, even when the index did not change, so the label always
           // matches the stored index.
           setRepeatInit();
       });

       // Mirrors the plus button. Values 1 through 8 step down by one, and at 0 no case matches,
       // so 0 is the floor.
       img_repeat_sub.setOnClickListener(view -> {
           LogUtil.e(TAG,"[-] 단어 반복--->"+PrefHelper.INSTANCE.getPlayerSetRepeate());
           switch (PrefHelper.INSTANCE.getPlayerSetRepeate()) {
               case 1:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(0);
                   break;
               case 2:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(1);
                   break;
               case 3:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(2);
                   break;
               case 4:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(3);
                   break;
               case 5:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(4);
                   break;
               case 6:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(5);
                   break;
               case 7:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(6);
                   break;
               case 8:
                    PrefHelper.INSTANCE.setPlayerSetRepeate(7);
                   break;
           }
           setRepeatInit();
       });

       // The rate index rises by one up to 6, where no case matches and it stays. speedInit then
       // redraws the label and applies the rate to AudioUtil. For example, 2 becomes 3, and the
       // fourth entry of player_rate_array is parsed and applied.
       img_speed_add.setOnClickListener(view -> {
           LogUtil.e(TAG," [ + ]속도--->"+PrefHelper.INSTANCE.getPlayerRate());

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
           }
           speedInit();
       });

        // Lowers the rate index by one, with 0 as the floor, and then applies it again through
        // speedInit.
        img_speed_sub.setOnClickListener(view -> {
            LogUtil.e(TAG," [ + ]속도--->"+PrefHelper.INSTANCE.getPlayerRate());

            switch (PrefHelper.INSTANCE.getPlayerRate()) {

                case 1:
                    PrefHelper.INSTANCE.setPlayerRate(0);
                    break;

                case 2:
                    PrefHelper.INSTANCE.setPlayerRate(1);
                    break;

                case 3:
                    PrefHelper.INSTANCE.setPlayerRate(2);
                    break;
                case 4:
                    PrefHelper.INSTANCE.setPlayerRate(3);
                    break;
                case 5:
                    PrefHelper.INSTANCE.setPlayerRate(4);
                    break;
                case 6:
                    PrefHelper.INSTANCE.setPlayerRate(5);
                    break;
            }

            speedInit();
        });



        /*      자동재생 설정   */
        playOnButton.setOnClickListener(view -> {


            ButtonSound();

            // These buttons are not a radio group, so each listener sets both buttons' background
            // and text color by hand to keep exactly one marked.
            playOnButton.setBackgroundResource(R.drawable.round_set_check);
            playOnButton.setTextColor(getResources().getColor(R.color.white_text));

            playOffButton.setBackgroundResource(R.drawable.round_set_uncheck);
            playOffButton.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

            // Only the auto-play preference is written; no database open is needed.
            dbManager.pref_save_Play(true);
        });


        playOffButton.setOnClickListener(view -> {


            ButtonSound();

            playOnButton.setBackgroundResource(R.drawable.round_set_uncheck);
            playOnButton.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

            playOffButton.setBackgroundResource(R.drawable.round_set_check);
            playOffButton.setTextColor(getResources().getColor(R.color.white_text));

            dbManager.pref_save_Play(false);

        });

        // The starting highlight is drawn after the listeners are attached. The else-if tests the
        // negation, so it works as a plain else: exactly one of the pair gets the check look, and
        // the other keeps its layout default.
        if (dbManager.pref_Load_Play()) {
            playOnButton.setBackgroundResource(R.drawable.round_set_check);
            playOnButton.setTextColor(getResources().getColor(R.color.white_text));

        } else if (!dbManager.pref_Load_Play()) {
            playOffButton.setBackgroundResource(R.drawable.round_set_check);
            playOffButton.setTextColor(getResources().getColor(R.color.white_text));

        }

        /*      반복재생 설정   */
        repeatOnButton.setOnClickListener(view -> {


            ButtonSound();

            // Same hand-drawn two-state look as the auto-play pair.
            repeatOnButton.setBackgroundResource(R.drawable.round_set_check);
            repeatOnButton.setTextColor(getResources().getColor(R.color.white_text));

            repeatOffButton.setBackgroundResource(R.drawable.round_set_uncheck);
            repeatOffButton.setTextColor(getResources().getColor(R.color.set_btn_uncheck));



            // Repeat-all is kept in PrefHelper, apart from the database preferences.
            PrefHelper.INSTANCE.setPlayerRepeatAll(true);
        });


        repeatOffButton.setOnClickListener(view -> {


            ButtonSound();

            repeatOnButton.setBackgroundResource(R.drawable.round_set_uncheck);
            repeatOnButton.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

            repeatOffButton.setBackgroundResource(R.drawable.round_set_check);
            repeatOffButton.setTextColor(getResources().getColor(R.color.white_text));


            dbManager.pref_save_Play(false);
            PrefHelper.INSTANCE.setPlayerRepeatAll(false);

        });

        // Like auto-play, one button of the pair starts marked, decided by the stored repeat-all
        // flag.
        if (PrefHelper.INSTANCE.getPlayerRepeatAll()) {
            repeatOnButton.setBackgroundResource(R.drawable.round_set_check);
            repeatOnButton.setTextColor(getResources().getColor(R.color.white_text));

        } else if (!PrefHelper.INSTANCE.getPlayerRepeatAll()) {
            repeatOffButton.setBackgroundResource(R.drawable.round_set_check);
            repeatOffButton.setTextColor(getResources().getColor(R.color.white_text));

        }



                // A stored orientation of 0 to 2 picks the highlighted button; any other value
                // highlights none.
                if (studyLand == 0) {
                    landButton0.setBackgroundResource(R.drawable.round_set_check);
                    landButton0.setTextColor(getResources().getColor(R.color.white_text));
                } else if (studyLand == 1) {
                    landButton1.setBackgroundResource(R.drawable.round_set_check);
                    landButton1.setTextColor(getResources().getColor(R.color.white_text));
                } else if (studyLand == 2) {
                    landButton2.setBackgroundResource(R.drawable.round_set_check);
                    landButton2.setTextColor(getResources().getColor(R.color.white_text));
                }



                landButton0.setOnClickListener(view -> {

                    ButtonSound();

                    // Each orientation listener marks its own button and unmarks the other two,
                    // then saves.
                    landButton0.setBackgroundResource(R.drawable.round_set_check);
                    landButton0.setTextColor(getResources().getColor(R.color.white_text));
                    landButton1.setBackgroundResource(R.drawable.round_set_uncheck);
                    landButton1.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                    landButton2.setBackgroundResource(R.drawable.round_set_uncheck);
                    landButton2.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                    // Category 0 of setUpdateSetting saves the orientation through setLandScape,
                    // inside its own database open and close.
                    setUpdateSetting(0, 0);
                });

                landButton1.setOnClickListener(view -> {

                    ButtonSound();

                    landButton0.setBackgroundResource(R.drawable.round_set_uncheck);
                    landButton0.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                    landButton1.setBackgroundResource(R.drawable.round_set_check);
                    landButton1.setTextColor(getResources().getColor(R.color.white_text));
                    landButton2.setBackgroundResource(R.drawable.round_set_uncheck);
                    landButton2.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                    setUpdateSetting(0, 1);
                });

                landButton2.setOnClickListener(view -> {

                    ButtonSound();

                    landButton0.setBackgroundResource(R.drawable.round_set_uncheck);
                    landButton0.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                    landButton1.setBackgroundResource(R.drawable.round_set_uncheck);
                    landButton1.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                    landButton2.setBackgroundResource(R.drawable.round_set_check);
                    landButton2.setTextColor(getResources().getColor(R.color.white_text));
                    setUpdateSetting(0, 2);
                });

        // Text sizes are matched against 1 to 3, not the 0-based values the orientation group
        // uses.
        if (studyFont == 1) {
            fontButton1.setBackgroundResource(R.drawable.round_set_check);
            fontButton1.setTextColor(getResources().getColor(R.color.white_text));
        } else if (studyFont == 2) {
            fontButton2.setBackgroundResource(R.drawable.round_set_check);
            fontButton2.setTextColor(getResources().getColor(R.color.white_text));
        } else if (studyFont == 3) {
            fontButton3.setBackgroundResource(R.drawable.round_set_check);
            fontButton3.setTextColor(getResources().getColor(R.color.white_text));
        }

        fontButton1.setOnClickListener(view -> {

            ButtonSound();

            // Marks the small-size button and clears the other two before saving.
            fontButton1.setBackgroundResource(R.drawable.round_set_check);
            fontButton1.setTextColor(getResources().getColor(R.color.white_text));
            fontButton2.setBackgroundResource(R.drawable.round_set_uncheck);
            fontButton2.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            fontButton3.setBackgroundResource(R.drawable.round_set_uncheck);
            fontButton3.setTextColor(getResources().getColor(R.color.set_btn_uncheck));


            // Saved directly to PrefHelper; nothing on this screen uses the new size.
            PrefHelper.INSTANCE.setTextSize(1);
        });

        fontButton2.setOnClickListener(view -> {

            ButtonSound();

            fontButton1.setBackgroundResource(R.drawable.round_set_uncheck);
            fontButton1.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            fontButton2.setBackgroundResource(R.drawable.round_set_check);
            fontButton2.setTextColor(getResources().getColor(R.color.white_text));
            fontButton3.setBackgroundResource(R.drawable.round_set_uncheck);
            fontButton3.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

            PrefHelper.INSTANCE.setTextSize(2);
        });

        fontButton3.setOnClickListener(view -> {

            ButtonSound();

            fontButton1.setBackgroundResource(R.drawable.round_set_uncheck);
            fontButton1.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            fontButton2.setBackgroundResource(R.drawable.round_set_uncheck);
            fontButton2.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
            fontButton3.setBackgroundResource(R.drawable.round_set_check);
            fontButton3.setTextColor(getResources().getColor(R.color.white_text));


            PrefHelper.INSTANCE.setTextSize(3);
        });

        //speed
        if (studySpeed == 0) {
            speedButton0.setBackgroundResource(R.drawable.round_set_check);
            speedButton0.setTextColor(getResources().getColor(R.color.white_text));
        } else if (studySpeed == 1) {
            speedButton1.setBackgroundResource(R.drawable.round_set_check);
            speedButton1.setTextColor(getResources().getColor(R.color.white_text));
        } else if (studySpeed == 2) {
            speedButton2.setBackgroundResource(R.drawable.round_set_check);
            speedButton2.setTextColor(getResources().getColor(R.color.white_text));
        } else if (studySpeed == 3) {
            speedStopButton.setBackgroundResource(R.drawable.round_set_check);
            speedStopButton.setTextColor(getResources().getColor(R.color.white_text));
        }


        speedStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ButtonSound();

                // The stop button clears all three numbered speed buttons, and each numbered
                // button clears the stop button, so the four form one group.
                speedStopButton.setBackgroundResource(R.drawable.round_set_check);
                speedStopButton.setTextColor(getResources().getColor(R.color.white_text));
                speedButton0.setBackgroundResource(R.drawable.round_set_uncheck);
                speedButton0.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                speedButton1.setBackgroundResource(R.drawable.round_set_uncheck);
                speedButton1.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                speedButton2.setBackgroundResource(R.drawable.round_set_uncheck);
                speedButton2.setTextColor(getResources().getColor(R.color.set_btn_uncheck));


                // Stop is saved as study speed 3 through category 2 of setUpdateSetting.
                setUpdateSetting(2, 3);
            }
        });


        speedButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ButtonSound();

                speedStopButton.setBackgroundResource(R.drawable.round_set_uncheck);
                speedStopButton.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                speedButton0.setBackgroundResource(R.drawable.round_set_check);

                speedButton0.setTextColor(getResources().getColor(R.color.white_text));
                speedButton1.setBackgroundResource(R.drawable.round_set_uncheck);
                speedButton1.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                speedButton2.setBackgroundResource(R.drawable.round_set_uncheck);
                speedButton2.setTextColor(getResources().getColor(R.color.set_btn_uncheck));


                // Saves study speed 0; the next two buttons save 1 and 2.
                setUpdateSetting(2, 0);
            }
        });

        speedButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ButtonSound();

                speedStopButton.setBackgroundResource(R.drawable.round_set_uncheck);
                speedStopButton.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                speedButton0.setBackgroundResource(R.drawable.round_set_uncheck);
                speedButton0.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                speedButton1.setBackgroundResource(R.drawable.round_set_check);
                speedButton1.setTextColor(getResources().getColor(R.color.white_text));

                speedButton2.setBackgroundResource(R.drawable.round_set_uncheck);
                speedButton2.setTextColor(getResources().getColor(R.color.set_btn_uncheck));


                setUpdateSetting(2, 1);
            }
        });

        speedButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ButtonSound();


                speedStopButton.setBackgroundResource(R.drawable.round_set_uncheck);
                speedStopButton.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                speedButton0.setBackgroundResource(R.drawable.round_set_uncheck);
                speedButton0.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                speedButton1.setBackgroundResource(R.drawable.round_set_uncheck);
                speedButton1.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                speedButton2.setBackgroundResource(R.drawable.round_set_check);
                speedButton2.setTextColor(getResources().getColor(R.color.white_text));

                setUpdateSetting(2, 2);
            }
        });

        // A stored 0 is treated as unset. A default is saved and then read back, so the highlight
        // below uses whatever is now stored.
        int num_game1cnt = ((DatabaseManager)getApplicationContext()).pref_Load_game1Cnt();
        if(num_game1cnt == 0) {
            ((DatabaseManager)getApplicationContext()).pref_Save_game1Cnt(10);
            num_game1cnt = ((DatabaseManager)getApplicationContext()).pref_Load_game1Cnt();
        }

        // Only 20, 40, 60 and 80 match a button; any other stored count leaves the whole group
        // unselected.
        if (num_game1cnt == 20) {  //문제수
            game1Button10.setBackgroundResource(R.drawable.round_set_check);
            game1Button10.setTextColor(getResources().getColor(R.color.white_text));
        } else if (num_game1cnt == 40) {
            game1Button20.setBackgroundResource(R.drawable.round_set_check);
            game1Button20.setTextColor(getResources().getColor(R.color.white_text));

        }else if (num_game1cnt == 60) {
            game1Button30.setBackgroundResource(R.drawable.round_set_check);
            game1Button30.setTextColor(getResources().getColor(R.color.white_text));
        }else if (num_game1cnt == 80) {
            game1Button50.setBackgroundResource(R.drawable.round_set_check);
            game1Button50.setTextColor(getResources().getColor(R.color.white_text));
        }


        // Saves 20, the value this button is matched against when the screen opens.
        game1Button10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {       // 짝맞추기 문제수

                ButtonSound();
                // The chosen button gets the check background and white text, and the other three
                // get the uncheck look before the count is saved.
                game1Button10.setBackgroundResource(R.drawable.round_set_check);
                game1Button10.setTextColor(getResources().getColor(R.color.white_text));

                game1Button20.setBackgroundResource(R.drawable.round_set_uncheck);
                game1Button20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game1Button30.setBackgroundResource(R.drawable.round_set_uncheck);
                game1Button30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game1Button50.setBackgroundResource(R.drawable.round_set_uncheck);
                game1Button50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                ((DatabaseManager)getApplicationContext()).pref_Save_game1Cnt(20);
            }
        });

        game1Button20.setOnClickListener(new View.OnClickListener() { //짝 맞추기 문제 수
            @Override
            public void onClick(View v) {

                ButtonSound();

                game1Button10.setBackgroundResource(R.drawable.round_set_uncheck);
                game1Button10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game1Button20.setBackgroundResource(R.drawable.round_set_check);
                game1Button20.setTextColor(getResources().getColor(R.color.white_text));

                game1Button30.setBackgroundResource(R.drawable.round_set_uncheck);
                game1Button30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game1Button50.setBackgroundResource(R.drawable.round_set_uncheck);
                game1Button50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                ((DatabaseManager)getApplicationContext()).pref_Save_game1Cnt(40);
            }
        });

        game1Button30.setOnClickListener(new View.OnClickListener() { //짝 맞추기 문제 수
            @Override
            public void onClick(View v) {

                ButtonSound();

                game1Button10.setBackgroundResource(R.drawable.round_set_uncheck);
                game1Button10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game1Button20.setBackgroundResource(R.drawable.round_set_uncheck);
                game1Button20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game1Button30.setBackgroundResource(R.drawable.round_set_check);
                game1Button30.setTextColor(getResources().getColor(R.color.white_text));

                game1Button50.setBackgroundResource(R.drawable.round_set_uncheck);
                game1Button50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                ((DatabaseManager)getApplicationContext()).pref_Save_game1Cnt(60);
            }
        });

        game1Button50.setOnClickListener(new View.OnClickListener() { //짝 맞추기 문제 수
            @Override
            public void onClick(View v) {

                ButtonSound();

                game1Button10.setBackgroundResource(R.drawable.round_set_uncheck);
                game1Button10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game1Button20.setBackgroundResource(R.drawable.round_set_uncheck);
                game1Button20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game1Button30.setBackgroundResource(R.drawable.round_set_uncheck);
                game1Button30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game1Button50.setBackgroundResource(R.drawable.round_set_check);
                game1Button50.setTextColor(getResources().getColor(R.color.white_text));
                ((DatabaseManager)getApplicationContext()).pref_Save_game1Cnt(80);
            }
        });



        // For this group the default of 20 matches the first button, so a first visit opens with
        // it selected.
        int num_game2cnt = ((DatabaseManager)getApplicationContext()).pref_LoadGame2Cnt();
        if(num_game2cnt == 0) {
            ((DatabaseManager)getApplicationContext()).pref_SaveGame2Cnt(20);
            num_game2cnt = ((DatabaseManager)getApplicationContext()).pref_LoadGame2Cnt();
        }

        // The same 20, 40, 60 and 80 mapping as the first group, checked against the count this
        // group stores.
        if (num_game2cnt == 20) {  //문제수
            bubbleButton10.setBackgroundResource(R.drawable.round_set_check);
            bubbleButton10.setTextColor(getResources().getColor(R.color.white_text));
        } else if (num_game2cnt == 40) {
            bubbleButton20.setBackgroundResource(R.drawable.round_set_check);
            bubbleButton20.setTextColor(getResources().getColor(R.color.white_text));

        }else if (num_game2cnt == 60) {
            bubbleButton30.setBackgroundResource(R.drawable.round_set_check);
            bubbleButton30.setTextColor(getResources().getColor(R.color.white_text));
        }else if (num_game2cnt == 80) {
            bubbleButton50.setBackgroundResource(R.drawable.round_set_check);
            bubbleButton50.setTextColor(getResources().getColor(R.color.white_text));
        }


        // The four listeners store 20, 40, 60 and 80 through pref_SaveGame2Cnt.
        bubbleButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonSound();
                bubbleButton10.setBackgroundResource(R.drawable.round_set_check);
                bubbleButton10.setTextColor(getResources().getColor(R.color.white_text));

                bubbleButton20.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleButton20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleButton30.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleButton30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleButton50.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleButton50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                ((DatabaseManager)getApplicationContext()).pref_SaveGame2Cnt(20);
            }
        });

        bubbleButton20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonSound();

                bubbleButton10.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleButton10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleButton20.setBackgroundResource(R.drawable.round_set_check);
                bubbleButton20.setTextColor(getResources().getColor(R.color.white_text));

                bubbleButton30.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleButton30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleButton50.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleButton50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                ((DatabaseManager)getApplicationContext()).pref_SaveGame2Cnt(40);
            }
        });

        bubbleButton30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonSound();

                bubbleButton10.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleButton10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleButton20.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleButton20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleButton30.setBackgroundResource(R.drawable.round_set_check);
                bubbleButton30.setTextColor(getResources().getColor(R.color.white_text));

                bubbleButton50.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleButton50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                ((DatabaseManager)getApplicationContext()).pref_SaveGame2Cnt(60);
            }
        });

        bubbleButton50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonSound();

                bubbleButton10.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleButton10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleButton20.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleButton20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleButton30.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleButton30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleButton50.setBackgroundResource(R.drawable.round_set_check);
                bubbleButton50.setTextColor(getResources().getColor(R.color.white_text));
                ((DatabaseManager)getApplicationContext()).pref_SaveGame2Cnt(80);
            }
        });


        // Same unset check as the other count groups, with a default of 20 that matches
        // game3Button10.
        int num_game3cnt = ((DatabaseManager)getApplicationContext()).pref_Load_game3Cnt();
        if(num_game3cnt == 0) {
            ((DatabaseManager)getApplicationContext()).pref_Save_game3Cnt(20);
            num_game3cnt = ((DatabaseManager)getApplicationContext()).pref_Load_game3Cnt();
        }

        if (num_game3cnt == 20) {  //문제수
            game3Button10.setBackgroundResource(R.drawable.round_set_check);
            game3Button10.setTextColor(getResources().getColor(R.color.white_text));
        } else if (num_game3cnt == 40) {
            game3Button20.setBackgroundResource(R.drawable.round_set_check);
            game3Button20.setTextColor(getResources().getColor(R.color.white_text));

        }else if (num_game3cnt == 60) {
            game3Button30.setBackgroundResource(R.drawable.round_set_check);
            game3Button30.setTextColor(getResources().getColor(R.color.white_text));
        }else if (num_game3cnt == 80) {
            game3Button50.setBackgroundResource(R.drawable.round_set_check);
            game3Button50.setTextColor(getResources().getColor(R.color.white_text));
        }


        // The four buttons store 20, 40, 60 and 80 through pref_Save_game3Cnt.
        game3Button10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonSound();
                game3Button10.setBackgroundResource(R.drawable.round_set_check);
                game3Button10.setTextColor(getResources().getColor(R.color.white_text));

                game3Button20.setBackgroundResource(R.drawable.round_set_uncheck);
                game3Button20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game3Button30.setBackgroundResource(R.drawable.round_set_uncheck);
                game3Button30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game3Button50.setBackgroundResource(R.drawable.round_set_uncheck);
                game3Button50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                ((DatabaseManager)getApplicationContext()).pref_Save_game3Cnt(20);
            }
        });

        game3Button20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonSound();

                game3Button10.setBackgroundResource(R.drawable.round_set_uncheck);
                game3Button10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game3Button20.setBackgroundResource(R.drawable.round_set_check);
                game3Button20.setTextColor(getResources().getColor(R.color.white_text));

                game3Button30.setBackgroundResource(R.drawable.round_set_uncheck);
                game3Button30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game3Button50.setBackgroundResource(R.drawable.round_set_uncheck);
                game3Button50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                ((DatabaseManager)getApplicationContext()).pref_Save_game3Cnt(40);
            }
        });

        game3Button30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonSound();

                game3Button10.setBackgroundResource(R.drawable.round_set_uncheck);
                game3Button10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game3Button20.setBackgroundResource(R.drawable.round_set_uncheck);
                game3Button20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game3Button30.setBackgroundResource(R.drawable.round_set_check);
                game3Button30.setTextColor(getResources().getColor(R.color.white_text));

                game3Button50.setBackgroundResource(R.drawable.round_set_uncheck);
                game3Button50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                ((DatabaseManager)getApplicationContext()).pref_Save_game3Cnt(60);
            }
        });

        game3Button50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonSound();

                game3Button10.setBackgroundResource(R.drawable.round_set_uncheck);
                game3Button10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game3Button20.setBackgroundResource(R.drawable.round_set_uncheck);
                game3Button20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game3Button30.setBackgroundResource(R.drawable.round_set_uncheck);
                game3Button30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game3Button50.setBackgroundResource(R.drawable.round_set_check);
                game3Button50.setTextColor(getResources().getColor(R.color.white_text));
                ((DatabaseManager)getApplicationContext()).pref_Save_game3Cnt(80);
            }
        });



        // The fourth group repeats the pattern: a stored 0 is replaced by 20 and read back.
        int num_game4cnt = ((DatabaseManager)getApplicationContext()).pref_Load_game4Cnt();
        if(num_game4cnt == 0) {
            ((DatabaseManager)getApplicationContext()).pref_Save_game4Cnt(20);
            num_game4cnt = ((DatabaseManager)getApplicationContext()).pref_Load_game4Cnt();
        }

        if (num_game4cnt == 20) {  //문제수
            game4Button10.setBackgroundResource(R.drawable.round_set_check);
            game4Button10.setTextColor(getResources().getColor(R.color.white_text));
        } else if (num_game4cnt == 40) {
            game4Button20.setBackgroundResource(R.drawable.round_set_check);
            game4Button20.setTextColor(getResources().getColor(R.color.white_text));

        }else if (num_game4cnt == 60) {
            game4Button30.setBackgroundResource(R.drawable.round_set_check);
            game4Button30.setTextColor(getResources().getColor(R.color.white_text));
        }else if (num_game4cnt == 80) {
            game4Button50.setBackgroundResource(R.drawable.round_set_check);
            game4Button50.setTextColor(getResources().getColor(R.color.white_text));
        }

        // The four buttons store 20, 40, 60 and 80 through pref_Save_game4Cnt.
        game4Button10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonSound();
                game4Button10.setBackgroundResource(R.drawable.round_set_check);
                game4Button10.setTextColor(getResources().getColor(R.color.white_text));

                game4Button20.setBackgroundResource(R.drawable.round_set_uncheck);
                game4Button20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game4Button30.setBackgroundResource(R.drawable.round_set_uncheck);
                game4Button30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game4Button50.setBackgroundResource(R.drawable.round_set_uncheck);
                game4Button50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                ((DatabaseManager)getApplicationContext()).pref_Save_game4Cnt(20);
            }
        });

        game4Button20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonSound();

                game4Button10.setBackgroundResource(R.drawable.round_set_uncheck);
                game4Button10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game4Button20.setBackgroundResource(R.drawable.round_set_check);
                game4Button20.setTextColor(getResources().getColor(R.color.white_text));

                game4Button30.setBackgroundResource(R.drawable.round_set_uncheck);
                game4Button30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game4Button50.setBackgroundResource(R.drawable.round_set_uncheck);
                game4Button50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                ((DatabaseManager)getApplicationContext()).pref_Save_game4Cnt(40);
            }
        });

        game4Button30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonSound();

                game4Button10.setBackgroundResource(R.drawable.round_set_uncheck);
                game4Button10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game4Button20.setBackgroundResource(R.drawable.round_set_uncheck);
                game4Button20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game4Button30.setBackgroundResource(R.drawable.round_set_check);
                game4Button30.setTextColor(getResources().getColor(R.color.white_text));

                game4Button50.setBackgroundResource(R.drawable.round_set_uncheck);
                game4Button50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));
                ((DatabaseManager)getApplicationContext()).pref_Save_game4Cnt(60);
            }
        });

        game4Button50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonSound();

                game4Button10.setBackgroundResource(R.drawable.round_set_uncheck);
                game4Button10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game4Button20.setBackgroundResource(R.drawable.round_set_uncheck);
                game4Button20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game4Button30.setBackgroundResource(R.drawable.round_set_uncheck);
                game4Button30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                game4Button50.setBackgroundResource(R.drawable.round_set_check);
                game4Button50.setTextColor(getResources().getColor(R.color.white_text));
                ((DatabaseManager)getApplicationContext()).pref_Save_game4Cnt(80);
            }
        });




        // Asks for confirmation first. Only the positive button runs the reset; the negative
        // button has a null listener, so it just closes the dialog.
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonSound();

                new AlertDialog.Builder(StudySettingActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle("알림")
                    .setMessage("전체 단어를 삭제 하시겠습니까?")
                    .setPositiveButton("예", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Category 4 with a nonzero second argument takes the word-list branch
                            // of setUpdateSetting, not the study-record branch.
                            setUpdateSetting(4, 1);
                        }
                    })
                    .setNegativeButton("아니요", null).show();
            }
        });


        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed web page in whichever app handles ACTION_VIEW for that URI.
                // startActivity throws ActivityNotFoundException if no app can handle it.
                Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://member.company.example/his_policy?service_id=3040"));
                startActivity(urlIntent);
            }
        });



    }


    //------------------------------------------ 학습설정 ------------------------------------------------------


    public void push_SaveData(){
        // Saves the master switch's current state as the push flag; the sw_push listener writes
        // the same preference itself.
        DatabaseManager dm = (DatabaseManager)getApplicationContext();

        dm.pref_Save_Push(sw_push.isChecked());
    }


    /**
     * Saves check_push3's current state as ad consent. Its listener calls this after the box
     * already holds its new value.
     */
    public void adv_SaveData(){
        DatabaseManager dm = (DatabaseManager)getApplicationContext();

        dm.pref_Save_Adv(check_push3.isChecked());
    }


    /**
     * Redraws the repeat and speed labels and applies the rate again each time the screen returns.
     * It relies on initUI having assigned the label fields, which is safe because onCreate always
     * runs before the first onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setRepeatInit();
        speedInit();
    }




    /**
     * Saves one setting chosen by category Num, with value updateSelect2, inside a single database
     * open and close. Category 0 is orientation, 1 background theme, 2 study speed, 3 test speed,
     * and 4 a reset whose kind depends on updateSelect2. Any other Num just opens and closes the
     * database. For example, setUpdateSetting(2, 3) calls setStudySpeed(3).
     */
    public void setUpdateSetting(int Num, int updateSelect2) {
        //num = 0 -화면가로세로 모드(landscape)
        //num = 1 -배경색상
        //num = 2 -추천학습 속도
        //num = 3 -테스트하기 속도
        //num = 4 -초기화
        dbManager = (DatabaseManager)getApplication();
        dbManager.openContentDB();
        if (Num == 0) {
            dbManager.setLandScape(updateSelect2);
        } else if (Num == 1) {
            dbManager.setBackgroundTheme(updateSelect2);
        } else if (Num == 2) {
            dbManager.setStudySpeed(updateSelect2);
        } else if (Num == 3) {
            dbManager.setTestSpeed(updateSelect2);
        } else if (Num == 4) {
            // Holds the dialog title, set by whichever reset branch runs.
            String message_str = "";
            // With 0, clears study progress: reset status, steps, total time and day count, and
            // the style list through delMyStyleList(3). It then selects style 1.
            if (updateSelect2 == 0) {
                dbManager.setResetStatus();
                dbManager.setStepReset();
                dbManager.setTotalStudyTime(0);
                dbManager.setTotalDay(0);
                dbManager.delMyStyleList(3);
                dbManager.setSelectStyleNo(1);
                message_str = "학습기록 초기화";
            } else {
                // Any other value clears the word list and resets listening: sequence 0, start 1,
                // end 60, mode 0, with the word-setting flag off.
                dbManager.setResetMyWord();
                dbManager.setListeningSeq(0, true);
                dbManager.setListeningStart(1, true);
                dbManager.setListeningEnd(60, true);
                dbManager.setListeningModeSetting(0);
                dbManager.pref_Save_WordSetting(false);

                message_str = "단어장 초기화";
            }

                // The dialog appears while the database is still open. closeContentsDB runs as
                // soon as show returns, without waiting for the user to dismiss it.
                new AlertDialog.Builder(StudySettingActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setTitle(message_str)
                        .setMessage(message_str + " 가 완료되었습니다.")
                        .setPositiveButton("OK", null)
                        .show();

        }
        // Runs for every category, so each call leaves the content database closed.
        dbManager.closeContentsDB();
    }

    /**
     * Each time the screen leaves the foreground, the current push flags are sent. Changes made
     * here reach the server whether the user leaves by back, by home or by another app.
     */
    @Override
    protected void onStop() {
        super.onStop();
        updateGcmToken();
    }

    /**
     * Sends the app code, the saved push UUID (an empty string if none is stored) and the push, ad
     * and night flags read from preferences. create(false) builds the service, and enqueue runs
     * the call off the main thread. Both callbacks are empty, so nothing on this screen depends on
     * the result.
     */
    private void updateGcmToken() {
        PreferenceManager prfManager = new PreferenceManager(getApplicationContext());
        Call<ResponseBody> call = ApiService.Companion.create(false).pushAgreeResponseBody(DatabaseManager.getGlobalApplicationContext().mAPP_CODE,
                prfManager.getPreference().getString("PREF_PUSH_UUID",""),
                dbManager.pref_Load_Push(), dbManager.pref_Load_Adv(),dbManager.pref_Load_Night_Adv());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }
        });
    }


    /**
     * Instead of just closing, starts SettingMenuActivity with CLEAR_TOP and SINGLE_TOP. An
     * existing menu instance in the task is reused, and the activities above it are finished. It
     * then plays the slide-right animation and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(StudySettingActivity.this,SettingMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // overridePendingTransition must come right after startActivity for the animation to apply
        // to that switch.
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
        finish();
    }
}
