/*
 * Tests MainMenuActivity using StartTestBase helpers such as app, click, nextStarted, waitFor and
 * the data folder. The helpers menu, addWords, networkDown and dialogMessage are static, so they
 * need no instance and other test classes can call them. Each test opens the menu after storage
 * permission is granted and checks one area: the word-book badge and day counter, push
 * registration recorded by StubServers, the recommend sheet, the setting and inquiry buttons, the
 * outside links, and leaving with back.
 */
package com.jalnozo.app.gosivoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jalnozo.app.common.ui.want.WantToAct;
import com.jalnozo.app.common.util.PreferenceManager;
import com.jalnozo.app.gosivoca.Setting.SettingMenuActivity;
import com.jalnozo.app.gosivoca.db.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import standin.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends StartTestBase {

	/**
	 * Runs before every test so the menu always opens with storage permission granted.
	 */
	@Before
	public void allowStorage() {
		TestApp.install();
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	static MainMenuActivity menu() {
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	/**
	 * Adds idx 1 through count to the word book; a count of 0 adds nothing.
	 */
	static void addWords(int count) {
		app().openContentDB();
		for (int idx = 1; idx <= count; idx++) app().update_idx(idx);
		app().closeContentsDB();
	}

	/**
	 * With no active network info, the menu's network checks see no connection.
	 */
	static void networkDown() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Wraps the checked exception in AssertionError so the lookup can run inside a waitFor lambda;
	 * returns null while nothing is recorded for the uuid.
	 */
	private static Map<String, String> pushRecord(String uuid) {
		try {
			return StubServers.pushRecord(uuid);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The stored day 20000101 differs from today, so the first open raises the total from 4 to 5
	 * and stores a new day; the second open on the same day must not count again.
	 */
	@Test
	public void menuShowsTitleAndBadgeAndCountsEachNewDayOnce() {
		addWords(3);
		DatabaseManager db = app();
		db.openContentDB();
		db.setToday("20000101");
		db.setTotalDay(4);
		db.closeContentsDB();

		MainMenuActivity menu = menu();
		assertEquals(menu.getString(R.string.main_menu_text), ((TextView) menu.findViewById(R.id.study_chpater_title)).getText().toString());
		assertEquals("3", ((TextView) menu.findViewById(R.id.txt_badge)).getText().toString());
		menu();

		db.openContentDB();
		assertEquals(5, db.getTotalDay());
		assertNotEquals("20000101", db.getToday());
		db.closeContentsDB();
	}

	@Test
	public void resumeKeepsThe150NewestWords() {
		// With 152 words added, resume trims the book to 150 and the badge shows the same number.
		addWords(152);
		MainMenuActivity menu = menu();
		assertEquals("150", ((TextView) menu.findViewById(R.id.txt_badge)).getText().toString());
		app().openContentDB();
		assertEquals(150, app().getMyWordCount());
		app().closeContentsDB();
	}

	@Test
	public void firstStartRegistersForPushOnce() throws Exception {
		// Registration completes asynchronously, so the test waits until StubServers holds a
		// record for the uuid saved in preferences.
		menu();
		SharedPreferences prefs = new PreferenceManager(app()).getPreference();
		String uuid = prefs.getString("PREF_PUSH_UUID", "");
		waitFor(() -> pushRecord(uuid) != null);
		Map<String, String> sent = pushRecord(uuid);
		assertFalse(sent.get("token").isEmpty());
		assertEquals(prefs.getString("PREF_PUSH_TOKEN", ""), sent.get("token"));
		assertEquals("gosi_voca", sent.get("appCode"));
		assertEquals(Build.MODEL, sent.get("deviceModel"));
		assertEquals("android", sent.get("OS"));
		assertEquals("false", sent.get("isUse"));

		// Deleting the record and reopening checks that a stored uuid prevents a second
		// registration; 500 ms of real time plus an idle main looper give any request time to
		// arrive.
		assertTrue(new File(data, "push/" + uuid + ".json").delete());
		menu();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(pushRecord(uuid));
		assertEquals(uuid, prefs.getString("PREF_PUSH_UUID", ""));
	}

	@Test
	public void recommendSheetListsTheServersAppsAndOpensTheirStorePage() throws Exception {
		MainMenuActivity menu = menu();
		LinearLayout list = menu.findViewById(R.id.recommend_list);
		// The list fills asynchronously; its first entry then opens a store page, and a click on
		// the title expands the sheet.
		waitFor(() -> list.getChildCount() == 2);
		assertTrue(((TextView) list.getChildAt(1)).getText().toString().startsWith("Example Listening"));
		click(list.getChildAt(0));
		assertEquals("market://details?id=com.example.grammar", nextStarted().getDataString());

		BottomSheetBehavior<?> sheet = BottomSheetBehavior.from(menu.findViewById(R.id.recommend_layer));
		click(menu.findViewById(R.id.recommend_title));
		assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
	}

	@Test
	public void settingAndInquiryButtonsStartTheirScreens() throws Exception {
		MainMenuActivity menu = menu();
		click(menu.findViewById(R.id.setting));
		// The setting screen is awaited with waitForStarted; the inquiry screen receives the app
		// code "gosi_voca". Offline, the inquiry button starts nothing and shows the network error
		// dialog.
		assertEquals(SettingMenuActivity.class.getName(), waitForStarted().getComponent().getClassName());
		click(menu.findViewById(R.id.call));
		Intent inquiry = nextStarted();
		assertEquals(WantToAct.class.getName(), inquiry.getComponent().getClassName());
		assertEquals("gosi_voca", inquiry.getStringExtra("app_code_key"));

		networkDown();
		click(menu.findViewById(R.id.call));
		assertNull(nextStarted());
		assertEquals(menu.getString(R.string.network_error_message), dialogMessage());
	}

	@Test
	public void studyAndSocialLinksOpenTheBrowserAndStudyLinksNeedTheNetwork() {
		MainMenuActivity menu = menu();
		Object[][] links = {
				{R.string.start_study1, "https://m.study.example/?c=dailyeng"},
				{R.string.start_study2, "https://m.study.example/?c=book_list#"},
				{R.string.start_study3, "https://m.study.example/?c=study_list&level=81&select=&page=2&app="},
				{R.string.start_study4, "https://m.portal.example/?c=s_gov/gov_study/gosi_testpaper2020"},
				{R.string.start_facebook, "https://www.facebook.com/examplestudy"},
				{R.string.start_twitter, "https://twitter.com/examplestudy"},
				{R.string.start_youtube, "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"}};
		// Each string's view opens ACTION_VIEW with its address; offline, the first study link
		// shows the error dialog instead.
		for (Object[] link : links) {
			tap(menu, (Integer) link[0]);
			Intent browser = nextStarted();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(link[1], browser.getDataString());
		}

		networkDown();
		tap(menu, R.string.start_study1);
		assertNull(nextStarted());
		assertEquals(menu.getString(R.string.network_error_message), dialogMessage());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		MainMenuActivity menu = menu();
		menu.onBackPressed();
		assertEquals(menu.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
		// After 2.1 s of real time the first press has expired, so the next press only warns
		// again; an immediate third press finishes.
		Thread.sleep(2100);
		menu.onBackPressed();
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}
}
