/*
 * Gives views a darkened pressed look by tinting a target view's background while a touch is held
 * on a trigger view.
 */
package com.jalnozo.app.gosivoca.util;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class ViewAttrUtil {

	private Activity activity;
	
	public ViewAttrUtil(Activity activity){
		this.activity = activity;
	}

	public void applyDarkPressedState(View subView, int resId) {
		ViewAttrUtil.applyDarkPressedState(subView, resId, activity.findViewById(resId));
	}
	
	/**
	 * Skipped entirely if the target has no background when this is called. On touch down the
	 * background is multiplied by gray 0xff888888, and up or cancel clears it. mutate keeps the
	 * tint off other views that share the drawable's state. Returning false lets other handlers,
	 * such as clicks, still receive the touch.
	 */
	public static void applyDarkPressedState(View subView, int resId, final View parentView) {
		
		final View targetView = parentView.findViewById(resId);
		if (targetView.getBackground() == null) 	return;

		subView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Drawable d = targetView.getBackground();
                    Drawable current = d.mutate();
					
					if(current == null)
						current = d;
					
					current.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					targetView.getBackground().clearColorFilter();
				}
				targetView.invalidate();
				return false;
			}
		});
	}

}
