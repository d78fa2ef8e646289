/*
 * Passes an error message through unchanged to Android's error log.
 */
package com.jalnozo.app.gosivoca.log;

import android.util.Log;

/**
 * Debug log wrapper.
 */
public class LogUtil {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
