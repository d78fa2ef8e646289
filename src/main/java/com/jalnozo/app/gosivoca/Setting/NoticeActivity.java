/*
 * Shows a notice list in a JavaScript-enabled web view, under a header title taken from the
 * launching intent, and hands any link the web view reports through its start action to a separate
 * browser activity. Pressing home or back closes the screen with a slide animation.
 */
package com.jalnozo.app.gosivoca.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnozo.app.common.data.AddrConstrants;
import com.jalnozo.app.common.ui.web.StartBrowserAct;
import com.jalnozo.app.common.ui.web.StartWebview;
import com.jalnozo.app.gosivoca.R;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.ui.UIBaseActivity;

public class NoticeActivity extends UIBaseActivity {
	
	String get_url,get_title;
	private StartWebview webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice);
		
		// Without extras get_title stays null when it is set on the header below.
		if(getIntent().getExtras()!=null){
			get_url = getIntent().getStringExtra("url");
			get_title = getIntent().getStringExtra("title");
		}
		
		TextView series_title = findViewById(R.id.study_chpater_title);
		series_title.setText(get_title);
		
		ImageView home = findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ButtonSound();
				onBackPressed(); 
			}
		});
		
		
		// 웹뷰.
		webView = findViewById(R.id.webview);
		
		webView.getSettings().setJavaScriptEnabled(true);
		// The notice address is built from the app code here, so it has to run before the next
		// line reads it.
		AddrConstrants.INSTANCE.setNOTICE_LIST(DatabaseManager.getGlobalApplicationContext().mAPP_CODE);
		webView.loadUrl(AddrConstrants.INSTANCE.getNOTICE_LIST());

		webView.setStartAction(uri -> {
			Intent intent = new Intent(NoticeActivity.this, StartBrowserAct.class);
			intent.putExtra("URI_KEY", uri.toString());
			intent.putExtra("TITLE_KEY", "공지사항");
			startActivity(intent);
			return null;
		});

	}

	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so this slide animation is the one applied as the screen closes.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

}
