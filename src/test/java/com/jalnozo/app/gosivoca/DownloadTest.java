/*
 * Tests how the main menu fetches the media groups listed in the database before opening study or
 * the word book, against local stub servers. Setup grants storage permission, mounts external
 * storage and makes the media folder, and downloaded lays out finished files so a test can choose
 * how many groups are missing. The tests cover a partial file, skipping the prompt when nothing is
 * missing, the offline warning, a reset connection ending in the timeout notice, and deleting a
 * lesson folder off the main thread.
 */
package com.jalnozo.app.gosivoca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;

import com.jalnozo.app.gosivoca.MyWord.MyWordActivity;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import standin.StubServers;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends StartTestBase {
	File media;

	@Before
	public void device() {
		TestApp.install();
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives StatFs set block counts for the external storage path, so size queries there have
		// figures to read.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		media = new File(app().getFilesDir(), "GosiVoca2");
		media.mkdirs();
	}

	/** Lays out every media group as already downloaded, except the first `missing`. */
	private void downloaded(int missing) throws Exception {
		DatabaseManager db = app();
		// Lays out groups from index missing upward; with missing 1, only group 0 is absent.
		for (int i = missing; i < db.get_MediaGroup_length(); i++) {
			try (RandomAccessFile file = new RandomAccessFile(new File(media, db.get_MediaGroup_File(i)), "rw")) {
				// Only the size is set; setLength leaves the content as zeros.
				file.setLength(db.get_MediaGroup_Length(i));
			}
		}
	}

	private static void answer(int button) {
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
	}

	@Test
	public void firstStudyTapDownloadsWhatIsMissingResumingAPartFileThenOpensStudy() throws Exception {
		DatabaseManager db = app();
		String first = db.get_MediaGroup_File(0);
		byte[] whole;
		try (InputStream in = new URL("http://downloads.example/app/GosiVoca/" + first).openStream()) {
			whole = in.readAllBytes();
		}
		// Keeping the first third of the real bytes leaves a part file for the download to deal
		// with; the last check shows it ends byte for byte equal to the full file.
		Files.write(new File(media, first).toPath(), Arrays.copyOf(whole, whole.length / 3));

		MainMenuActivity menu = MainMenuTest.menu();
		tap(menu, R.string.start_study);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.dialog_firstDown_message), shadowOf(ask).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		// Accepting the prompt makes the menu's progress dialog the newest dialog.
		assertSame(menu.mProgressDialog, ShadowAlertDialog.getLatestAlertDialog());

		assertEquals(SelectVocaActivity.class.getName(), waitForStarted().getComponent().getClassName());
		// By the time the next screen starts, the progress dialog is closed and every group has
		// its full length.
		assertFalse(menu.mProgressDialog.isShowing());
		for (int i = 0; i < db.get_MediaGroup_length(); i++) {
			assertEquals(db.get_MediaGroup_Length(i), new File(media, db.get_MediaGroup_File(i)).length());
		}
		assertArrayEquals(whole, Files.readAllBytes(new File(media, first).toPath()));
	}

	@Test
	public void downloadedMediaOpensTheWordBookWithoutAsking() throws Exception {
		downloaded(0);
		MainMenuActivity menu = MainMenuTest.menu();
		tap(menu, R.string.start_myword);
		assertEquals(MyWordActivity.class.getName(), nextStarted().getComponent().getClassName());
		// No dialog of any kind appeared, so the menu neither asked nor showed progress.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void missingMediaWithoutNetworkWarnsAndACancelledPromptOpensOnlyTheNextTapsScreen() throws Exception {
		downloaded(1);
		MainMenuActivity menu = MainMenuTest.menu();
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// A null active network makes the device read as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		tap(menu, R.string.start_study);
		assertEquals(menu.getString(R.string.network_down_error_message), MainMenuTest.dialogMessage());
		assertNull(nextStarted());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		tap(menu, R.string.start_myword);
		// Cancelling the word book's prompt must leave nothing queued: after study is accepted,
		// the study screen is the only one started.
		answer(DialogInterface.BUTTON_NEGATIVE);
		tap(menu, R.string.start_study);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(SelectVocaActivity.class.getName(), waitForStarted().getComponent().getClassName());
		assertNull(nextStarted());
	}

	@Test
	public void aConnectionResetMidDownloadEndsItWithTheTimeoutNotice() throws Exception {
		File first = new File(media, app().get_MediaGroup_File(0));
		MainMenuActivity menu = MainMenuTest.menu();
		// The stub servers are stopped so this socket can take their address on port 80 and answer
		// by hand.
		StubServers.stop();
		try (ServerSocket cdn = new ServerSocket(80, 1, InetAddress.getByName(StubServers.address()))) {
			// accept waits at most ten seconds rather than hanging the test.
			cdn.setSoTimeout(10000);
			tap(menu, R.string.start_study);
			answer(DialogInterface.BUTTON_POSITIVE);
			try (Socket client = cdn.accept()) {
				// The header promises 100000 bytes but only 4096 follow, and waiting for them to
				// reach the file puts the reset in the middle of the body.
				client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
				client.getOutputStream().write(new byte[4096]);
				waitFor(() -> first.length() > 0);
				client.setSoLinger(true, 0); // the close resets the connection
			}
		}
		// The task must have finished before its dialog is read.
		waitFor(() -> ((DownLoadManagerActivity) menu).downLoad.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(menu.getString(R.string.dialog_timeout_message), MainMenuTest.dialogMessage());
		assertFalse(menu.mProgressDialog.isShowing());
	}

	@Test
	public void lessonFoldersAreDeletedWithoutTheMainThread() throws Exception {
		File lesson = new File(media, "day1");
		assertTrue(new File(lesson, "clips").mkdirs());
		FileUtil.INSTANCE.delete(media.getPath(), Arrays.asList("day1")).subscribe();
		// Polls up to 100 times at 20 ms, about two seconds, on the test thread; the nested clips
		// folder checks that the delete reaches inside the lesson folder.
		for (int i = 0; i < 100 && lesson.exists(); i++) Thread.sleep(20); // the main looper stays idle
		assertFalse(lesson.exists());
	}
}
