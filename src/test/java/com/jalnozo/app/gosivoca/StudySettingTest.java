/*
 * Robolectric tests drive StudySettingActivity by tapping its controls, then rebuild it to check
 * that each choice was stored in the DatabaseManager application and shown again. open() installs
 * the shipped database through TestApp, grants the storage permission and builds the screen.
 * reopen() destroys the current activity before building a new one, so what a reopened screen
 * shows comes from stored settings and not from old view state. Helpers tap by view id and check
 * the selected look of button groups. Some tests also read values back through db after
 * openContentDB, check toasts and dialogs, or start StubServers to catch the push setup call.
 */
package com.jalnozo.app.gosivoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.jalnozo.app.common.util.PreferenceManager;
import com.jalnozo.app.gosivoca.Setting.StudySettingActivity;
import com.jalnozo.app.gosivoca.db.DatabaseManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StubServers;

/** The study settings screen: each control is stored and shown again when the screen reopens. */
@RunWith(RobolectricTestRunner.class)
public class StudySettingTest {

    /**
     * Gives the push test its own empty folder for StubServers data, removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The running application cast to DatabaseManager; the tests read stored settings back through
     * it.
     */
    private DatabaseManager db;
    /**
     * Replaced by each reopen(); screen is always the activity this controller currently drives.
     */
    private ActivityController<StudySettingActivity> controller;
    private StudySettingActivity screen;

    @Before
    public void open() {
        // Copies the shipped database before the screen is built, so every test starts from the
        // same stored settings.
        TestApp.install();
        db = (DatabaseManager) RuntimeEnvironment.getApplication();
        shadowOf(db).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        reopen();
    }

    /** Leaves the screen and opens it again. */
    private void reopen() {
        // The first call, from open(), has no controller yet; later calls pause, stop and destroy
        // the old activity, so its lifecycle ends before the new one starts.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // setup() takes the new activity through create, start and resume, so its controls show
        // the stored values before any assertion.
        controller = Robolectric.buildActivity(StudySettingActivity.class).setup();
        screen = controller.get();
    }

    private void tapTimes(int id, int times) {
        for (int i = 0; i < times; i++) {
            View view = screen.findViewById(id);
            // Fails when the control is hidden or disabled, since a person could not tap it then;
            // checked before every tap because a tap can change that state.
            assertTrue(view.isShown() && view.isEnabled());
            view.performClick();
        }
    }

    /**
     * Taps the ids once each, in the order given; order matters where one control enables the
     * next.
     */
    private void tap(int... ids) {
        for (int id : ids) {
            tapTimes(id, 1);
        }
    }

