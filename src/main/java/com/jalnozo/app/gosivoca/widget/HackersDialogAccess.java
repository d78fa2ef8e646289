/*
 * Builds a title-less notice from the access_dialog layout and routes its two buttons to the
 * caller's listener. Each click handler dismisses the dialog before calling the listener, so
 * whatever the listener opens next starts with the notice already closed.
 */
package com.jalnozo.app.gosivoca.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.jalnozo.app.gosivoca.R;

/**
 * Access-permission notice: confirm goes on to the permission request, access opens the app's
 * settings screen. Either closes the notice.
 */
public class HackersDialogAccess extends Dialog {

	public interface ExoDialogListener {
		void onConfirm();
		void onAccess();
	}

	/**
	 * Each button click calls this without a null check, so the constructor needs a non-null
	 * listener.
	 */
	private final ExoDialogListener listener;

	public HackersDialogAccess(Activity activity, ExoDialogListener listener) {
		super(activity);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.access_dialog);
		setCancelable(false);

		findViewById(R.id.access_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onConfirm();
			}
		});
		findViewById(R.id.access_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onAccess();
			}
		});
	}
}
