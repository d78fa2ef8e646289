package com.jalnozo.app.gosivoca.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.jalnozo.app.gosivoca.ConvertErrorTextKt;
import com.jalnozo.app.gosivoca.db.dataset.ListeningWord;
import com.jalnozo.app.gosivoca.db.dataset.MyWord;
import com.jalnozo.app.gosivoca.db.dataset.StudyStage;
import com.jalnozo.app.gosivoca.db.dataset.StyleIndex;
import com.jalnozo.app.gosivoca.db.dataset.TestSet;
import com.jalnozo.app.gosivoca.util.GosiConf;
import com.jalnozo.app.gosivoca.util.PrefHelper;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The Application. It wraps the content DB hackersgosi.db3 (tables described in
 * src/main/sql/schema.sql) and the app's SharedPreferences.
 *
 * The content DB is used between openContentDB and closeContentsDB. Values read while it is
 * closed or off the main thread (push and ad consent, access, listening repeat and play, word
 * setting, game counts, downloads) are SharedPreferences. getZfileInfo and the media-group
 * loader open a handle of their own.
 */
public class DatabaseManager extends Application {
	private static final String DB_NAME = "hackersgosi.db3";

	private static DatabaseManager instance;

	public String mAPP_CODE = GosiConf.APPCODE;

	private SQLiteDatabase mDB;

	private String[] mMediaGroupFiles;
	private int[] mMediaGroupLengths;
	private int[] mMediaGroupRebuilds;

	public static DatabaseManager getGlobalApplicationContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	// ---------------------------------------------------------------- content DB

	/**
	 * Opens the content DB at the path UpdateDB copies it to from assets. A second call while it
	 * is open does nothing.
	 */
	public void openContentDB() {
		if (mDB != null && mDB.isOpen())
			return;
		mDB = openHandle(SQLiteDatabase.OPEN_READWRITE);
	}

	public void closeContentsDB() {
		if (mDB != null && mDB.isOpen())
			mDB.close();
		mDB = null;
	}