    private Switch sw(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether the button has the selected look, and no other button of ids has it. */
    private void assertSelected(int selected, int... ids) {
        for (int id : ids) {
            Button b = screen.findViewById(id);
            // A button counts as selected only when its background was created from
            // round_set_check.
            boolean on = shadowOf(b.getBackground()).getCreatedFromResId() == R.drawable.round_set_check;
            // The resource entry name labels the failure with the button whose look was wrong.
            assertEquals(screen.getResources().getResourceEntryName(id), id == selected, on);
            // Selected buttons use white_text and all others set_btn_uncheck.
            assertEquals(screen.getColor(id == selected ? R.color.white_text : R.color.set_btn_uncheck), b.getCurrentTextColor());
        }
    }

    @Test
    public void soundAndPlayerChoicesAreKeptOnReturn() {
        assertTrue(sw(R.id.switchview1).isChecked());
        tap(R.id.switchview1, R.id.switchview2, R.id.switchview3, R.id.menu_listen_3, R.id.menu5_1, R.id.menu_repeat_on);
        // The repeat choice stops at index 0 however many more taps follow, so two add taps land
        // on index 2, the entry checked below; for speed, eight add taps stop at the last entry
        // and two sub taps land on index 4, so the last index is 6.
        tapTimes(R.id.img_repeat_sub, 9);   // down to the first entry, and it stays there
        tapTimes(R.id.img_repeat_add, 2);
        tapTimes(R.id.img_speed_add, 8);    // up to the last entry, and it stays there
        tapTimes(R.id.img_speed_sub, 2);
        String repeat = screen.getString(R.string.format_player_set, screen.getResources().getStringArray(R.array.player_repeat_array)[2]);
        String speed = screen.getString(R.string.format_player_rate, screen.getResources().getStringArray(R.array.player_rate_array)[4]);
        assertEquals(repeat, text(R.id.txt_wordrepeat));
        assertEquals(speed, text(R.id.txt_speed));

        reopen();
        assertFalse(sw(R.id.switchview1).isChecked());
        assertFalse(sw(R.id.switchview2).isChecked());
        assertFalse(sw(R.id.switchview3).isChecked());
        // The content DB is opened before reading; with the switches off, getSound and
        // getVibration both read 1.
        db.openContentDB();
        assertEquals(1, db.getSound());
        assertEquals(1, db.getVibration());
        // The first argument is the button expected selected; the rest are the whole group, each
        // of which must not look selected.
        assertSelected(R.id.menu_listen_3, R.id.menu_listen_1, R.id.menu_listen_2, R.id.menu_listen_3);
        assertEquals(repeat, text(R.id.txt_wordrepeat));
        assertEquals(speed, text(R.id.txt_speed));
        assertSelected(R.id.menu5_1, R.id.menu5_1, R.id.menu5_2);
        assertSelected(R.id.menu_repeat_on, R.id.menu_repeat_on, R.id.menu_repeat_off);

        // repeat-all off also stores auto-play off, shown on the next visit
        tap(R.id.menu_repeat_off, R.id.switchview1);
        // The open screen still shows menu5_1; only the rebuilt screen, reading the stored value,
        // shows menu5_2.
        assertSelected(R.id.menu5_1, R.id.menu5_1, R.id.menu5_2);
        reopen();
        assertSelected(R.id.menu5_2, R.id.menu5_1, R.id.menu5_2);
        assertSelected(R.id.menu_repeat_off, R.id.menu_repeat_on, R.id.menu_repeat_off);
        // switchview1 was tapped a second time, so it reads checked again.
        assertTrue(sw(R.id.switchview1).isChecked());
    }

    /** Push gates the ad consent, the ad consent gates the night consent; each is kept apart. */
    @Test
    public void pushAndAdConsentsAreKeptApart() {
        // With push off both consent switches start disabled, so tapping them would fail in
        // tapTimes.
        assertFalse(sw(R.id.sw_push_1).isChecked());
        assertFalse(sw(R.id.check_push3).isEnabled());
        assertFalse(sw(R.id.check_push4).isEnabled());

        // Push must be tapped first: it is what enables check_push3.
        tap(R.id.sw_push_1, R.id.check_push3);
        // Only the ending of the toast is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" 광고성 정보 수신에 동의하셨습니다."));
        tap(R.id.check_push4);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" 야간 광고성 정보 수신에 동의하셨습니다."));
        assertTrue(db.pref_Load_Push() && db.pref_Load_Adv() && db.pref_Load_Night_Adv());

