/*
 * Base activity that finds which media files listed by DatabaseManager are missing or incomplete
 * in the "GosiVoca2" folder, asks the user, and then fetches them in a background AsyncTask. It
 * resumes each file from its current length and appends to it. onCreate sizes the per-file arrays,
 * and onDownloadMode must run after it to fill them, work out the remaining bytes and pick a
 * dialog. Confirming DIALOG_DOWNLOAD builds the file list from array_remaind and starts
 * DownloadFileAsync. The UI and the task share b_check_cancle as a cancel flag, which the progress
 * dialog's button, onPause and I/O errors all set. onDownloadCompleteListener is an empty hook
 * that runs once no file remains.
 */
package com.jalnozo.app.gosivoca;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.log.LogUtil;
import com.jalnozo.app.gosivoca.util.ExternalStorage;
import com.jalnozo.app.gosivoca.util.FileUtil;
import com.jalnozo.app.gosivoca.util.HttpClient;
import com.jalnozo.app.gosivoca.util.NetworkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;

public class DownLoadManagerActivity extends AppCompatActivity {
	static String TAG = "DownLoadManagerActivity";
	DownloadFileAsync	downLoad;
	public ProgressDialog 	mProgressDialog;

	/**
	 * The four media arrays below are parallel, indexed by media group position; mMediaGroupUrls
	 * holds only the names still to fetch.
	 */
	public String[] 		mMediaGroupFiles;
	public int[] 	 		mMediaGroupLengths;
	public int[] 	 		mMediaGroupRebuilds;
	public String[]			mMediaGroupUrls;

	public final static int DIALOG_DOWNLOAD				= 995;
	public final static int DIALOG_DOWNLOAD_NETWORK		= 996;
	public final static int DIALOG_NETWORK				= 997;
	public final static int DIALOG_SDCARD_USE			= 998;
	public final static int DIALOG_DOWNLOAD_PROGRESS	= 1000;
	public final static int DIALOG_SDCARD_CHECK		= 999;
	public final static int DIALOG_TIMEOUT				= 993;

