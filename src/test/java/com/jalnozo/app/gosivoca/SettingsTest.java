/*
 * Tests the settings menu and the screens it starts: study settings, the notice web page and its
 * in-app browser, the recommended apps page and the inquiry form. Menu entries are found by their
 * label among the Buttons under layoutPort and tapped there. Each test checks the next started
 * intent, then often builds that activity from it to follow the flow one screen further. With no
 * active network, the three online entries show a dialog and start nothing.
 */
package com.jalnozo.app.gosivoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.jalnozo.app.common.data.AddrConstrants;
import com.jalnozo.app.common.ui.want.WantToAct;
import com.jalnozo.app.common.ui.web.StartBrowserAct;
import com.jalnozo.app.common.ui.web.StartWebview;
import com.jalnozo.app.gosivoca.Setting.NoticeActivity;
import com.jalnozo.app.gosivoca.Setting.SettingMenuActivity;
import com.jalnozo.app.gosivoca.Setting.StudySettingActivity;
import com.jalnozo.app.gosivoca.util.GosiConf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** The settings menu and the screens it opens: study settings, notices, recommended apps, inquiry. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The storage permission the screens ask for on resume is granted, as a user would. */
    @Before
    public void grantStorage() {
        TestApp.install();
        // The permission is granted on the application, so the screens find it granted when they
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static SettingMenuActivity openMenu() {
        return Robolectric.buildActivity(SettingMenuActivity.class).setup().get();
    }

    /** Taps the menu entry labelled with the string res. */
    static void tap(SettingMenuActivity menu, int label) {
        ViewGroup items = menu.findViewById(R.id.layoutPort);
        String text = menu.getString(label);
        // Only Button children are compared; contentEquals is used because getText returns a
        // CharSequence.
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof Button && text.contentEquals(((Button) item).getText())) {
                // performClick returns true only when a click listener handled the tap.
                assertTrue(item.performClick());
                return;
            }
        }
        throw new AssertionError("no menu entry " + text);
    }

    @Test
    public void studySettingsEntryOpensTheSettingsScreen() {
        SettingMenuActivity menu = openMenu();
        tap(menu, R.string.setting_menu_study);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(StudySettingActivity.class.getName(), next.getComponent().getClassName());

        // back from the settings screen returns to this menu
        StudySettingActivity settings = Robolectric.buildActivity(StudySettingActivity.class, next).setup().get();
        // Home finishes the settings screen and starts the menu again.
        settings.findViewById(R.id.home).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(SettingMenuActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noticePageLoadsItsListAndOpensALinkInTheBrowser() {
        SettingMenuActivity menu = openMenu();
        tap(menu, R.string.setting_menu_notice);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), next.getComponent().getClassName());

        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, next).setup().get();
        assertEquals(menu.getString(R.string.notice), ((TextView) notice.findViewById(R.id.study_chpater_title)).getText().toString());
        StartWebview web = notice.findViewById(R.id.webview);
        // The page loads the notice address with the app's code as the appCode parameter.
        assertEquals("https://api.appserver.example/notice?appCode=" + GosiConf.APPCODE, shadowOf(web).getLastLoadedUrl());

        // the user taps a link in the page
        Uri link = Uri.parse("https://api.appserver.example/notice/3");
        // The web view's client is called directly with a built request, as for a tapped link;
        // true means the client took the link instead of loading it in place.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(link));
        assertTrue(handled);
        Intent browse = shadowOf(notice).getNextStartedActivity();
        assertEquals(StartBrowserAct.class.getName(), browse.getComponent().getClassName());

        StartBrowserAct browser = Robolectric.buildActivity(StartBrowserAct.class, browse).setup().get();
        // The browser screen titles itself 공지사항 and loads the same link; close finishes it.
        assertEquals("공지사항", ((TextView) browser.findViewById(R.id.browser_title)).getText().toString());
        assertEquals(link.toString(), shadowOf((WebView) browser.findViewById(R.id.browser_webview)).getLastLoadedUrl());
        browser.findViewById(R.id.browser_close).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void recommendedAppsOpenInTheBrowser() {
        SettingMenuActivity menu = openMenu();
        tap(menu, R.string.setting_menu_apps);
        Intent next = shadowOf(menu).getNextStartedActivity();
        // The apps entry starts a VIEW intent rather than an activity of the app.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // not installed from a store: the Play market's id
        assertEquals(AddrConstrants.INSTANCE.getRecommendPage(GosiConf.APPCODE, "google_android_market"), next.getDataString());
    }

    @Test
    public void inquiryEntryOpensTheFormForThisApp() {
        SettingMenuActivity menu = openMenu();
        tap(menu, R.string.setting_menu_inquiry);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(WantToAct.class.getName(), next.getComponent().getClassName());
        assertEquals(GosiConf.APPCODE, next.getStringExtra("app_code_key"));
    }

    /** Without a network, the three online entries show the network dialog and open nothing. */
    @Test
    public void onlineEntriesShowTheNetworkDialogWhenOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SettingMenuActivity menu = openMenu();
        for (int label : new int[] {R.string.setting_menu_apps, R.string.setting_menu_notice, R.string.setting_menu_inquiry}) {
            tap(menu, label);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(menu.getString(R.string.network_error_message), shadowOf(dialog).getMessage().toString());
            // Nothing is started while the dialog is up.
            assertNull(shadowOf(menu).getNextStartedActivity());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling the looper lets the dismissal take effect before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }

    static WebResourceRequest request(Uri uri) {
        // Only getUrl varies; the rest describe a GET tap in the main frame, with a gesture, no
        // redirect and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }
}
