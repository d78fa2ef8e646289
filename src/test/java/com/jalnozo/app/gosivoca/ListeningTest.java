/*
 * Exercises ListeningStudyActivity under Robolectric against the mp3 archive served by
 * StubServers, observing playback through a test audio/mpeg decoder instead of real sound. setUp
 * resets the player preferences and copies media_01.mp3 into the GosiVoca2 folder of the app's
 * files directory. It also registers a decoder that appends "en" or "ko" to starts whenever it is
 * handed the first 384-byte chunk of either clip file. play advances the main looper in 10 ms
 * steps and pairs each new entry in starts with the English word on screen, so the tests compare
 * sequences such as "en abandon", "ko abandon". tearDown stops the media sources before shutting
 * the servers down.
 */
package com.jalnozo.app.gosivoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.jalnozo.app.gosivoca.MyWord.MyWordActivity;
import com.jalnozo.app.gosivoca.StartFinish.SelectPart1Act;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.listening.ListeningStudyActivity;
import com.jalnozo.app.gosivoca.util.AudioUtil;
import com.jalnozo.app.gosivoca.util.PrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import standin.StubServers;

/**
 * The listening player on the real archives that the media stand-in serves. A test decoder for
 * audio/mpeg tells which placeholder clip (English or Korean tone) each frame is from.
 */