	private SQLiteDatabase openHandle(int flags) {
		return SQLiteDatabase.openDatabase(getDatabasePath(DB_NAME).getPath(), null, flags | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	private int queryInt(String sql, String... args) {
		Cursor c = mDB.rawQuery(sql, args);
		try {
			return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private String queryString(String sql, String... args) {
		Cursor c = mDB.rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	// ---------------------------------------------------------------- settings table

	private int getSetting(String name) {
		return queryInt("SELECT value FROM setting WHERE name = ?", name);
	}

	private void setSetting(String name, String value) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("value", value);
		mDB.insertWithOnConflict("setting", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private void setSetting(String name, int value) {
		setSetting(name, String.valueOf(value));
	}

	/** 0 = on, 1 = off */
	public int getSound() { return getSetting("sound"); }
	public void setSound(int n) { setSetting("sound", n); }

	/** 0 = on, 1 = off */
	public int getVibration() { return getSetting("vibration"); }
	public void setVibration(int n) { setSetting("vibration", n); }

	/** 0 free, 1 landscape, 2 portrait */
	public int getLandScape() { return getSetting("landscape"); }
	public void setLandScape(int n) { setSetting("landscape", n); }

	/** 0 slow, 1 normal, 2 fast, 3 off */
	public int getStudySpeed() { return getSetting("study_speed"); }
	public void setStudySpeed(int n) { setSetting("study_speed", n); }

	public int getTestSpeed() { return getSetting("test_speed"); }
	public void setTestSpeed(int n) { setSetting("test_speed", n); }

	public void setBackgroundTheme(int n) { setSetting("background_theme", n); }

	public int getSelectStyleNo() { return getSetting("select_style_no"); }
	public void setSelectStyleNo(int n) { setSetting("select_style_no", n); }

	/** The last day (yyyyMMdd) the menu was opened, or null. */
	public String getToday() { return queryString("SELECT value FROM setting WHERE name = ?", "today"); }
	public void setToday(String today) { setSetting("today", today); }

	public int getTotalDay() { return getSetting("total_day"); }
	public void setTotalDay(int n) { setSetting("total_day", n); }

	public void setTotalStudyTime(int n) { setSetting("total_study_time", n); }

	public int getListeningStudyMode() { return getSetting("listening_study_mode"); }
	public int getListeningWord() { return getSetting("listening_word"); }
	public int getListeningInter() { return getSetting("listening_inter"); }
	public int getListeningModeSetting() { return getSetting("listening_mode_setting"); }
	public void setListeningModeSetting(int n) { setSetting("listening_mode_setting", n); }

	/** Same key as PrefHelper.listeningRepeatCount. */
	public int getListeningRepeatMode() {
		return PrefHelper.INSTANCE.getListeningRepeatCount();
	}

	/**
	 * The range is stored 1-based (day 1 .. 60, as the setters are called) and read as an index
	 * into queryListeningStageAndChapter().
	 */
	public int getListeningStart(boolean wordStudy) { return getSetting("listening_start_" + (wordStudy ? 1 : 0)) - 1; }
	public void setListeningStart(int n, boolean wordStudy) { setSetting("listening_start_" + (wordStudy ? 1 : 0), n); }
	public int getListeningEnd(boolean wordStudy) { return getSetting("listening_end_" + (wordStudy ? 1 : 0)) - 1; }
	public void setListeningEnd(int n, boolean wordStudy) { setSetting("listening_end_" + (wordStudy ? 1 : 0), n); }

	public int getListeningSeq(boolean wordStudy) { return getSetting("listening_seq_" + (wordStudy ? 1 : 0)); }
	public void setListeningSeq(int n, boolean wordStudy) { setSetting("listening_seq_" + (wordStudy ? 1 : 0), n); }

	// ---------------------------------------------------------------- preferences

	private SharedPreferences pref() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	private void putBoolean(String key, boolean b) { pref().edit().putBoolean(key, b).apply(); }
	private void putInt(String key, int n) { pref().edit().putInt(key, n).apply(); }

	public boolean pref_Load_Push() { return pref().getBoolean("push", false); }
	public void pref_Save_Push(boolean b) { putBoolean("push", b); }

	public boolean pref_Load_Adv() { return pref().getBoolean("adv", false); }
	public void pref_Save_Adv(boolean b) { putBoolean("adv", b); }

	public boolean pref_Load_Night_Adv() { return pref().getBoolean("night_adv", false); }
	public void pref_Save_Night_Adv(boolean b) { putBoolean("night_adv", b); }

	/** true until the consent dialog has been answered */
	public boolean pref_Load_PushAgree() { return pref().getBoolean("push_agree", true); }
	public void pref_Save_PushAgree(boolean b) { putBoolean("push_agree", b); }

	public boolean pref_Load_Access() { return pref().getBoolean("access", false); }
	public void pref_Save_Access(boolean b) { putBoolean("access", b); }

	/** listening: play on open */
	public boolean pref_Load_Repeat() { return pref().getBoolean("repeat", true); }
	public void pref_Save_Repeat(boolean b) { putBoolean("repeat", b); }

	/** listening: auto-play */
	public boolean pref_Load_Play() { return pref().getBoolean("play", true); }
	public void pref_save_Play(boolean b) { putBoolean("play", b); }

	public boolean pref_Load_WordSetting() { return pref().getBoolean(GosiConf.PREF_WORDSETTING, false); }
	public void pref_Save_WordSetting(boolean b) { putBoolean(GosiConf.PREF_WORDSETTING, b); }

	/** Question counts per game; 0 until set. */
	public int pref_Load_game1Cnt() { return pref().getInt("game1_cnt", 0); }
	public void pref_Save_game1Cnt(int n) { putInt("game1_cnt", n); }
	public int pref_LoadGame2Cnt() { return pref().getInt("game2_cnt", 0); }
	public void pref_SaveGame2Cnt(int n) { putInt("game2_cnt", n); }
	public int pref_Load_game3Cnt() { return pref().getInt("game3_cnt", 0); }
	public void pref_Save_game3Cnt(int n) { putInt("game3_cnt", n); }
	public int pref_Load_game4Cnt() { return pref().getInt("game4_cnt", 0); }
	public void pref_Save_game4Cnt(int n) { putInt("game4_cnt", n); }

	public void setStudyStartTime(Date date) {
		pref().edit().putLong("study_start_time", date.getTime()).apply();
	}

	private String todayText() {
		return new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA).format(new Date());
	}

	public void ToastPushAgree() {
		Toast.makeText(this, todayText() + " 광고성 정보 수신에 동의하셨습니다.", Toast.LENGTH_SHORT).show();
	}

	public void ToastPushDisAgree() {
		Toast.makeText(this, todayText() + " 광고성 정보 수신을 거부하셨습니다.", Toast.LENGTH_SHORT).show();
	}

	/** type 0 = agreed, 1 = withdrawn */
	public void ToastNightPush(int type) {
		Toast.makeText(this, todayText() + (type == 0 ? " 야간 광고성 정보 수신에 동의하셨습니다." : " 야간 광고성 정보 수신을 거부하셨습니다."),
				Toast.LENGTH_SHORT).show();
	}

	// ---------------------------------------------------------------- styles

	public boolean queryIsStyleAvailable(int styleNo) {
		return queryInt("SELECT COUNT(*) FROM study_style WHERE style_no = ?", String.valueOf(styleNo)) > 0;
	}

	public ArrayList<StyleIndex> queryStyleIndexByStyleNo(int styleNo) {
		ArrayList<StyleIndex> list = new ArrayList<>();
		Cursor c = mDB.rawQuery("SELECT style_index, title, simple_title, style_no, order_index, style_ke FROM study_style"
				+ " WHERE style_no = ? ORDER BY order_index", new String[]{String.valueOf(styleNo)});
		while (c.moveToNext()) {
			StyleIndex s = new StyleIndex();
			s.setStyleIndex(c.getInt(0));
			s.setTitle(c.getString(1));
			s.setSimpleTitle(c.getString(2));
			s.setStyleNo(c.getInt(3));
			s.setOrderIndex(c.getInt(4));
			s.setStyleKe(c.getInt(5));
			list.add(s);
		}
		c.close();
		return list;
	}

	public String queryStyleTitleByStyleIndex(int styleIndex) {
		return queryString("SELECT title FROM study_style WHERE style_index = ?", String.valueOf(styleIndex));
	}

	/** Deletes the steps of one style (3 = the user's own). */
	public void delMyStyleList(int styleNo) {
		mDB.delete("study_style", "style_no = ?", new String[]{String.valueOf(styleNo)});
	}

	// ---------------------------------------------------------------- study status

	/** Marks the words and the menu entry of that stage/chapter with a study status (2 = done). */
	public void setStatus(int stage, int chapter, int status) {
		String[] args = {String.valueOf(stage), String.valueOf(chapter)};
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		mDB.update("word", cv, "stage = ? AND chapter = ?", args);
		mDB.update("study_menu", cv, "stage = ? AND chapter = ?", args);
	}

	/** Clears the words' study status. */
	public void setResetStatus() {
		ContentValues cv = new ContentValues();
		cv.put("status", 0);
		mDB.update("word", cv, null, null);
	}

	/** Clears the study menu's status. */
	public void setStepReset() {
		ContentValues cv = new ContentValues();
		cv.put("status", 0);
		mDB.update("study_menu", cv, null, null);
	}

	// ---------------------------------------------------------------- words for the quizzes

	private static final String TEST_COLUMNS = "idx, stage, chapter, no, word_eng, word_kor, sound_eng, exam_eng, word_exam FROM word";

	private ArrayList<TestSet> queryTestSets(String sql, ArrayList<String> args) {
		ArrayList<TestSet> list = new ArrayList<>();
		Cursor c = mDB.rawQuery(sql, args.toArray(new String[0]));
		while (c.moveToNext()) {
			TestSet t = new TestSet();
			t.setIdx(c.getInt(0));
			t.setStage(c.getInt(1));
			t.setChapter(c.getInt(2));
			t.setDay(c.getInt(2));
			t.setNo(c.getInt(3));
			t.setWordEng(c.getString(4));
			t.setWordKor(ConvertErrorTextKt.convertErrorKor(c.getString(5)));
			t.setSoundEng(c.getString(6));
			t.setExamEng(c.getString(7));
			t.setWordExamEng(c.getString(8));
			list.add(t);
		}
		c.close();
		return list;
	}

	/** Adds "AND column IN (?,…)" for the numbers in text (e.g. "3,5,7"); nothing if text is null. */
	private static void whereIn(StringBuilder sql, ArrayList<String> args, String column, String text) {
		if (text == null)
			return;
		StringBuilder marks = new StringBuilder();
		for (String s : text.split("\\D+")) {
			if (s.isEmpty())
				continue;
			marks.append(marks.length() == 0 ? "?" : ",?");
			args.add(s);
		}
		if (marks.length() > 0)
			sql.append(" AND ").append(column).append(" IN (").append(marks).append(")");
	}

	/**
	 * Words of the given stage(s) and chapter(s) (numbers in the strings, e.g. STAGE "1" and
	 * CHAPTER "3,5"), in random order, at most count. Final mode takes the whole stage, with no
	 * limit. A null string does not filter.
	 */
	private ArrayList<TestSet> queryWords(boolean finalMode, boolean wordBookMode, String stage, String chapter, int count, boolean exam) {
		StringBuilder sql = new StringBuilder("SELECT " + TEST_COLUMNS + " WHERE 1");
		ArrayList<String> args = new ArrayList<>();
		whereIn(sql, args, "stage", stage);
		if (!finalMode)
			whereIn(sql, args, "chapter", chapter);
		if (wordBookMode)
			sql.append(" AND wordbook = 1");
		if (exam)
			sql.append(" AND exam_eng LIKE '%|%|%'");
		sql.append(" ORDER BY RANDOM()");
		if (!finalMode) {
			sql.append(" LIMIT ?");
			args.add(String.valueOf(count));
		}
		return queryTestSets(sql.toString(), args);
	}

	/** Word-book words in random order, at most count. */
	private ArrayList<TestSet> queryWordBookWords(int count, boolean exam) {
		ArrayList<String> args = new ArrayList<>();
		args.add(String.valueOf(count));
		return queryTestSets("SELECT " + TEST_COLUMNS + " WHERE wordbook = 1"
				+ (exam ? " AND exam_eng LIKE '%|%|%'" : "") + " ORDER BY RANDOM() LIMIT ?", args);
	}

	public ArrayList<TestSet> queryToeicVocaTestWord(boolean finalMode, boolean wordBookMode, String stage, String chapter, int count) {
		return queryWords(finalMode, wordBookMode, stage, chapter, count, false);
	}

	public ArrayList<TestSet> queryToeicVocaTestWord(int count) {
		return queryWordBookWords(count, false);
	}

	public ArrayList<TestSet> queryTestWord(boolean finalMode, boolean wordBookMode, int count) {
		return queryWordBookWords(count, false);
	}

	public ArrayList<TestSet> queryToeicVocaExamWord(boolean finalMode, boolean wordBookMode, String stage, String chapter, int count) {
		return queryWords(finalMode, wordBookMode, stage, chapter, count, true);
	}

	public ArrayList<TestSet> queryToeicVocaExamWord(int count) {
		return queryWordBookWords(count, true);
	}

	private String[][] queryRows(String sql, String... args) {
		Cursor c = mDB.rawQuery(sql, args);
		String[][] rows = new String[c.getCount()][];
		for (int i = 0; c.moveToNext(); i++)
			rows[i] = new String[]{c.getString(0), c.getString(1)};
		c.close();
		return rows;
	}

	/**
	 * Six wrong choices for wordEng: {English word, its form in the example sentence}, drawn from
	 * the pool words of the stage nearest to the chapter (wordbook 1: word-book words only).
	 */
	public String[][] queryChoice(String wordEng, int stage, int chapter, int pool, int wordbook) {
		return queryRows("SELECT word_eng, word_exam FROM (SELECT word_eng, word_exam FROM word"
						+ " WHERE stage = ? AND word_eng <> ? AND wordbook >= ?"
						+ " ORDER BY ABS(chapter - ?), no LIMIT ?) ORDER BY RANDOM() LIMIT 6",
				String.valueOf(stage), wordEng, String.valueOf(wordbook), String.valueOf(chapter), String.valueOf(pool));
	}

	/** Six wrong choices for wordEng from a random pool of word-book words (wordbook 1). */
	public String[][] queryChoiceWord(String wordEng, int pool, int wordbook) {
		return queryRows("SELECT word_eng, word_exam FROM (SELECT word_eng, word_exam FROM word"
						+ " WHERE word_eng <> ? AND wordbook >= ? ORDER BY RANDOM() LIMIT ?) LIMIT 6",
				wordEng, String.valueOf(wordbook), String.valueOf(pool));
	}

	// ---------------------------------------------------------------- word book

	public ArrayList<MyWord> queryAllMyWordList() {
		ArrayList<MyWord> list = new ArrayList<>();
		Cursor c = mDB.rawQuery("SELECT idx, stage, chapter, no, word_eng, word_kor, sound_eng, sound_kor FROM word"
				+ " WHERE wordbook = 1 ORDER BY wordbook_order", null);
		while (c.moveToNext())
			list.add(readWord(c, new MyWord()));
		c.close();
		return list;
	}

	public int getMyWordCount() {
		return queryInt("SELECT COUNT(*) FROM word WHERE wordbook = 1");
	}

	public int queryCntVocaIsWordbook() {
		return getMyWordCount();
	}

	public String queryToeicVoca_WordEng_IsWordbook(int idx) {
		return queryString("SELECT word_eng FROM word WHERE idx = ? AND wordbook = 1", String.valueOf(idx));
	}

	/** Removes every word from the word book, and from the list saved for the next start. */
	public void setResetMyWord() {
		ContentValues cv = new ContentValues();
		cv.put("wordbook", 0);
		cv.put("wordbook_order", 0);
		mDB.update("word", cv, "wordbook = 1", null);
		saveMyWord();
	}

	/** Removes the n oldest words from the word book (first in, first out). */
	public void delFILO_word(String n) {
		ContentValues cv = new ContentValues();
		cv.put("wordbook", 0);
		cv.put("wordbook_order", 0);
		mDB.update("word", cv, "idx IN (SELECT idx FROM word WHERE wordbook = 1 ORDER BY wordbook_order LIMIT ?)", new String[]{n});
	}

	public void delFILO_word_Limit(String n) {
		delFILO_word(n);
	}

	/** Removes the words with these idx values ("12,7,30") from the word book. */
	public void setZeroWord(String idxCsv) {
		StringBuilder sql = new StringBuilder("wordbook = 1");
		ArrayList<String> args = new ArrayList<>();
		whereIn(sql, args, "idx", idxCsv);
		if (args.isEmpty())
			return;
		ContentValues cv = new ContentValues();
		cv.put("wordbook", 0);
		cv.put("wordbook_order", 0);
		mDB.update("word", cv, sql.toString(), args.toArray(new String[0]));
	}

	/** idx of the word, or 0 if there is none. */
	public int select_idx(String word) {
		return queryInt("SELECT idx FROM word WHERE word_eng = ? ORDER BY idx LIMIT 1", word);
	}

	/** Adds the word to the end of the word book (a word already in it keeps its place). */
	public void update_idx(int idx) {
		mDB.execSQL("UPDATE word SET wordbook = 1, wordbook_order = (SELECT IFNULL(MAX(wordbook_order), 0) + 1 FROM word)"
				+ " WHERE idx = ? AND wordbook = 0", new Object[]{idx});
	}

	/**
	 * Keeps the word book's words, oldest first, as a JSON array under "settings_item_json", which
	 * MainMenuActivity reads back into a replaced content DB.
	 */
	public void saveMyWord() {
		JSONArray words = new JSONArray();
		Cursor c = mDB.rawQuery("SELECT word_eng FROM word WHERE wordbook = 1 ORDER BY wordbook_order", null);
		while (c.moveToNext())
			words.put(c.getString(0));
		c.close();
		pref().edit().putString("settings_item_json", words.toString()).apply();
	}

	private ArrayList<int[]> queryPairs(String sql) {
		ArrayList<int[]> list = new ArrayList<>();
		Cursor c = mDB.rawQuery(sql, null);
		while (c.moveToNext())
			list.add(new int[]{c.getInt(0), c.getInt(1)});
		c.close();
		return list;
	}

	/** [stage, chapter] of the days that have word-book words, in menu order. */
	public ArrayList<int[]> queryMyWordStageAndChapter() {
		return queryPairs("SELECT DISTINCT m.stage, m.chapter FROM study_menu m JOIN word w"
				+ " ON w.stage = m.stage AND w.chapter = m.chapter WHERE w.wordbook = 1 ORDER BY m.ord");
	}

	// ---------------------------------------------------------------- study menu and listening

	/** The study menu in order: the days and the review entries between them. */
	public ArrayList<StudyStage> queryStudyStageMenu() {
		ArrayList<StudyStage> list = new ArrayList<>();
		Cursor c = mDB.rawQuery("SELECT stage, chapter, title, status FROM study_menu ORDER BY ord", null);
		while (c.moveToNext()) {
			StudyStage s = new StudyStage();
			s.setStage(c.getInt(0));
			s.setChapter(c.getInt(1));
			s.setTitle(c.getString(2));
			s.setStatus(c.getInt(3));
			list.add(s);
		}
		c.close();
		return list;
	}

	/** The day's position in queryStudyStageMenu(). */
	public int queryStudyCount(int stage, int chapter) {
		return queryInt("SELECT ord FROM study_menu WHERE stage = ? AND chapter = ?", String.valueOf(stage), String.valueOf(chapter));
	}

	/** [stage, chapter] of every day, in menu order. */
	public ArrayList<int[]> queryListeningStageAndChapter() {
		return queryPairs("SELECT stage, chapter FROM study_menu WHERE stage > 0 ORDER BY ord");
	}

	/**
	 * The day's words with their sound names, in order; with wordStudy, every word-book word
	 * instead.
	 */
	public ArrayList<ListeningWord> queryWordSoundList(int stage, int chapter, boolean wordStudy, boolean play) {
		ArrayList<ListeningWord> list = new ArrayList<>();
		String columns = "SELECT idx, stage, chapter, no, word_eng, word_kor, sound_eng, sound_kor FROM word";
		Cursor c = wordStudy
				? mDB.rawQuery(columns + " WHERE wordbook = 1 ORDER BY stage, chapter, no", null)
				: mDB.rawQuery(columns + " WHERE stage = ? AND chapter = ? ORDER BY no", new String[]{String.valueOf(stage), String.valueOf(chapter)});
		while (c.moveToNext())
			list.add(readWord(c, new ListeningWord()));
		c.close();
		return list;
	}

	/** Fills a word from a row of idx, stage, chapter, no, word_eng, word_kor, sound_eng, sound_kor. */
	private static <T extends ListeningWord> T readWord(Cursor c, T w) {
		w.setIdx(c.getInt(0));
		w.setStage(c.getInt(1));
		w.setChapter(c.getInt(2));
		w.setNo(c.getInt(3));
		w.setWordEng(c.getString(4));
		w.setWordKor(ConvertErrorTextKt.convertErrorKor(c.getString(5)));
		w.setSoundEng(c.getString(6));
		w.setSoundKor(c.getString(7));
		return w;
	}

	// ---------------------------------------------------------------- media

	/** Loads the media groups (sound archives) into memory. */
	public void setMediaFileGroup() {
		if (mDB != null && mDB.isOpen()) {
			loadMediaGroups(mDB);
		} else {
			SQLiteDatabase db = openHandle(SQLiteDatabase.OPEN_READONLY);
			loadMediaGroups(db);
			db.close();
		}
	}

	private void loadMediaGroups(SQLiteDatabase db) {
		Cursor c = db.rawQuery("SELECT file_name, length, rebuild FROM media_group ORDER BY id", null);
		String[] files = new String[c.getCount()];
		int[] lengths = new int[files.length];
		int[] rebuilds = new int[files.length];
		for (int i = 0; c.moveToNext(); i++) {
			files[i] = c.getString(0);
			lengths[i] = c.getInt(1);
			rebuilds[i] = c.getInt(2);
		}
		c.close();
		mMediaGroupLengths = lengths;
		mMediaGroupRebuilds = rebuilds;
		mMediaGroupFiles = files;
	}

	public int get_MediaGroup_length() {
		if (mMediaGroupFiles == null)
			setMediaFileGroup();
		return mMediaGroupFiles.length;
	}

	public String get_MediaGroup_File(int i) {
		if (mMediaGroupFiles == null)
			setMediaFileGroup();
		return mMediaGroupFiles[i];
	}

	/** The archive's full size in bytes. */
	public int get_MediaGroup_Length(int i) {
		if (mMediaGroupFiles == null)
			setMediaFileGroup();
		return mMediaGroupLengths[i];
	}

	public int get_MediaGroup_Rebuild(int i) {
		if (mMediaGroupFiles == null)
			setMediaFileGroup();
		return mMediaGroupRebuilds[i];
	}

	/** Records that the archive has been downloaded (called off the main thread). */
	public void updateDownload(String fileName) {
		putBoolean("download_" + fileName, true);
	}

	/**
	 * Where a sound clip ("word_1_3_7.mp3") lies: {archive file name, start byte, byte length}.
	 * Unknown names give {"", "0", "0"}. Uses a handle of its own, since sounds play while the
	 * content DB is closed.
	 */
	public String[] getZfileInfo(String fileNameWithMp3) {
		String name = fileNameWithMp3.endsWith(".mp3") ? fileNameWithMp3.substring(0, fileNameWithMp3.length() - 4) : fileNameWithMp3;
		String[] info = {"", "0", "0"};
		SQLiteDatabase db = openHandle(SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT archive, start_byte, byte_length FROM clip WHERE name = ?", new String[]{name});
		if (c.moveToFirst())
			info = new String[]{c.getString(0), String.valueOf(c.getLong(1)), String.valueOf(c.getLong(2))};
		c.close();
		db.close();
		return info;
	}
}
