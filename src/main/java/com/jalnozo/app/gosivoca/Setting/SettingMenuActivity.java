/*
 * A settings menu whose public View handlers each log a select-content analytics event labelled
 * with the tapped entry, then open another screen: study settings, an external recommendation
 * page, the notice screen, or a feedback screen keyed by app code. The three network-backed
 * entries first ask NetworkManager for connectivity and, when offline, show the DIALOG_NETWORK
 * alert instead. Back and home both return to the main menu, reusing an existing instance rather
 * than stacking a new one.
 */
package com.jalnozo.app.gosivoca.Setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalnozo.app.common.data.AddrConstrants;
import com.jalnozo.app.common.ui.want.WantToAct;
import com.jalnozo.app.gosivoca.MainMenuActivity;
import com.jalnozo.app.gosivoca.R;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.log.LogUtil;
import com.jalnozo.app.gosivoca.ui.UIBaseActivity;
import com.jalnozo.app.gosivoca.util.MarketUtil;
import com.jalnozo.app.gosivoca.util.NetworkManager;
import com.jalnozo.app.gosivoca.util.ViewAttrUtil;

public class SettingMenuActivity extends UIBaseActivity {
    LinearLayout layoutLand, layoutPort;
    private FirebaseAnalytics mFirebaseAnalytics;
    NetworkManager mNetManager;
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the offline alert.
     */
    public static final int DIALOG_NETWORK = 996;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Title removal is requested before any content view is set, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_menu);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mNetManager = new NetworkManager();

        initUI();
    }

    private void initUI() {
        ViewAttrUtil viewAttrUtil = new ViewAttrUtil(this);
        viewAttrUtil.applyDarkPressedState(findViewById(R.id.home), R.id.home);

        layoutPort = findViewById(R.id.layoutPort);

        TextView text = findViewById(R.id.study_chpater_title);
        text.setVisibility(View.GONE);

        ImageView home = findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed already starts the main menu and finishes this screen; the slide
                // animation and finish that follow run after it.
                onBackPressed();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                finish();
            }
        });
    }

    public void goSetting(View view) {
        // The event is logged only if an analytics instance was obtained; the page label tells the
        // entries apart.
        if (mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("page", "메인화면");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }

        ButtonSound();
        Intent intent = new Intent(this, StudySettingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    public void goGuide(View view) {
        if (mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("page", "보카어플");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }
        // When offline the alert is shown and the method stops, so not even the button sound
        // plays.
        if (!mNetManager.isNetworkConneted(this)) {
            showDialog(DIALOG_NETWORK);

            return;
        }
        ButtonSound();

        // The recommendation address depends on both the app code and the store market from
        // MarketUtil, so each pair can map to its own page.
        String app_site = AddrConstrants.INSTANCE.getRecommendPage(DatabaseManager.getGlobalApplicationContext().mAPP_CODE,
                MarketUtil.INSTANCE.getMarket());
        LogUtil.e(TAG, "app site--->" + app_site);
        // ACTION_VIEW hands the address to whichever installed app handles it, so the page opens
        // outside this app.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(app_site));
        startActivity(browse);

    }

    public void goInfo(View view) {

        if (mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("page", "공지사항");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }

        if (!mNetManager.isNetworkConneted(this)) {
            showDialog(DIALOG_NETWORK);
            return;
        }
        ButtonSound();
        Intent intent = new Intent(this, NoticeActivity.class);
        intent.putExtra("url", "https://m.vocaapp.example/app/notice.php?code=gosi_voca");
        // The title comes from string resources; NoticeActivity shows it in its header.
        intent.putExtra("title", getString(R.string.notice));
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    public void goHackers(View view) {

        if (mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("page", "보카에 바란다");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }

        if (!mNetManager.isNetworkConneted(this)) {
            showDialog(DIALOG_NETWORK);
            return;
        }
        ButtonSound();
        Intent intent = new Intent(this, WantToAct.class);
        // The feedback screen receives the app code under the app_code_key extra.
        intent.putExtra("app_code_key", DatabaseManager.getGlobalApplicationContext().mAPP_CODE);
        startActivity(intent);
    }

    /**
     * An orientation of 0 shows the portrait layout and hides the landscape one; any other value
     * does the reverse.
     */
    public void setOrientation(int orientation) {
        if (orientation == 0) {
            layoutLand.setVisibility(View.GONE);
            layoutPort.setVisibility(View.VISIBLE);
        } else {
            layoutLand.setVisibility(View.VISIBLE);
            layoutPort.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the stored push setting each time the screen comes back to the foreground, by
        // casting the application context to DatabaseManager.
        LogUtil.e(TAG, "푸시 상태--->" + ((DatabaseManager) getApplicationContext()).pref_Load_Push());
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SettingMenuActivity.this, MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // CLEAR_TOP with SINGLE_TOP brings an existing main menu to the top, closing screens above
        // it, instead of creating another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DIALOG_NETWORK builds a dialog; any other id returns null.
        switch (id) {
            case DIALOG_NETWORK:
                return new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.dialog_network_title))
                        .setMessage(getResources().getString(R.string.network_error_message))
                        .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            // The OK button needs no action of its own because AlertDialog buttons
                            // dismiss the dialog.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create();
        }
        return null;
    }

}
