package com.jalnozo.app.gosivoca;

import android.app.Activity;

import com.jalnozo.app.gosivoca.util.UpdateDB;

import org.robolectric.Robolectric;

import java.io.File;

/** A fresh install for each test: the app's DB as UpdateDB copies it on the first start. */
public final class TestApp {
	public static final String PACKAGE = "com.jalnozo.app.gosivoca";

	private TestApp() {
	}

	/** Removes what an earlier test left in the app's data folder and copies the shipped DB. */
	public static void install() {
		delete(new File("/data/data/" + PACKAGE));
		new UpdateDB(Robolectric.buildActivity(Activity.class).get(), "hackersgosi.db3", PACKAGE).startUpdate();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}
}
