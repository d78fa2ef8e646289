package com.jalnozo.app.gosivoca;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnozo.app.gosivoca.db.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.StubServers;

/** Runs each test against the server stand-ins, started on a fresh data dir. */
public abstract class StartTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File data;

	@Before
	public void startServers() throws Exception {
		data = tmp.newFolder("stubs");
		StubServers.start(data);
	}

	@After
	public void stopServers() {
		StubServers.stop();
	}

	static DatabaseManager app() {
		return (DatabaseManager) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until done holds (answers from the servers come on other threads). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 750; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			Thread.sleep(20);
		}
		assertTrue("timed out", false);
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static Intent waitForStarted() throws InterruptedException {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		return started[0];
	}

	/** Taps a view and lets the main looper run what the tap posted (dialog buttons post). */
	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view that shows the given text, as a person would. */
	static void tap(Activity activity, int text) {
		View view = find(activity.getWindow().getDecorView(), activity.getString(text));
		assertTrue(activity.getString(text), view != null);
		click(view);
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