	public final static int WORD_SAVE_SIZE				= 150;
	/**
	 * Shared cancel flag: the background task reads it before starting and after each chunk it
	 * reads.
	 */
	boolean b_check_cancle;
	DatabaseManager mApp;
	/**
	 * Per file, the expected length minus the bytes already on disk; 0 means complete.
	 */
	long []			mRemains;
	public int mMediaFileCount				= 	0;
	/**
	 * Sum of the expected lengths of all files in bytes; doInBackground later divides it down to
	 * KB for the progress maximum.
	 */
	int i_max;
	int i_max_count;
	/**
	 * MB figure from ExternalStorage.getFileSystemSize, formatted into the DIALOG_SDCARD_USE
	 * message.
	 */
	int i_useMB 					= 	0;
	NetworkManager  mNetManager;
	/**
	 * Indices, as decimal strings, of the files whose remaining byte count is non-zero.
	 */
	ArrayList<String> array_remaind 					= 	new ArrayList<String>();
	private SQLiteDatabase	    	_DB 			= null;


	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mNetManager = new NetworkManager();
		// The application context is cast to DatabaseManager, so the app must use that Application
		// class. The arrays are sized here because onDownloadMode writes into them by index.
		mApp = (DatabaseManager)getApplicationContext();
		mMediaFileCount = mApp.get_MediaGroup_length();
		mMediaGroupFiles 	= new String[mMediaFileCount];
		mMediaGroupLengths 	= new int[mMediaFileCount];
		mMediaGroupRebuilds = new int[mMediaFileCount];
		mRemains			= new long[mMediaFileCount];

	}

	/**
	 * The streams are fields so that onCancelled can close the ones left open when a transfer
	 * stops midway.
	 */
	class DownloadFileAsync extends AsyncTask<String, Integer, String> {
		FileOutputStream 	output 			= null;
		InputStream 		input 			= null;

		/**
		 * Runs on the UI thread. showDialog builds the progress dialog through onCreateDialog,
		 * which sets mProgressDialog before doInBackground uses it. Clearing the flag keeps an
		 * earlier cancel from stopping this run.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
			b_check_cancle = false;
		}

		@Override
		protected String doInBackground(String... aURL) {
			if(b_check_cancle) {
				this.cancel(true);
				return null;
			}
			byte data[] = new byte[2048];
			long b_Use = 0;
			long downing = 0;
			String[] s_size = new String[2];
			// Pairs aURL[i] with array_remaind.get(i), so both must come in the same order, as the
			// DIALOG_DOWNLOAD handler builds them. Example: expected lengths 1000 and 500 with 200
			// and 0 bytes on disk give b_Use = 800 + 500 = 1300.
			for(int i=0;i<aURL.length;i++) {
				File file = null;
				String fullPath = ExternalStorage.getPath(getApplicationContext(), "GosiVoca2", aURL[i]);
				file = new File(fullPath);
				int i_start = (int)file.length();
				b_Use += (mMediaGroupLengths[Integer.parseInt(array_remaind.get(i))] - i_start);
			}

			// downing becomes the bytes already present across all files, so the bar starts partly
			// filled. Example: i_max 3000 and b_Use 1300 give downing 1700, a start of 1 KB, and a
			// maximum of 3000 / 1024 = 2 KB.
			downing = (i_max-b_Use);
			i_max = (i_max)/1024;

			mProgressDialog.setMax(i_max);
			s_size[0] = ""+((downing)/1024);

			// When a "GosiVoca" directory exists under the app's internal files dir,
			// FileUtil.INSTANCE.allDelete() runs before any download starts.
			String mSdPath = DatabaseManager.getGlobalApplicationContext().getFilesDir().getPath() + "/GosiVoca";
			LogUtil.e(TAG, "mSdPath-->" + mSdPath);
			File checkFile = new File(mSdPath);
			if (checkFile.isDirectory() && checkFile.exists()) {
				FileUtil.INSTANCE.allDelete();
			}

			try {
				// The target folder must exist before any FileOutputStream is opened in it.
				ExternalStorage.creatFolder(DatabaseManager.getGlobalApplicationContext(), "GosiVoca2");

				for(int i=0;i<aURL.length;i++) {
				    String item = aURL[i];
                    String fullPath = ExternalStorage.getPath(getApplicationContext(), "GosiVoca2", item);
                    // The current file length is the resume offset passed to HttpClient. Append
                    // mode then writes the new bytes after the existing ones.
                    long i_start = new File(fullPath).length();
                    input = HttpClient.getInputStream("http://downloads.example/app/GosiVoca/" + item, i_start);

					// A null stream skips the file without error, so it stays incomplete and
					// onPostExecute finds it again.
					if (input != null) {
                        output = new FileOutputStream(fullPath, true);
                        int count;

                        while ((count = input.read(data)) != -1) {
                            // 사용자가 Cancel을 호출한경우
                            if (b_check_cancle) {
                                cancel(true);
                                return null;
                            }
                            downing += count;
                            output.write(data, 0, count);

                            s_size[0] = "" + (downing / 1024);
                            // Progress is published only when the running KB total is an exact
                            // multiple of 100, so the bar moves in about 100 KB steps. Several
                            // chunks within the same KB can publish the same value.
                            if (downing / 1024 % 100 == 0) {
                                publishProgress(Integer.parseInt(s_size[0]));
                            }
                        }

                        // The file is flushed and synced before closing so every written byte
                        // reaches storage. Only then is it recorded through updateDownload.
                        output.flush();
                        output.getFD().sync();
                        output.close();
                        input.close();
                        HttpClient.connect_close();

                        mApp.updateDownload(item);
                    }
				}
			} catch (SocketException e) {
				// Dialogs are the main thread's to touch.
				onDownLoadCancle();
				runOnUiThread(new Runnable() {
					public void run() {
						dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
						showDialog(DIALOG_TIMEOUT);
					}
				});
				// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, and
				// onCancelled closes the streams and sets the flag again.
				this.cancel(true);
			}catch(IOException e){
				// Any other I/O failure stops the task the same way, but without the timeout
				// dialog; onCancelled dismisses the progress dialog.
				onDownLoadCancle();
				this.cancel(true);
			}

			// The result is not used; onPostExecute ignores its argument.
			return null;
		}
		// 유저가 overall을 cancel 한 경우를 대비한다.
		protected void onCancelled() {
			super.onCancelled();
			// A partial file is synced and closed rather than deleted, so a later run resumes from
			// its length.
			try {
				if(output != null) {
					output.flush();
					output.getFD().sync();
					output.close();
				}
				if(input != null) {
					input.close();
				}
				HttpClient.connect_close();
				dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
            } catch (IOException e) {
			   e.printStackTrace();
			}

			onDownLoadCancle();
		}
		protected void onProgressUpdate(Integer... progress) {
			// Values are in KB, matching the maximum set in doInBackground.
			mProgressDialog.setProgress(progress[0]);
		}
		//Action after Down loaded
        //Download 완료 후에 호출됨.
		protected void onPostExecute(String unused) {
			// Runs on the UI thread only after a run that was not cancelled.
			if(mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

			b_check_cancle = false;
			// removeAll on the list itself empties it before the rescan.
			if(!array_remaind.isEmpty()) {
				array_remaind.removeAll(array_remaind);
				LogUtil.e(TAG, "array_remaind 의 리스트를 비운다.");
			}

			// Rescans every file against its expected length and rebuilds array_remaind from what
			// is still incomplete.
			for(int i=0;i<mMediaFileCount;i++) {
				String fullPath = ExternalStorage.getPath(getApplicationContext(), "GosiVoca2", mMediaGroupFiles[i]);
				File file = new File(fullPath);
				long i_start	 	= file.length();
				mRemains[i] = (mMediaGroupLengths[i] - i_start);

				if(mRemains[i] != 0) {
					array_remaind.add(""+i);
				}

				i_max += mMediaGroupLengths[i];
			}


			// The hook runs only when every file now matches its expected length; otherwise
			// nothing more happens here.
			if(array_remaind.isEmpty()) {
                onDownloadCompleteListener();
			}
		}
	}

	/**
	 * Does nothing but show the storage dialog unless external storage is writable. Example: a
	 * file expected at 5000 bytes with 5000 on disk is skipped, while one with 0 on disk adds its
	 * index with 5000 remaining. A file longer than expected also counts, since only 0 is skipped.
	 */
	public void onDownloadMode() {
		if (ExternalStorage.getExternalStorageWriteable()) {
			i_max_count = i_max = 0;

			if(!array_remaind.isEmpty()) {
				array_remaind.removeAll(array_remaind);
			}

			for(int i=0;i<mMediaFileCount;i++) {
				i_max_count++;
				mMediaGroupFiles[i] 	= mApp.get_MediaGroup_File(i);
				mMediaGroupLengths[i] 	= mApp.get_MediaGroup_Length(i);
				mMediaGroupRebuilds[i] = mApp.get_MediaGroup_Rebuild(i);

				String fullPath = ExternalStorage.getPath(getApplicationContext(), "GosiVoca2", mMediaGroupFiles[i]);
				File file = new File(fullPath);
				long i_start	 	= file.length();
				mRemains[i] 	= (mMediaGroupLengths[i] - i_start);

                //이미 다운로드 했는지 여부
                if(mRemains[i] != 0) {
                    array_remaind.add(""+i);
                }

				i_max += mMediaGroupLengths[i];
			}
            //다운로드 할것 리스트 체크
			LogUtil.e(TAG, "array_remain 크기-->"+array_remaind.size());
			//array_remaind 리스트가 남아 있다면?
			if(!array_remaind.isEmpty()) {
				// Work remains: with a network this asks for confirmation, otherwise it only
				// reports that there is no network.
				if(mNetManager.isNetworkConneted(this)) {
					showDialog(DIALOG_DOWNLOAD);
				}
				else {
					showDialog(DIALOG_DOWNLOAD_NETWORK);
				}
			}
			else {
				onDownloadCompleteListener();
			}
		}
		else {
			showDialog(DIALOG_SDCARD_CHECK);
		}
	}

	/**
	 * Empty here, so nothing follows a completed check unless a subclass overrides it.
	 */
	public void onDownloadCompleteListener(){};

	/**
	 * Only sets the flag; a running task stops at its next chunk check.
	 */
	public void onDownLoadCancle() {
		b_check_cancle = true;
	}

	/**
	 * Builds the managed dialog for each id that showDialog passes in; an unknown id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: // 파일 다운로드 Dialog
			String title = getString(R.string.app_name);
			String message = getString(R.string.dialog_download_message);
			String str_cancle = getString(R.string.dialog_download_cancel);
			DialogInterface.OnClickListener cancle = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					onDownLoadCancle();
				}
			};

			// The task reads this field for its maximum and progress. Because the dialog is not
			// cancelable, its cancel-labelled button, which sets the flag, is the only way to stop
			// from here.
			mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setTitle(title);
			mProgressDialog.setMessage(message);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setButton(ProgressDialog.BUTTON_POSITIVE,
					str_cancle, cancle);
			mProgressDialog.show();
			return mProgressDialog;

		case DIALOG_DOWNLOAD: // 파일 다운로드 Dialog
			DialogInterface.OnClickListener click_down = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Only the positive button starts anything; the negative button just closes
					// the dialog.
					if (which == DialogInterface.BUTTON_POSITIVE) {
						long i_remain_bit = 0;

						LogUtil.e(TAG, "파일갯수-->" + array_remaind.size());
						mMediaGroupUrls = new String[array_remaind.size()];
						// Turns the stored indices into file names and sums their remaining bytes
						// for the free-space check. The order of mMediaGroupUrls follows
						// array_remaind, which doInBackground relies on.
						for (int i = 0; i < array_remaind.size(); i++) {
							int i_pos = Integer.parseInt(array_remaind.get(i));
							mMediaGroupUrls[i] = mMediaGroupFiles[i_pos];
							i_remain_bit += mRemains[i_pos];
						}

						if (ExternalStorage.isFileSystemAvailable(i_remain_bit)) {
							// 일단 다운로드를 수행하고 있으면 취소로 더블 다운로드를 막는다.
							if(downLoad != null) {
								if(downLoad.getStatus() != android.os.AsyncTask.Status.FINISHED) {
									onDownLoadCancle();
								}
							}
							//다운로드 실행
							downLoad = new DownloadFileAsync();
							downLoad.execute(mMediaGroupUrls);

						} else {
							// There is not enough space, so the MB figure is computed for the
							// storage message instead.
							i_useMB = ExternalStorage.getFileSystemSize(i_remain_bit);
							showDialog(DIALOG_SDCARD_USE);
						}
					}
				}
			};

			AlertDialog.Builder builder_down = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			String  firstDown_message = getString(R.string.dialog_firstDown_message);
			String  alarm			  = getString(R.string.myword_alarm);
			String  ok				  = getString(R.string.dialog_ok);
			String  s_cancle			  = getString(R.string.dialog_cancle);

			builder_down.setMessage(firstDown_message);
			builder_down.setTitle(alarm);
			builder_down.setPositiveButton(ok, click_down);
			builder_down.setNegativeButton(s_cancle, click_down);
			return builder_down.create();

		case DIALOG_DOWNLOAD_NETWORK: // 네트워크 없는 경우 다운로드 Dialog
			DialogInterface.OnClickListener click_network = new DialogInterface.OnClickListener() {
				// The empty listener means OK just closes the dialog.
				public void onClick(DialogInterface dialog, int which) {}
			};
			AlertDialog.Builder builder_down_network = new AlertDialog.Builder(this);
			String dialog_title = getString(R.string.dialog_network_title);
			String network_message = getString(R.string.network_down_error_message);

			builder_down_network.setTitle(dialog_title);
			builder_down_network.setMessage(network_message);
			builder_down_network.setPositiveButton(getString(R.string.dialog_ok), click_network);

			return builder_down_network.create();

		case DIALOG_NETWORK: // 네트워크 없는 경우 다이얼로그
			DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
			};
			AlertDialog.Builder builder_use = new AlertDialog.Builder(this);
			String network_title = getString(R.string.dialog_network_title);
			String network_use_message = getString(R.string.network_error_message);

			builder_use.setTitle(network_title);
			builder_use.setMessage(network_use_message);
			builder_use.setPositiveButton(getString(R.string.dialog_ok), click);
			return builder_use.create();

		case DIALOG_TIMEOUT: // 다운로드 시간 초과 Dialog
			AlertDialog.Builder builder_out = new AlertDialog.Builder(this);

			// A null listener also just dismisses the dialog.
			builder_out.setMessage(R.string.dialog_timeout_message);
			builder_out.setPositiveButton(getString(R.string.dialog_ok), null);
			return builder_out.create();

		case DIALOG_SDCARD_CHECK:
			AlertDialog.Builder builder_ox = new AlertDialog.Builder(this);
			String f_checkMessage = getString(R.string.dialog_sdcard_message);
			builder_ox.setMessage(f_checkMessage);
			builder_ox.setPositiveButton(getString(R.string.dialog_ok), null);
			return builder_ox.create();

		case DIALOG_SDCARD_USE:
			AlertDialog.Builder builder_use_f = new AlertDialog.Builder(this);
			String s_sdcard_error_message = getString(R.string.dialog_sdcard_connect_title);
			builder_use_f.setTitle(s_sdcard_error_message);
			// i_useMB is read when this dialog is built.
			builder_use_f.setMessage(String.format(getString(R.string.download_message_use_storage), i_useMB));
			builder_use_f.setPositiveButton(getString(R.string.dialog_ok), null);
			return builder_use_f.create();

		}
		return null;
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
    };

	@Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen sets the cancel flag, so a running download stops at its next chunk.
        onDownLoadCancle();
    };

	@Override
	protected void onResume() {
		super.onResume();
		// On API 23 and above, the write-storage permission is requested on every resume until it
		// is granted.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) checkPermission();
	}

	private void checkPermission() {
		if(ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
		}
	}
}