        // withdrawing the night consent keeps the ad consent
        tap(R.id.check_push4);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" 야간 광고성 정보 수신을 거부하셨습니다."));
        assertTrue(db.pref_Load_Adv());
        assertFalse(db.pref_Load_Night_Adv());

        reopen();
        assertTrue(sw(R.id.sw_push_1).isChecked());
        assertTrue(sw(R.id.check_push3).isChecked());
        assertFalse(sw(R.id.check_push4).isChecked());
        // The night switch is enabled again on the rebuilt screen because the ad consent is still
        // stored.
        assertTrue(sw(R.id.check_push4).isEnabled());

        // push off withdraws both consents
        tap(R.id.check_push4, R.id.sw_push_1);
        // A single tap on the push switch clears all three stored values at once.
        assertFalse(db.pref_Load_Push() || db.pref_Load_Adv() || db.pref_Load_Night_Adv());
        assertFalse(sw(R.id.check_push3).isChecked() || sw(R.id.check_push3).isEnabled());
        assertFalse(sw(R.id.check_push4).isChecked() || sw(R.id.check_push4).isEnabled());
        reopen();
        assertFalse(sw(R.id.sw_push_1).isChecked() || sw(R.id.check_push3).isChecked() || sw(R.id.check_push4).isChecked());
    }

    @Test
    public void studyChoicesAreKeptOnReturn() {
        // unset counts: the pair quiz gets 10 (no button), the others 20
        assertSelected(0, R.id.menu7_1, R.id.menu7_2, R.id.menu7_3, R.id.menu7_4);
        // Passing 0 matches no id, so no menu7 button may look selected, while menu8_1 is the
        // default.
        assertSelected(R.id.menu8_1, R.id.menu8_1, R.id.menu8_2, R.id.menu8_3, R.id.menu8_4);
        assertEquals(10, db.pref_Load_game1Cnt());

        // One tap in each group; every group is checked again after reopen().
        tap(R.id.menu2_2, R.id.menu_font_3, R.id.menu4_stop, R.id.menu7_2, R.id.menu8_3, R.id.menu9_4, R.id.menu10_1);
        reopen();
        assertSelected(R.id.menu2_2, R.id.menu2_1, R.id.menu2_2, R.id.menu2_3);
        assertSelected(R.id.menu_font_3, R.id.menu_font_1, R.id.menu_font_2, R.id.menu_font_3);
        assertSelected(R.id.menu4_stop, R.id.menu4_1, R.id.menu4_2, R.id.menu4_3, R.id.menu4_stop);
        assertSelected(R.id.menu7_2, R.id.menu7_1, R.id.menu7_2, R.id.menu7_3, R.id.menu7_4);
        assertSelected(R.id.menu8_3, R.id.menu8_1, R.id.menu8_2, R.id.menu8_3, R.id.menu8_4);
        assertSelected(R.id.menu9_4, R.id.menu9_1, R.id.menu9_2, R.id.menu9_3, R.id.menu9_4);
        assertSelected(R.id.menu10_1, R.id.menu10_1, R.id.menu10_2, R.id.menu10_3, R.id.menu10_4);
        db.openContentDB();
        // Read straight from the stored values: the landscape flag is 1 and the study speed 3
        // after the taps above.
        assertEquals(1, db.getLandScape());
        assertEquals(3, db.getStudySpeed());
        // A new IntroActivity picks up the stored landscape choice as its requested orientation.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, intro.getRequestedOrientation());
        // In these taps choice n of a count group gives 20 × n: menu7_2 gives 40, menu8_3 60,
        // menu9_4 80 and menu10_1 20.
        assertEquals(40, db.pref_Load_game1Cnt());
        assertEquals(60, db.pref_LoadGame2Cnt());
        assertEquals(80, db.pref_Load_game3Cnt());
        assertEquals(20, db.pref_Load_game4Cnt());
    }

    /** Leaving the screen sends the push choices under this device's push UUID. */
    @Test
    public void leavingSendsThePushSettingToTheServer() throws Exception {
        // StubServers is started only in this test, on its own folder, and the finally block stops
        // it even when an assertion fails.
        StubServers.start(tmp.newFolder());
        try {
            // The UUID is stored before the taps, so the push record is filed under it.
            new PreferenceManager(db).setDefaultPref("PREF_PUSH_UUID", "uuid-study-setting");
            tap(R.id.sw_push_1, R.id.check_push3);
            // Pause and stop, not destroy: leaving the screen is what sends the settings.
            controller.pause().stop();
            // Polls up to 200 times 50 ms, about 10 s, since the call reaches StubServers on
            // another thread.
            for (int i = 0; i < 200 && StubServers.pushRecord("uuid-study-setting") == null; i++) {
                Thread.sleep(50);
            }
            Map<String, String> push = StubServers.pushRecord("uuid-study-setting");
            assertEquals("setup", push.get("lastCall"));
            assertEquals(db.mAPP_CODE, push.get("appCode"));
            assertEquals("true", push.get("isUse"));
            assertEquals("true", push.get("isMarketingReceive"));
            // Night receipt is false because only push and the ad consent were tapped.
            assertEquals("false", push.get("isNighttimeReceive"));
        } finally {
            StubServers.stop();
        }
    }

    @Test
    public void wordListIsDeletedOnlyAfterConfirming() {
        db.openContentDB();
        // Two update_idx calls give a word count of 2, which must survive the cancelled dialog.
        db.update_idx(1);
        db.update_idx(2);
        // The listening sequence and word setting are set so that the reset can be seen clearing
        // them.
        db.setListeningSeq(7, true);
        db.pref_Save_WordSetting(true);

        tap(R.id.menu6_2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("전체 단어를 삭제 하시겠습니까?", shadowOf(ask).getMessage().toString());
        // Cancelling, then idling the looper so that anything the button posted runs before the
        // count is read.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        db.openContentDB();
        assertEquals(2, db.getMyWordCount());

        tap(R.id.menu6_2);
        // Confirming runs the reset; its completion message comes in a new dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("단어장 초기화 가 완료되었습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        db.openContentDB();
        assertEquals(0, db.getMyWordCount());
        assertEquals(0, db.getListeningSeq(true));
        assertEquals(0, db.getListeningStart(true));
        // After the reset the listening range reads start 0 and end 59.
        assertEquals(59, db.getListeningEnd(true));
        assertFalse(db.pref_Load_WordSetting());
    }

    @Test
    public void wordListResetStaysAtTheNextStart() {
        db.openContentDB();
        db.update_idx(1);
        db.saveMyWord();
        tap(R.id.menu6_2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertEquals("0", ((TextView) menu.findViewById(R.id.txt_badge)).getText().toString());
    }

    @Test
    public void versionIsShownAndPrivacyLinkOpens() throws Exception {
        // The version text must equal the installed package's versionName.
        assertEquals(db.getPackageManager().getPackageInfo(db.getPackageName(), 0).versionName, text(R.id.txt_version));
        tap(R.id.privacy_btn);
        // The privacy button starts an ACTION_VIEW intent carrying the policy page address.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://member.company.example/his_policy?service_id=3040", next.getDataString());
    }
}
