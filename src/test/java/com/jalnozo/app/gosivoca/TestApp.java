package com.jalnozo.app.gosivoca;

import android.app.Activity;

import com.jalnozo.app.gosivoca.util.UpdateDB;

import org.robolectric.Robolectric;

/** The first start's install for each test: UpdateDB copies the shipped DB, as IntroActivity has it do. */
public final class TestApp {
	private TestApp() {
	}

	public static void install() {
		new UpdateDB(Robolectric.buildActivity(Activity.class).get(), "hackersgosi.db3", "com.jalnozo.app.gosivoca").startUpdate();
	}
}
