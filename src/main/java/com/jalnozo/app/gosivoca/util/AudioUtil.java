/*
 * Plays one audio clip at a time through a single shared ExoPlayer. playMediaSources builds the
 * player lazily and stops any current playback. It then hands one clip name to loadMediaSource,
 * which looks up an archive file, start byte and byte length through DatabaseManager.
 * loadMediaSource turns those byte positions into a ClippingMediaSource and prepares it. setSpeed
 * and play act only on an existing player, and stopMediaSources releases it so the next play call
 * builds a fresh one.
 */
package com.jalnozo.app.gosivoca.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.jalnozo.app.gosivoca.db.DatabaseManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class AudioUtil
{
    /**
     * Created in playMediaSources and set back to null in stopMediaSources; loadMediaSource
     * dereferences it without a check, so it must be built first.
     */
    private static SimpleExoPlayer exoPlayer;
    private static boolean isSoundOn = true;
    private static int maxVolume;
    private static DatabaseManager application;
    private static HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
    private static int streamID;
    /**
     * Replaced by the installed versionName in setApplications and compared in loadMediaSource; it
     * stays at its default if the package lookup fails.
     */
    private static String version = "1.1";
    private static String TAG = "AudioUtil";

    public static void setApplications(final Context context) {
        // The cast throws ClassCastException unless the application class is DatabaseManager.
        application = (DatabaseManager)context.getApplicationContext();
        try {
            version = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException ex) {}
    }

    /**
     * Does nothing without a player; otherwise it changes the rate and also resumes playback.
     */
    public static void setSpeed(final float speed) {
        if (AudioUtil.exoPlayer != null) {
            AudioUtil.exoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
            AudioUtil.exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Returns false only for an IllegalArgumentException, including a NumberFormatException from
     * parseLong. For example, "audio/word_1" has no dot, becomes "audio/word_1.mp3", and is then
     * cut to "word_1.mp3" for the lookup. The dot test looks at the whole clipName, directory
     * included.
     */
    public static boolean loadMediaSource(Context applicationContext, final String clipName) {
        final StringBuffer sb = new StringBuffer(clipName);

        if (!clipName.contains("."))
            sb.append(".mp3");

        String fileName = sb.toString();

        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);

        setApplications(applicationContext);
        // Index 0 is the archive file name under files/GosiVoca2, index 1 is the start byte, and
        // index 2 is the byte length.
        final String[] zfileInfo = application.getZfileInfo(fileName);
        try {
            String archivePath = ExternalStorage.getPath(applicationContext.getApplicationContext(), "GosiVoca2", zfileInfo[0]);
            final long startByte = Long.parseLong(zfileInfo[1]);
            long byteRange = Long.parseLong(zfileInfo[2]);
            // Corrected clip lengths for two entries in version 2.3.1
            if (version.equals("2.3.1")) {
                if (fileName.equals("word_1_40_27.mp3")) {
                    byteRange = 20471;
                }
                if (fileName.equals("word_1_40_27_1.mp3")) {
                    byteRange = 34713;
                }
            }
            DefaultDataSourceFactory dataSourceFactory
                    = new DefaultDataSourceFactory(applicationContext,
                    Util.getUserAgent(applicationContext, "org.imagency.repeatplayer"));
            Uri fileUri = Uri.fromFile(new File(archivePath));
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(fileUri);
            AudioUtil.exoPlayer.setPlayWhenReady(true);
            long startTime = CommonUtil.INSTANCE.fileSizeToDuration(startByte);
            // The end is start plus length; ClippingMediaSource reads both values as microsecond
            // positions.
            long endTime = CommonUtil.INSTANCE.fileSizeToDuration(startByte + byteRange);
            ClippingMediaSource clippedSource = new ClippingMediaSource(mediaSource,startTime,endTime);
            AudioUtil.exoPlayer.prepare(clippedSource);
            return true;
        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        }
        catch (IllegalStateException ex2) {
            ex2.printStackTrace();
            return true;
        }
    }

    public static boolean isSoundOn() {
        return AudioUtil.isSoundOn;
    }

    public static void play() {
        if (AudioUtil.exoPlayer != null) {
            AudioUtil.exoPlayer.setPlayWhenReady(true);
        }
    }

    public static boolean playMediaSources(final Context context, final List<String> list, final Player.EventListener eventListener) {
        return playMediaSources(context, list, 0, eventListener);
    }

    /**
     * Plays only list item n, not the whole list. It returns true without playing when sound is
     * off or the list is empty. The listener is attached only when the player is newly built, so
     * listeners passed on later calls are ignored. Otherwise the result is loadMediaSource's.
     */
    public static boolean playMediaSources(final Context context, final List<String> list, final int n, final Player.EventListener listener) {
        if (!isSoundOn()) {
            return true;
        }
        if (list.size() == 0) {
            return true;
        }
        if (AudioUtil.exoPlayer == null) {
            AudioUtil.exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(new DefaultTrackSelector()).build();
            if (listener != null) {
                AudioUtil.exoPlayer.addListener(listener);
            }
        }
        else if (AudioUtil.exoPlayer.getPlaybackState() == Player.STATE_READY && AudioUtil.exoPlayer.getPlayWhenReady()) {
            AudioUtil.exoPlayer.stop();
        }
        AudioUtil.exoPlayer.stop();
        if (loadMediaSource(context, list.get(n))) {
            AudioUtil.exoPlayer.setPlayWhenReady(true);
            return true;
        }
        return false;
    }

    /**
     * After release a new player is built on the next play call, and that call must pass the
     * listener again.
     */
    public static void stopMediaSources() {
        if (AudioUtil.exoPlayer != null) {
            AudioUtil.exoPlayer.stop();
            AudioUtil.exoPlayer.release();
            AudioUtil.exoPlayer = null;
        }
    }
}
