package com.jalnozo.app.gosivoca.ui;

import android.content.res.Configuration;
import android.media.MediaPlayer;

import com.jalnozo.app.gosivoca.DownLoadManagerActivity;
import com.jalnozo.app.gosivoca.R;
import com.jalnozo.app.gosivoca.db.DatabaseManager;

/**
 * Base of the app's screens: the media download of DownLoadManagerActivity, the click sound and
 * the orientation lookup. The lifecycle methods are left to DownLoadManagerActivity, so they stay
 * protected for the subclasses that override them so.
 */
public class UIBaseActivity extends DownLoadManagerActivity implements MediaPlayer.OnCompletionListener {
	protected String TAG = this.getClass().getSimpleName();

	/**
	 * Plays the click sound when the sound setting is on (0). Called from worker threads too. The
	 * content DB is opened for the setting and left open, since the screen may be using it.
	 */
	public void ButtonSound() {
		DatabaseManager dbManager = (DatabaseManager) getApplicationContext();
		dbManager.openContentDB();
		if (dbManager.getSound() != 0) {
			return;
		}
		MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.button);
		if (mPlayer != null) {
			mPlayer.setOnCompletionListener(MediaPlayer::release);
			mPlayer.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
	}

	/**
	 * Pause hook for screens that keep their state while paused; nothing is cleared here.
	 */
	public void onNotClearPause() {
	}

	/**
	 * 1 when the screen is in landscape, 0 otherwise.
	 */
	public int getOrientation() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
	}
}
