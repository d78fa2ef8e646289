/*
 * App-wide helpers: a shared SoundPool built once when the object is first touched, permission and
 * email checks, the version name, and label lookups in string arrays. It also converts units,
 * hides the keyboard, deletes directories recursively and exits the process. The label lookups
 * read resources through DatabaseManager's global application context, so that must be available
 * before they run. Each index must lie within its array, else ArrayIndexOutOfBoundsException.
 */
package com.jalnozo.app.gosivoca.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Process
import android.util.Patterns
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat

import com.jalnozo.app.gosivoca.R
import com.jalnozo.app.gosivoca.db.DatabaseManager

import java.io.File

object CommonUtil {

    /**
     * Set in init; up to 8 streams may play at once, routed as notification sounds.
     */
    var soundPool: SoundPool

    init {
        // SoundPool.Builder exists from API 21; older devices use the constructor with a stream
        // type, and its last argument 0 is the sample-rate quality.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val audioAttrib = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            soundPool = SoundPool.Builder()
                    .setAudioAttributes(audioAttrib)
                    .setMaxStreams(8).
                    build()
        } else {
            soundPool = SoundPool(8, AudioManager.STREAM_NOTIFICATION,0)
        }
    }

    /**
     * Only permissions not yet granted are returned; when all three are granted the array is
     * empty.
     */
    fun getUngrantedPermissions(context : Context): Array<String> {
        val permissioms = ArrayList<String>()
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            permissioms.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            permissioms.add(Manifest.permission.READ_PHONE_STATE)
        }
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            permissioms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        return permissioms.toTypedArray()
    }

    fun isEmailValid(email: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun getVersionName(context: Context): String {
        try {
            val packageInfo = context.packageManager
                    .getPackageInfo(context.packageName, 0)
            return packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Reached only when the package lookup throws, giving an empty string.
        return ""
    }


    fun vibratorSound(){
    }

    fun fileSizeToDuration(offset : Long): Long{
        // Bytes times 8 divided by MEDIA_BITRATE, then times 1000. If the bitrate were 128000,
        // 160000 bytes gives 1280000 / 128000 = 10, then 10000. Integer division truncates before
        // the multiply, so the result is always a multiple of 1000.
        return ((offset * 8) / GosiConf.MEDIA_BITRATE) * 1000
    }

    fun getListeingSetCount(index: Int): String {
        // The last entry of set_count_array is shown as it is; every other entry is wrapped in
        // format_listening_count. With five entries, index 4 returns raw text and index 0 is
        // formatted.
        return if (index == DatabaseManager.getGlobalApplicationContext().resources.getStringArray(
                    R.array.set_count_array).lastIndex) {
            DatabaseManager.getGlobalApplicationContext().resources.getStringArray(R.array.set_count_array)[index]
        } else String.format(
                DatabaseManager.getGlobalApplicationContext().getString(R.string.format_listening_count),
                DatabaseManager.getGlobalApplicationContext().resources.getStringArray(R.array.set_count_array)[index]
        )


    }
    fun getListeingCount(index: Int): String {
        // Same rule as getListeingSetCount, applied to listening_count_array.
        return if (index == DatabaseManager.getGlobalApplicationContext().resources.getStringArray(
                    R.array.listening_count_array).lastIndex) {
            DatabaseManager.getGlobalApplicationContext().resources.getStringArray(R.array.listening_count_array)[index]
        } else String.format(
                DatabaseManager.getGlobalApplicationContext().getString(R.string.format_listening_count),
                DatabaseManager.getGlobalApplicationContext().resources.getStringArray(R.array.listening_count_array)[index]
        )


    }

    fun getWordInterval(index: Int): String {
        return DatabaseManager.getGlobalApplicationContext().resources.getStringArray(R.array.word_interval_array)[index]
    }

    fun getGameSpeed(index: Int): String {
        return DatabaseManager.getGlobalApplicationContext().resources.getStringArray(R.array.game_speed_array)[index]
    }

    fun getFontSize(index :Int): String{
        return DatabaseManager.getGlobalApplicationContext().resources.getStringArray(R.array.font_size_array)[index]
    }

    fun dpToPx(context: Context,dp: Float): Float {
        val displayMetrics = context.resources.displayMetrics
        // Uses the screen density: 10 dp at density 2.0 gives 20.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics)
    }

    private fun getFolderSize(file: File): Long {
        // Recursively sums file lengths; a plain file yields its own length.
        var size: Long = 0
        if (file.isDirectory) {
            for (child in file.listFiles())
                size += getFolderSize(child)
        } else
            size = file.length()
        return size
    }

    private fun logDir(dir: File) {
        val files = dir.listFiles()!!
        for (file in files) {
        }
    }

    fun hideSoftKeyboard(activity: Activity) {
        val view = activity.currentFocus
        // With no focused view there is no window token, so nothing is hidden.
        view?.let {
            val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }

    }

    fun deleteDir(path: String) {
        val file = File(path)

        // listFiles returns null when the path is not a directory or cannot be read; then only the
        // final delete is tried.
        val childFileList = file.listFiles()

        if (childFileList != null) {
            // Depth-first: children go before their parent, because File.delete fails on a
            // non-empty directory; delete results are not checked.
            for (childFile in childFileList) {
                if (childFile.isDirectory) {
                    deleteDir(childFile.absolutePath) //하위 디렉토리 루프
                } else {
                    childFile.delete() //하위 파일삭제
                }
            }
        }
        file.delete() //root 삭제
    }

    fun buttonSound(){
        // Only registers a listener; sound plays when a sample finishes loading into soundPool. It
        // passes the notification stream's volume as both left and right volume, with priority 0,
        // no loop and rate 1.0.
        soundPool.setOnLoadCompleteListener { soundPool, sampleId, _ ->
            val audio = DatabaseManager.getGlobalApplicationContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val audioVolume = audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION).toFloat()
            soundPool.play(sampleId, audioVolume, audioVolume, 0, 0, 1.0f)
        }
    }


    fun closeApp(act: Activity){
        // The task is sent back and the activity finished before the process is killed, so no code
        // in this process runs after killProcess.
        act.moveTaskToBack(true)
        act.finish()
        Process.killProcess(Process.myPid())

    }
}
