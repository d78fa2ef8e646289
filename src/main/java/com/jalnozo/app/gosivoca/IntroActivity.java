/*
 * Runs the splash screen's startup sequence: it updates and opens the content database, shows a
 * popup, asks for phone-state and storage permissions, optionally asks for consent to push and ad
 * messages, and then opens MainMenuActivity. Each step's callback starts the next one. Permission
 * outcomes arrive through three paths that all lead to the same two places: the results launcher,
 * onRequestPermissionsResult with request code 200, and onActivityResult with code 500 after the
 * settings screen. Those places are showAllowPermissionPopup when something is still missing and
 * alertPushDialog when everything is granted. The DatabaseManager application object holds both
 * the content database and the preference flags that steer these branches.
 */
package com.jalnozo.app.gosivoca;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalnozo.app.common.ui.permission.PermissionDialog;
import com.jalnozo.app.common.ui.permission.PermissionModel;
import com.jalnozo.app.common.ui.popup.PopupDialog;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.log.LogUtil;
import com.jalnozo.app.gosivoca.util.UpdateDB;
import com.jalnozo.app.gosivoca.version.CallBackListener;
import com.jalnozo.app.gosivoca.version.Utill;
import com.jalnozo.app.gosivoca.widget.HackersDialogAccess;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IntroActivity extends AppCompatActivity implements
		OnCompletionListener {
	DatabaseManager dbManager;
	/**
	 * Tag for LogUtil calls, taken from the runtime class name.
	 */
	String TAG = this.getClass().getSimpleName();

	/**
	 * Last value read by getOrientation.
	 */
	private int m_orientation;
	CallBackListener callBackListener;
	/**
	 * Read only by goMainActivity; the delayed navigation runs only while this is false.
	 */
	boolean bPush_agree;

	/**
	 * This is a field initializer so it registers before the activity starts, as
	 * registerForActivityResult requires. If any requested permission comes back false, the
	 * settings prompt is shown; otherwise the push dialog opens. An empty result map counts as all
	 * granted.
	 */
	private final ActivityResultLauncher<String[]> requestMultiplePermissions =
			registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
				if (result.containsValue(false)) {
					showAllowPermissionPopup();
				} else {
					alertPushDialog();
				}
			});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 타이틀바 지우기
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.intro);

		String dbName ="hackersgosi.db3";
		String packagename = getPackageName();
		UpdateDB updateDB = new UpdateDB(this, dbName, packagename);
		// The database update runs before the content database is opened on the next lines.
		updateDB.startUpdate();

		// The application object is the DatabaseManager, so this cast depends on how the
		// application class is set up.
		dbManager = (DatabaseManager)getApplicationContext();
		dbManager.openContentDB();
		dbManager.setMediaFileGroup();  // 미디어 파일 그룹핑

		// The callback must exist before any popup result can reach onActivityResult and call
		// nextProcess.
		initListener();
		showPopupDialog();
	}

	@Override
	protected void onResume() {
		// Orientation is re-read from the database on every resume, so a changed setting takes
		// effect when the user returns.
		getOrientation();
		super.onResume();
	}

	/**
	 * Maps the stored value to a requested orientation: 0 is unspecified, 1 is landscape, 2 is
	 * portrait. Any other value leaves the current request unchanged. It opens the content
	 * database and closes it again before returning.
	 */
	public int getOrientation(){
		dbManager = (DatabaseManager)getApplicationContext();
		dbManager.openContentDB();
		m_orientation = dbManager.getLandScape();

		switch(m_orientation){
			case 0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;

			case 1:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;

			case 2:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
		}

		dbManager.closeContentsDB();
		return m_orientation;
	}

	// 팝업창 보여주기
	private void showPopupDialog() {
		// Stays empty if the package lookup fails, and the popup is still shown.
		String versionName = "";
		try {
			PackageInfo packageInfo =
					getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String nation = DatabaseManager.getGlobalApplicationContext().mAPP_CODE;

		PopupDialog.Companion.newInstance(nation, versionName, new PopupDialog.PopupListener() {
			@Override
			public void onFinish() {
				finish();
			}

			@Override
			public void onError(Throwable throwable) {
				// On a network (IO) failure the user is told and startup continues to the main
				// menu after goMainActivity's delay. Any other error ends the activity.
				if (throwable instanceof IOException) {
					new AlertDialog.Builder(IntroActivity.this, R.style.AlertDialogStyle).setCancelable(false).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.network_error_message))
							.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									goMainActivity();
								}
							}).show();
				} else {
					new AlertDialog.Builder(IntroActivity.this).setCancelable(false).setTitle(getString(R.string.app_name))
							.setMessage("데이터를 받아오는데 실패했습니다.\n관리자에게 문의하세요.")
							.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							}).show();
				}
			}

			@Override
			public void onComplete() {
				// The current status of both permissions decides between launching the request
				// directly and first showing the explanation dialog.
				if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					// already have permissions, continue ahead
					String[] tempPermissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
					requestMultiplePermissions.launch(tempPermissions);
				} else {
					showPermissionInfoDialog();
				}
			}
		}).show(getSupportFragmentManager(), "PopupDialog");
	}

	// 권한 설명 팝업창
	private void showPermissionInfoDialog() {
        // Two entries carry only a label and no permission string. Camera is listed, but only
        // phone and storage are requested on dismiss.
        ArrayList<PermissionModel.Permission> permissions = new ArrayList<>(Arrays.asList(
				new PermissionModel.Permission("필수적", 0, "", "", ""),
                new PermissionModel.Permission("", 0, getString(R.string.start_permission_phone), "", Manifest.permission.READ_PHONE_STATE),
                new PermissionModel.Permission("", 0, getString(R.string.start_permission_storage), "", Manifest.permission.READ_EXTERNAL_STORAGE),
                new PermissionModel.Permission("선택적", 0, "", "", ""),
                new PermissionModel.Permission("", 0, getString(R.string.start_permission_camera), "", Manifest.permission.CAMERA)
        ));

        PermissionDialog.Companion.newInstance(permissions, new PermissionDialog.PermissionListener() {
            @Override
            public void onDismiss() {
                // 권한 승인
                String tempPermissions[] = {
						Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                };

                requestMultiplePermissions.launch(tempPermissions);

                // Records that the access explanation has been shown, the same flag initListener
                // checks through pref_Load_Access.
                dbManager.pref_Save_Access(true);
            }

            @Override
            public void onSetting() {

            }
        }).show(getSupportFragmentManager(), "PermissionDialog");
	}

	/**
	 * Builds the callback that onActivityResult fires after the popup returns RESULT_OK.
	 */
	private void initListener(){
		callBackListener = new CallBackListener() {
			@Override
			public void nextProcess() {

				// Posts to the UI thread so the dialogs and permission requests below are created
				// there whatever thread calls nextProcess.
				IntroActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// When access has not been recorded yet, the explanatory access dialog
						// comes first; otherwise it goes straight to the permission check.
						if(!dbManager.pref_Load_Access()){
							new HackersDialogAccess(IntroActivity.this, new HackersDialogAccess.ExoDialogListener() {
								@Override
								public void onConfirm() {
									//승인
									dbManager.pref_Save_Access(true);

									String tempPermissions[] = getUngrantedPermissions();
									if(tempPermissions !=null && tempPermissions.length > 0) {
										// Code 200 routes the answer to
										// onRequestPermissionsResult.
										ActivityCompat.requestPermissions(IntroActivity.this, tempPermissions, 200);
									}else{
										//광고 수신 동의 팝업
										alertPushDialog();
									}
								}

								@Override
								public void onAccess() {
									//Setting으로 이동
									dbManager.pref_Save_Access(true);

									Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
									// Code 500 makes onActivityResult re-check permissions when
									// the settings screen closes.
									startActivityForResult(intent, 500);
								}
							}).show();
						}else{
							String tempPermissions[] = getUngrantedPermissions();
							if(tempPermissions !=null && tempPermissions.length > 0){
								ActivityCompat.requestPermissions(IntroActivity.this, tempPermissions, 200);
							}else{
								//광고 수신 동의 팝업
								alertPushDialog();
							}
						}
					}
				});
			}
		};
	}

	/**
	 * Plays the button sound; onCompletion then opens the menu. If MediaPlayer.create returns
	 * null, nothing happens and no navigation occurs.
	 */
	public void onMainActivity() {
		MediaPlayer mPlayer = MediaPlayer.create(IntroActivity.this,
				R.raw.button);
		if (mPlayer != null) {
			// 재생이 끝나면 메뉴화면으로 이동
			mPlayer.setOnCompletionListener(IntroActivity.this);
			mPlayer.seekTo(0);
			mPlayer.start();
		}
	}

	@Override
	protected void onDestroy() {
		dbManager.closeContentsDB();

		super.onDestroy();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		LogUtil.e(TAG, "MainMenuActivity_1 이동..................1.");
		// Releases the player before leaving, because it is held only through this callback.
		mp.release();

		Intent next;
		next = new Intent(IntroActivity.this, MainMenuActivity.class);// 2.메뉴화면
		startActivity(next);
		finish();

	}

	// 광고 메세지 받을것인지에 대한 다이얼로그
	private void alertPushDialog() {
		// Only a true push-agree preference shows the consent dialog; otherwise the flow goes
		// straight to the delayed menu launch.
		boolean ispush = ((DatabaseManager)getApplicationContext()).pref_Load_PushAgree();
		LogUtil.e(TAG, "푸시 동의값--->"+ispush);
		if(ispush){
			LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE );
			View view = li.inflate(R.layout.view_push, null);
			CheckBox night_chk = view.findViewById(R.id.night_cb_check);

			// The night-ads preference is written on each toggle, before either button is pressed.
			night_chk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						dbManager.pref_Save_Night_Adv(true);
					}else{
						dbManager.pref_Save_Night_Adv(false);
					}
				}
			});

			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			builder.setMessage(Html.fromHtml("<big>해커스의 다양한 무료혜택과\n이벤트 동의 광고성 정보를 수신하시겠습니까?"))
					.setView(view)
					.setTitle(getString(R.string.confirmation_noti))
					.setCancelable(false)
					.setPositiveButton("승인", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dbManager.ToastPushAgree();
							// Saves false for the same push-agree preference that gates this
							// dialog, while enabling push and ads.
							dbManager.pref_Save_PushAgree(false);
							dbManager.pref_Save_Push(true);
							dbManager.pref_Save_Adv(true);

							Intent next;
							next = new Intent(IntroActivity.this, MainMenuActivity.class);// 2.메뉴화면
							startActivity(next);
							finish();
						}
					}).setNegativeButton("허용안함", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dbManager.ToastPushDisAgree();
					dbManager.pref_Save_Push(false);
					dbManager.pref_Save_PushAgree(false);
					dbManager.pref_Save_Adv(false);
					// Declining also clears the night-ads preference, overriding any toggle made
					// in the dialog.
					dbManager.pref_Save_Night_Adv(false);
					Intent next;
					next = new Intent(IntroActivity.this,MainMenuActivity.class);// 2.메뉴화면
					startActivity(next);
					finish();
				}
			});

			android.app.AlertDialog dialog = builder.create();
			dialog.show();
			// The message view exists only after show(), so the gravity and size are adjusted
			// afterwards.
			TextView messageView = dialog.findViewById(android.R.id.message);
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextSize(14);
		}else{
			goMainActivity();
		}
	}

	// 메인 호출
	private void goMainActivity(){
		// A no-argument Handler binds to the calling thread's looper; every caller shown here runs
		// on the UI thread.
		Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Intent next;
				if(!bPush_agree){
					LogUtil.e(TAG, "goMainActivity () 호출..................");
					next = new Intent(IntroActivity.this, MainMenuActivity.class);// 2.메뉴화면
					startActivity(next);
					finish();
				}
			}
		};
		// The menu opens one second later; for example, the network-error path reaches the menu
		// one second after OK is pressed.
		handler.postDelayed(runnable, 1000);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d("","onRequestPermissionsResult()");
		for (int i = 0; i < permissions.length; i++) {
			Log.d("", "p = " + permissions[i]);
			Log.d("", "result = " + grantResults[i]);
		}

		boolean bAgree = true;

		// Only code 200, used by the ActivityCompat requests, is handled. An empty grantResults
		// array leaves bAgree true and opens the push dialog. For example, results {0, -1} include
		// a denial (-1), so the settings prompt is shown.
		if(requestCode == 200){
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					bAgree = false;
					break;
				}
			}

			if(bAgree == false){
				showAllowPermissionPopup();
			}else{
				alertPushDialog();
			}
		}
	}

	/**
	 * Never returns null; an empty array means both are granted. For example, with storage granted
	 * and phone state not, it returns just READ_PHONE_STATE. Storage is always checked first.
	 */
	protected String[] getUngrantedPermissions(){
		List<String> lsPermissions = new ArrayList<String>();

		if(ContextCompat.checkSelfPermission(IntroActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			lsPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}

		if(ContextCompat.checkSelfPermission(IntroActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
			lsPermissions.add(Manifest.permission.READ_PHONE_STATE);
		}

		return lsPermissions.toArray(new String[lsPermissions.size()]);
	}

	/**
	 * Requires a choice: open app settings (code 500) or cancel, which ends the activity.
	 */
	protected void showAllowPermissionPopup(){
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setMessage("해커스공무원을 사용하려면 저장소, 전화 접근 권한이 필요합니다.");
		builder.setCancelable(false);

		builder.setPositiveButton("권한설정", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
				startActivityForResult(intent, 500);
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//finish
				finish();
			}
		});

		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After the settings screen, any permission still missing brings the prompt back. This
		// repeats until both are granted or the user cancels.
		if(requestCode == 500){
			String tempPermissions[] = getUngrantedPermissions();
			if(tempPermissions !=null && tempPermissions.length > 0) {
				showAllowPermissionPopup();
			}else{
				//광고 수신 동의 팝업
				alertPushDialog();
			}
		}else if(requestCode == Utill.getEXTRA_POPUP()){
			// Any other result code from the popup stops the flow here.
			if(resultCode == Activity.RESULT_OK)
				callBackListener.nextProcess();
		}
	}

}