@RunWith(RobolectricTestRunner.class)
public class ListeningTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The application context is itself the DatabaseManager, so it serves both as the Context for
     * intents and as the database; each helper opens the content database, works, and closes it
     * again.
     */
    private final DatabaseManager db = ApplicationProvider.getApplicationContext();
    /** "en" or "ko" for each clip whose first frame the decoder was given. */
    private final List<String> starts = new ArrayList<>();
    /**
     * Index of the first entry in starts that play has not yet returned; it only grows, so each
     * clip start is reported exactly once across successive play calls within a test.
     */
    private int reported;
    /**
     * Set by open and read by text, tap and the tests; every helper that touches views assumes
     * open has already run.
     */
    private ListeningStudyActivity act;

    @Before
    public void setUp() throws Exception {
        TestApp.install();
        // The player's settings as on a fresh install (PrefHelper keeps its store across tests).
        PrefHelper.INSTANCE.setPlayerRandom(false);
        PrefHelper.INSTANCE.setPlayerRepeatAll(false);
        PrefHelper.INSTANCE.setPlayerRate(1);
        PrefHelper.INSTANCE.setPlayerListen(1);
        PrefHelper.INSTANCE.setPlayerSetRepeate(0);
        PrefHelper.INSTANCE.setListeningWordEnglishCount(0);
        PrefHelper.INSTANCE.setListeningWordKoreanCount(0);
        // The servers must be running before the archive download below, which reads from the
        // media host.
        StubServers.start(tmp.newFolder("stubs"));
        // The archive is placed under GosiVoca2 in the app's files directory before any activity
        // opens; Files.copy without options fails if media_01.mp3 already exists there.
        File dir = new File(db.getFilesDir(), "GosiVoca2");
        dir.mkdirs();
        try (InputStream in = new URL("http://" + StubServers.MEDIA_HOST + "/app/GosiVoca/media_01.mp3").openStream()) {
            Files.copy(in, new File(dir, "media_01.mp3").toPath());
        }
        // Maps the text form of each 384-byte chunk of both clip files to the clip's name for the
        // chunk at offset 0, and to "" for every later chunk. copyOfRange pads past the end with
        // zeros, so a 1000-byte file yields keys for offsets 0, 384 and 768, the last holding 232
        // file bytes and 152 zeros. Because "ko" is read second, a chunk identical in both files
        // ends up mapped to the Korean entry.
        Map<String, String> frames = new HashMap<>();
        for (String clip : new String[]{"en", "ko"}) {
            byte[] mp3 = Files.readAllBytes(new File(StubServers.home(), "stubs/audio/clip_" + clip + ".mp3").toPath());
            for (int i = 0; i < mp3.length; i += 384)
                frames.put(Arrays.toString(Arrays.copyOfRange(mp3, i, i + 384)), i == 0 ? clip : "");
        }
        // Registers a non-encoder codec for audio/mpeg under the same name the decoder below uses,
        // so codec lookups for that MIME type find it.
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mpeg");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(false).build()).build());
        // Input and output buffers are 4096 and 4608 bytes. The callback reads the whole input
        // buffer and records a start only when those bytes equal a first chunk exactly; unknown
        // and later chunks are ignored. starts is locked because the callback may run on a codec
        // thread while play drains it on the test thread.
        ShadowMediaCodec.addDecoder("test.mp3.decoder", new ShadowMediaCodec.CodecConfig(4096, 4608, (in, out) -> {
            byte[] frame = new byte[in.remaining()];
            in.get(frame);
            String clip = frames.get(Arrays.toString(frame));
            if (clip != null && !clip.isEmpty())
                synchronized (starts) {
                    starts.add(clip);
                }
            out.put(new byte[2304]); // 1152 samples of silence, mono
        }));
    }

    @After
    public void tearDown() {
        // Media sources are stopped first so playback no longer reads from the servers when they
        // shut down.
        AudioUtil.stopMediaSources();
        StubServers.stop();
    }

    /**
     * Adds each given idx to the word book in argument order, inside one open and close of the
     * content database.
     */
    private void wordBook(int... idx) {
        db.openContentDB();
        for (int i : idx)
            db.update_idx(i);
        db.closeContentsDB();
    }

    /**
     * setup drives the activity through create, start and resume, so playback may already begin
     * before this returns.
     */
    private ListeningStudyActivity open(Intent intent) {
        act = Robolectric.buildActivity(ListeningStudyActivity.class, intent).setup().get();
        return act;
    }

    private ListeningStudyActivity openWordBook() {
        // Opens word-book listening starting from idx 1, the same extras the word-book screen's
        // listening button sends.
        return open(new Intent(db, ListeningStudyActivity.class).putExtra("word_study", true).putExtra("first_idx", 1));
    }

    /**
     * Lets the player run until n more clips have started, or for the given steps of 10 ms: each
     * clip as its language and the word shown, e.g. "en abandon".
     */
    private List<String> play(int n, int steps) throws InterruptedException {
        // Each step idles 10 ms of looper time, then appends every start recorded since the last
        // drain, labelled with the txtEng text at that moment rather than at decoding time.
        // Several starts can be drained in one step, so the result may hold more than n entries;
        // with the default 3000 steps the wait ends after at most 30 s of looper time. The 1 ms
        // sleep gives the decoder thread real time to run.
        List<String> heard = new ArrayList<>();
        for (int i = 0; i < steps && heard.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            synchronized (starts) {
                for (; reported < starts.size(); reported++)
                    heard.add(starts.get(reported) + " " + text(R.id.txtEng));
            }
            Thread.sleep(1);
        }
        return heard;
    }

    private List<String> play(int n) throws InterruptedException {
        return play(n, 3000);
    }

    /** Whether no clip starts for two seconds. */
    private boolean silent() throws InterruptedException {
        // 200 steps of 10 ms make two seconds of looper time; any start found here is consumed and
        // not reported by later play calls.
        return play(1, 200).isEmpty();
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        act.findViewById(id).performClick();
    }

    /**
     * Reads the listening position the player saved in the database, through
     * getListeningSeq(true).
     */
    private int seq() {
        db.openContentDB();
        int seq = db.getListeningSeq(true);
        db.closeContentsDB();
        return seq;
    }

    /**
     * With words 1 to 3, the English clip plays, then the Korean one, then the next word's English
     * clip, and the saved position is 2 while the second word shows. Back finishes the activity,
     * returns to MyWordActivity with CLEAR_TOP and SINGLE_TOP, and no further clip starts.
     */
    @Test
    public void wordBookListeningPlaysEnglishThenKoreanAndMovesOn() throws Exception {
        wordBook(1, 2, 3);
        openWordBook();
        assertEquals(Arrays.asList("en abandon", "ko abandon", "en abundant"), play(3));
        assertEquals("풍부한, 많은", text(R.id.txtKor));
        assertEquals(2, seq());

        act.onBackPressed();
        assertTrue(act.isFinishing());
        Intent back = shadowOf(act).getNextStartedActivity();
        assertEquals(MyWordActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        assertTrue(silent());
    }

    /**
     * With nothing in the word book, the activity shows an alert instead of playing.
     */
    @Test
    public void wordBookListeningWithNoWordsSaysSo() {
        openWordBook();
        assertEquals("암기장에 저장된 단어가 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void nextPreviousAndListenModeChangeTheClip() throws Exception {
        wordBook(1, 2, 3);
        openWordBook();
        assertEquals(Arrays.asList("en abandon"), play(1));
        tap(R.id.right);
        assertEquals(Arrays.asList("en abundant"), play(1));
        tap(R.id.left);
        assertEquals(Arrays.asList("en abandon"), play(1));
        // Back from the first word goes round to the last.
        tap(R.id.left);
        assertEquals(Arrays.asList("en accelerate"), play(1));
        tap(R.id.right);
        assertEquals(Arrays.asList("en abandon"), play(1));

        // Each tap cycles the listen mode label through English, Korean and both; the clips that
        // follow carry only the chosen language, starting from the next word.
        tap(R.id.tv_player_word);
        assertEquals("듣기 영어", text(R.id.tv_player_word));
        assertEquals(Arrays.asList("en abundant"), play(1));
        tap(R.id.tv_player_word);
        assertEquals("듣기 한국어", text(R.id.tv_player_word));
        assertEquals(Arrays.asList("ko abundant", "ko accelerate"), play(2));
        tap(R.id.tv_player_word);
        assertEquals("듣기 영어+한국어", text(R.id.tv_player_word));
    }

    @Test
    public void playPauseResetAndSpeedWithoutAutoPlay() throws Exception {
        // With pref_Save_Repeat(false) nothing plays on open and the next button stays invisible
        // until play is tapped.
        db.pref_Save_Repeat(false);
        wordBook(1, 2, 3);
        openWordBook();
        assertEquals(View.INVISIBLE, act.findViewById(R.id.right).getVisibility());
        assertTrue(silent());

        tap(R.id.play);
        assertEquals(View.VISIBLE, act.findViewById(R.id.right).getVisibility());
        assertEquals(Arrays.asList("en abandon", "ko abandon", "en abundant"), play(3));
        // A second tap pauses and shows the play drawable; a third resumes on the word that was
        // showing, and reset goes back to the first word.
        tap(R.id.play);
        assertEquals(R.drawable.study_listen_play, shadowOf(act.findViewById(R.id.play).getBackground()).getCreatedFromResId());
        assertTrue(silent());
        tap(R.id.play);
        assertEquals(Arrays.asList("en abundant"), play(1));
        tap(R.id.reset);
        assertEquals(Arrays.asList("en abandon"), play(1));

        // The rate preference starts at 1; one tap moves it to 2, labelled 1.2x, and five more
        // taps end on the 0.8x label.
        tap(R.id.tv_player_speed);
        assertEquals("속도 1.2x", text(R.id.tv_player_speed));
        assertEquals(2, PrefHelper.INSTANCE.getPlayerRate());
        for (int i = 0; i < 5; i++)
            tap(R.id.tv_player_speed);
        assertEquals("속도 0.8x", text(R.id.tv_player_speed));
    }

    /**
     * Only layout is checked: the reset button starts to the right of the container holding the
     * next button.
     */
    @Test
    public void resetStandsApartAtTheRowsEnd() {
        wordBook(1);
        openWordBook();
        View next = (View) act.findViewById(R.id.right).getParent();
        assertTrue(act.findViewById(R.id.reset).getLeft() > next.getRight());
    }

    /**
     * Repeat set to 2 plays each word's pair twice before moving on; the first entry is dropped so
     * only what follows the opening English clip is compared.
     */
    @Test
    public void setRepeatPlaysEachWordAgain() throws Exception {
        wordBook(1, 2);
        openWordBook();
        tap(R.id.tv_player_set);
        assertEquals("반복 2회", text(R.id.tv_player_set));
        assertEquals(Arrays.asList("ko abandon", "en abandon", "ko abandon", "en abundant"), play(5).subList(1, 5));
    }

    @Test
    public void repeatAllStartsOverAndWithoutItTheListStops() throws Exception {
        wordBook(1, 2);
        openWordBook();
        // With repeat-all on, the list wraps from the last word back to the first.
        tap(R.id.btn_play_repeat);
        assertTrue(PrefHelper.INSTANCE.getPlayerRepeatAll());
        assertEquals(Arrays.asList("en abandon", "ko abandon", "en abundant", "ko abundant", "en abandon"), play(5));
        // Turning it off lets the current pass finish; after the last word playback stops, the
        // play drawable returns, the first word shows again and the saved position is 0.
        tap(R.id.btn_play_repeat);
        assertEquals(Arrays.asList("ko abandon", "en abundant", "ko abundant"), play(3));
        assertTrue(silent());
        assertEquals(R.drawable.study_listen_play, shadowOf(act.findViewById(R.id.play).getBackground()).getCreatedFromResId());
        assertEquals("abandon", text(R.id.txtEng));
        assertEquals(0, seq());
    }

    @Test
    public void randomKeepsTheWordAndPlaysEachOnce() throws Exception {
        wordBook(1, 2, 3, 4);
        openWordBook();
        assertEquals(Arrays.asList("en abandon"), play(1));
        // Random keeps the current word's Korean clip next, then plays each of the other three
        // words once; entries 1, 3 and 5 are their English clips, and substring(3) strips the "en
        // " prefix.
        tap(R.id.btn_play_random);
        assertTrue(PrefHelper.INSTANCE.getPlayerRandom());
        List<String> heard = play(7);
        assertEquals("ko abandon", heard.get(0));
        assertEquals(new HashSet<>(Arrays.asList("abundant", "accelerate", "accommodate")),
                new HashSet<>(Arrays.asList(heard.get(1).substring(3), heard.get(3).substring(3), heard.get(5).substring(3))));
    }

    @Test
    public void dayScreenListeningPlaysEveryPickedDayAndGoesBack() throws Exception {
        // DayScreenTest.pick selects days 0 and 1 on the day screen, and game_listening starts
        // listening with both days' words.
        SelectPart1Act days = Robolectric.buildActivity(SelectPart1Act.class).setup().get();
        DayScreenTest.pick(days, 0, 1);
        days.findViewById(R.id.game_listening).performClick();
        open(shadowOf(days).getNextStartedActivity());
        assertEquals(Arrays.asList("en abandon"), play(1));
        // Both days are in the list: back from the first word goes to the second day's last.
        tap(R.id.left);
        assertEquals("affluent", text(R.id.txtEng));

        // home finishes the activity and returns to SelectPart1Act.
        tap(R.id.home);
        assertTrue(act.isFinishing());
        assertEquals(SelectPart1Act.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
