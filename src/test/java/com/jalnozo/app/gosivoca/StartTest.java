/*
 * Tests the launch of IntroActivity: copying the database, the popups the start fetches, the
 * permission notice and system request, the push consent dialog and the step to MainMenuActivity.
 * Each test writes the popup list to popups.json in the base class's data folder before launching.
 * Helpers from StartTestBase wait for conditions, click views, read the next started intent and
 * reach the application's preferences. Tests enter the flow at different points and answer
 * dialogs, permission requests and settings returns by hand.
 */
package com.jalnozo.app.gosivoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalnozo.app.gosivoca.fcm.NotificationActivity;
import com.jalnozo.app.gosivoca.util.UpdateDB;
import com.jalnozo.app.gosivoca.version.Utill;
import com.jalnozo.app.gosivoca.widget.HackersDialogAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.StubServers;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends StartTestBase {
	/**
	 * One popup for this app on android; tests add entries by replacing the closing "]" or change
	 * its content.
	 */
	private static final String NOTICE = "[{\"appCode\":\"gosi_voca\",\"os\":\"android\",\"title\":\"학습 안내\",\"content\":\"매일 한 Day\"}]";
	/**
	 * Granting these two lets a start skip the permission request.
	 */
	private static final String[] REQUIRED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};

	private void popups(String json) throws Exception {
		Files.writeString(new File(data, "popups.json").toPath(), json);
	}

	private static View popup(IntroActivity intro) {
		DialogFragment f = (DialogFragment) intro.getSupportFragmentManager().findFragmentByTag("PopupDialog");
		// Counts the popup as shown only when its fragment has a view with a visible body;
		// otherwise null, so waitFor keeps polling.
		return f == null || f.getView() == null || f.getView().findViewById(R.id.popup_body).getVisibility() != View.VISIBLE ? null : f.getView();
	}

	/** Waits for the server's popup, checks its title and closes it. */
	private static void closePopup(IntroActivity intro, String title) throws Exception {
		waitFor(() -> popup(intro) != null);
		assertEquals(title, ((TextView) popup(intro).findViewById(R.id.popup_title)).getText().toString());
		click(popup(intro).findViewById(R.id.popup_close));
	}

	/** From the launch to the permission request that follows the permission notice. */
	private IntroActivity startToPermissionRequest() throws Exception {
		popups(NOTICE);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// The database file exists right after setup, so the copy happens during launch.
		assertTrue(app().getDatabasePath("hackersgosi.db3").exists());
		closePopup(intro, "학습 안내");
		DialogFragment notice = (DialogFragment) intro.getSupportFragmentManager().findFragmentByTag("PermissionDialog");
		// The positive button of the permission notice leads to the system permission request.
		click(((androidx.appcompat.app.AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		return intro;
	}

	private static void answerPermissions(Activity activity, boolean allow) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		int result = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
		// Granting in the application first means later permission checks agree with the answer;
		// the result array has two entries for the two requested permissions.
		if (allow) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
	}

	private IntroActivity startToPushDialog() throws Exception {
		IntroActivity intro = startToPermissionRequest();
		answerPermissions(intro, true);
		// Allowed permissions lead to the push consent dialog, titled confirmation_noti.
		assertEquals(intro.getString(R.string.confirmation_noti), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		return intro;
	}

	private static void assertMenuStarted(Activity intro) {
		assertEquals(MainMenuActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void approvedConsentSavesItAndOpensTheMenu() throws Exception {
		IntroActivity intro = startToPushDialog();
		android.app.AlertDialog push = ShadowAlertDialog.getLatestAlertDialog();
		// With the night box ticked, agreeing sets push, ad and night ad consent and clears the
		// PushAgree flag.
		click(push.findViewById(R.id.night_cb_check));
		click(push.getButton(DialogInterface.BUTTON_POSITIVE));

		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("수신에 동의하셨습니다."));
		assertTrue(app().pref_Load_Push() && app().pref_Load_Adv() && app().pref_Load_Night_Adv());
		assertFalse(app().pref_Load_PushAgree());
		assertMenuStarted(intro);
	}

	@Test
	public void refusedConsentClearsEveryConsentAndOpensTheMenu() throws Exception {
		IntroActivity intro = startToPushDialog();
		android.app.AlertDialog push = ShadowAlertDialog.getLatestAlertDialog();
		click(push.findViewById(R.id.night_cb_check));
		// Refusing clears all four flags even though the night box was ticked.
		click(push.getButton(DialogInterface.BUTTON_NEGATIVE));

		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("수신을 거부하셨습니다."));
		assertFalse(app().pref_Load_Push() || app().pref_Load_Adv() || app().pref_Load_Night_Adv() || app().pref_Load_PushAgree());
		assertMenuStarted(intro);
	}

	@Test
	public void askedBeforeAndAllowedGoesStraightToTheMenu() throws Exception {
		popups("[]");
		// An empty popup list, a saved PushAgree of false and granted permissions leave nothing to
		// show; one second of looper time then starts the menu.
		app().pref_Save_PushAgree(false);
		shadowOf(app()).grantPermissions(REQUIRED);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		waitFor(() -> intro.getSupportFragmentManager().findFragmentByTag("PopupDialog") == null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertMenuStarted(intro);
	}

	@Test
	public void forcedUpdatePopupClosesTheApp() throws Exception {
		// Adds a second popup with maxVersion 1.0 and forceClose true; it appears after the first
		// is closed.
		popups(NOTICE.replace("]", ",{\"appCode\":\"gosi_voca\",\"os\":\"android\",\"maxVersion\":\"1.0\",\"title\":\"업데이트 안내\","
				+ "\"content\":\"새 버전\",\"link\":\"market://details?id=com.jalnozo.app.gosivoca\",\"forceClose\":true}]"));
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		closePopup(intro, "학습 안내");
		waitFor(() -> popup(intro) != null);
		// The link button starts an intent whose data is the popup's link.
		click(popup(intro).findViewById(R.id.popup_link));
		assertEquals("market://details?id=com.jalnozo.app.gosivoca", nextStarted().getDataString());
		// Closing the forced popup finishes the start without opening the menu.
		closePopup(intro, "업데이트 안내");
		assertTrue(intro.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void serverDownShowsNetworkDialogThenMenuAndServerFailureCloses() throws Exception {
		// A popup list that is not JSON leads to a failure dialog whose positive button closes the
		// start.
		popups("not json");
		IntroActivity failed = Robolectric.buildActivity(IntroActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
		android.app.Dialog failure = ShadowDialog.getLatestDialog();
		click(((androidx.appcompat.app.AlertDialog) failure).getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(failed.isFinishing());
		assertNull(nextStarted());

		// With the servers stopped the start shows the network dialog instead, and after it
		// continues to the menu.
		StubServers.stop();
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != failure);
		androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(intro.getString(R.string.network_error_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertMenuStarted(intro);
	}

	@Test
	public void deniedPermissionsSendToSettingsUntilAllowed() throws Exception {
		IntroActivity intro = startToPermissionRequest();
		answerPermissions(intro, false);
		// Each positive tap opens this package's app details settings; a return with permissions
		// still denied asks again, and once they are granted the push dialog follows.
		for (boolean allow : new boolean[]{false, true}) {
			click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
			Intent settings = nextStarted();
			assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
			assertEquals("package:" + intro.getPackageName(), settings.getDataString());
			if (allow) shadowOf(app()).grantPermissions(REQUIRED);
			shadowOf(intro).receiveResult(settings, Activity.RESULT_CANCELED, null);
		}
		assertEquals(intro.getString(R.string.confirmation_noti), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void versionPopupResultGoesOnThroughTheAccessNotice() throws Exception {
		popups("[]");
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		waitFor(() -> intro.getSupportFragmentManager().findFragmentByTag("PermissionDialog") != null);
		// Feeds the version popup's result straight in; the access dialog follows, and its confirm
		// saves access and requests permissions with code 200.
		intro.onActivityResult(Utill.getEXTRA_POPUP(), Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		HackersDialogAccess access = (HackersDialogAccess) ShadowDialog.getLatestDialog();
		click(access.findViewById(R.id.access_confirm));
		assertTrue(app().pref_Load_Access());
		assertEquals(200, shadowOf(intro).getLastRequestedPermission().requestCode);
		answerPermissions(intro, true);
		assertEquals(intro.getString(R.string.confirmation_noti), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/** Recreates the start; of the dialogs its fragments held, only the fresh popup shows. */
	private static void recreate(ActivityController<IntroActivity> start) {
		// Exactly one new dialog may be shown per recreate: if three had been shown, there must be
		// four afterwards.
		int shown = ShadowDialog.getShownDialogs().size();
		start.recreate();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	/** The settings ask for portrait while the phone is in landscape: the start is recreated at the popup and at the notice. */
	@Test
	public void recreatedStartShowsOneLivePopupAndNoticeThenTheMenu() throws Exception {
		popups(NOTICE);
		// The start begins in landscape and setLandScape(2) is saved, so the switch to portrait
		// and each recreate follow the saved setting.
		RuntimeEnvironment.setQualifiers("+land");
		ActivityController<IntroActivity> start = Robolectric.buildActivity(IntroActivity.class).setup();
		app().openContentDB();
		app().setLandScape(2);
		waitFor(() -> popup(start.get()) != null);
		RuntimeEnvironment.setQualifiers("+port");
		// Recreated at the popup, the start shows it once; after it is closed, the second recreate
		// shows it again before the notice.
		recreate(start);
		closePopup(start.get(), "학습 안내");
		recreate(start);
		closePopup(start.get(), "학습 안내");
		// After both popups are closed only the permission notice fragment remains.
		assertEquals(1, start.get().getSupportFragmentManager().getFragments().size());
		DialogFragment notice = (DialogFragment) start.get().getSupportFragmentManager().findFragmentByTag("PermissionDialog");
		click(((androidx.appcompat.app.AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		answerPermissions(start.get(), true);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertMenuStarted(start.get());
	}

	@Test
	public void noticeNamesThePermissionsInKorean() throws Exception {
		popups("[]");
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		waitFor(() -> intro.getSupportFragmentManager().findFragmentByTag("PermissionDialog") != null);
		DialogFragment notice = (DialogFragment) intro.getSupportFragmentManager().findFragmentByTag("PermissionDialog");
		// The notice lists the required permissions, then the optional one, each by its Korean
		// name.
		assertEquals("[필수적]\n· 전화\n· 저장 공간\n\n[선택적]\n· 카메라",
				((TextView) notice.getDialog().findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void oneLinePopupHasItsCloseAtTheRightEdge() throws Exception {
		popups(NOTICE.replace("매일 한 Day", "5월 20일 02:00~04:00 점검이 있습니다."));
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		waitFor(() -> popup(intro) != null);
		shadowOf(Looper.getMainLooper()).idle();
		View frame = popup(intro), close = frame.findViewById(R.id.popup_close);
		int[] f = new int[2], c = new int[2];
		frame.getLocationOnScreen(f);
		close.getLocationOnScreen(c);
		// The close button's right edge must sit exactly at the frame's right edge less its right
		// padding.
		assertEquals(f[0] + frame.getWidth() - frame.getPaddingRight(), c[0] + close.getWidth());
	}

	@Test
	public void notificationOpensItsLink() {
		// A notification carrying a routeName link opens it as a VIEW intent and finishes at once.
		Intent push = new Intent(app(), NotificationActivity.class).putExtra("routeName", "https://m.study.example/?c=dailyeng");
		Activity notification = Robolectric.buildActivity(NotificationActivity.class, push).setup().get();
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://m.study.example/?c=dailyeng", browser.getDataString());
		assertTrue(notification.isFinishing());
	}

	@Test
	public void aFailedFirstCopyLeavesNoFileSoTheNextStartCopiesAgain() {
		// A plain unstarted Activity is enough as a context for UpdateDB.
		Activity start = Robolectric.buildActivity(Activity.class).get();
		new UpdateDB(start, "gosivoca.db3", start.getPackageName()).startUpdate(); // no such asset
		// The asset is missing, so the copy fails and must leave no file behind for the next start
		// to trip over.
		assertFalse(start.getDatabasePath("gosivoca.db3").exists());
	}
}
