package com.jalnozo.app.gosivoca.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.jalnozo.app.gosivoca.TestApp;
import com.jalnozo.app.gosivoca.db.dataset.ListeningWord;
import com.jalnozo.app.gosivoca.db.dataset.MyWord;
import com.jalnozo.app.gosivoca.db.dataset.StudyStage;
import com.jalnozo.app.gosivoca.db.dataset.TestSet;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** The shipped content DB, opened through the app's DatabaseManager, as its callers use it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
	private DatabaseManager db;

	@Before
	public void open() {
		TestApp.install();
		db = (DatabaseManager) RuntimeEnvironment.getApplication();
		db.openContentDB();
	}

	@After
	public void close() {
		db.closeContentsDB();
	}

	/** The words of the chosen days, as the pair, OX and word quizzes load them. */
	@Test
	public void quizLoadsTheWordsOfTheChosenDays() {
		ArrayList<TestSet> words = db.queryToeicVocaTestWord(false, false, "1", "3,5", 20);
		assertEquals(20, words.size());
		Set<String> seen = new HashSet<>();
		for (TestSet t : words) {
			assertEquals(1, t.getStage());
			assertTrue(t.getChapter() == 3 || t.getChapter() == 5);
			assertEquals(t.getChapter(), (t.getNo() + 9) / 10);
			assertEquals("word_1_" + t.getChapter() + "_" + t.getNo(), t.getSoundEng());
			assertFalse(t.getWordKor().isEmpty());
			assertTrue(seen.add(t.getWordEng()));
		}
		assertEquals(10, db.queryToeicVocaTestWord(false, false, "2", "41", 40).size());
		// final mode: the whole stage, past the count
		ArrayList<TestSet> stage2 = db.queryToeicVocaTestWord(true, false, "2", "41", 20);
		assertEquals(350, stage2.size());
		for (TestSet t : stage2)
			assertEquals(2, t.getStage());
	}

	/**
	 * The book holds just the 60 days the day grids offer, ten words each, and the listening list
	 * has them; no two words share a number (the pair quiz pairs cards by it), a meaning or a word.
	 */
	@Test
	public void theGridsDaysHoldTenWordsEachAndNoTwoWordsAlike() {
		ArrayList<Integer> days = new ArrayList<>();
		for (int d = 1; d <= 68; d++)
			if (d <= 25 || d > 30 && d % 10 != 0)
				days.add(d);
		Map<Integer, Integer> counts = new TreeMap<>();
		Set<Object> seen = new HashSet<>();
		for (TestSet t : db.queryToeicVocaTestWord(true, false, null, null, 0)) {
			counts.merge(t.getChapter(), 1, Integer::sum);
			assertTrue("number " + t.getNo(), seen.add(t.getNo()));
			assertTrue(t.getWordKor(), seen.add(t.getWordKor()));
			assertTrue(t.getWordEng(), seen.add(t.getWordEng()));
		}
		assertEquals(days, new ArrayList<>(counts.keySet()));
		assertEquals(Collections.nCopies(60, 10), new ArrayList<>(counts.values()));
		assertEquals(60, db.queryListeningStageAndChapter().size());
	}

	/** The blank quiz splits each sentence at its two bars; the middle is the answer's form. */
	@Test
	public void blankQuizSentencesMarkTheAnswer() {
		for (TestSet t : db.queryToeicVocaExamWord(true, false, null, null, 0)) {
			String[] parts = t.getExamEng().split("\\|");
			assertEquals(t.getExamEng(), 3, parts.length);
			assertEquals(parts[1], t.getWordExamEng());
		}
	}

	/** Wrong choices: six rows of {word, form in sentence}, never the answer. */
	@Test
	public void choicesGiveSixOtherWords() {
		String[][] rows = db.queryChoice("abandon", 1, 1, 40, 0);
		assertEquals(6, rows.length);
		for (String[] row : rows) {
			assertNotEquals("abandon", row[0]);
			assertEquals(row[0].substring(0, 3), row[1].substring(0, 3).toLowerCase());
		}
	}

	/** Meanings with known typos are read corrected. */
	@Test
	public void meaningsAreReadCorrected() {
		TestSet apprehensive = null;
		for (TestSet t : db.queryToeicVocaTestWord(false, false, "1", "4", 10))
			if (t.getWordEng().equals("apprehensive"))
				apprehensive = t;
		assertEquals("염려하는, 이해가 빠른", apprehensive.getWordKor());
	}

	/** A word saved to the word book is counted, listed, quizzed and deleted again. */
	@Test
	public void wordBookSavesCountsListsAndDeletes() {
		assertEquals(0, db.getMyWordCount());
		int first = db.select_idx("vivid");
		int second = db.select_idx("abandon");
		db.update_idx(first);
		db.update_idx(second);
		db.update_idx(first);
		assertEquals(2, db.getMyWordCount());
		ArrayList<MyWord> list = db.queryAllMyWordList();
		assertEquals("vivid", list.get(0).getWordEng());
		assertEquals("(기억·묘사 등이) 뚜렷한, 선명한", list.get(0).getWordKor());
		assertEquals("abandon", list.get(1).getWordEng());
		assertEquals("abandon", db.queryToeicVoca_WordEng_IsWordbook(second));
		ArrayList<int[]> days = db.queryMyWordStageAndChapter();
		assertArrayEquals(new int[]{1, 1}, days.get(0));
		assertArrayEquals(new int[]{2, 63}, days.get(1));
		assertEquals(2, db.queryToeicVocaTestWord(20).size());

		db.saveMyWord();
		String json = PreferenceManager.getDefaultSharedPreferences(db).getString("settings_item_json", null);
		assertEquals(new JSONArray().put("vivid").put("abandon").toString(), json);

		db.delFILO_word("0");
		assertEquals(2, db.getMyWordCount());
		db.delFILO_word("1");
		assertEquals("abandon", db.queryAllMyWordList().get(0).getWordEng());
		db.setZeroWord(String.valueOf(second));
		assertEquals(0, db.getMyWordCount());
		assertEquals(null, db.queryToeicVoca_WordEng_IsWordbook(second));
		assertEquals(0, db.select_idx("no such word"));
	}

	/** Word-book choices come from the word book only. */
	@Test
	public void wordBookChoicesComeFromTheWordBook() {
		for (TestSet t : db.queryToeicVocaTestWord(false, false, "1", "1,2", 15))
			db.update_idx(t.getIdx());
		String[][] rows = db.queryChoiceWord("abandon", 15, 1);
		assertEquals(6, rows.length);
		for (String[] row : rows)
			assertNotEquals("abandon", row[0]);
		db.setResetMyWord();
		assertEquals(0, db.queryCntVocaIsWordbook());
	}

	/**
	 * The callers turn a day's queryStudyCount into its 1-based place in the listening list with a
	 * band shift, and use it as an index into the study menu for the day's title.
	 */
	@Test
	public void studyCountMapsEachDayToItsListeningPlace() {
		ArrayList<int[]> days = db.queryListeningStageAndChapter();
		ArrayList<StudyStage> menu = db.queryStudyStageMenu();
		for (int i = 0; i < days.size(); i++) {
			int count = db.queryStudyCount(days.get(i)[0], days.get(i)[1]);
			int place = count > 48 ? count - 3 : count > 36 ? count - 2 : count > 24 ? count - 1 : count > 12 ? count : count + 1;
			assertEquals(i + 1, place);
			assertEquals(String.format("Day %02d", days.get(i)[1]), menu.get(count).getTitle());
		}
	}

	/** The listening range is written 1-based and read as list indexes; the player reads sounds. */
	@Test
	public void listeningRangeAndSounds() {
		db.setListeningStart(1, true);
		db.setListeningEnd(60, true);
		db.setListeningStart(5, false);
		db.closeContentsDB();
		db.closeContentsDB();
		db.openContentDB();
		db.openContentDB();
		assertEquals(0, db.getListeningStart(true));
		assertEquals(59, db.getListeningEnd(true));
		assertEquals(4, db.getListeningStart(false));
		assertTrue(db.getListeningWord() + db.getListeningInter() >= 1);

		int[] day = db.queryListeningStageAndChapter().get(59);
		ArrayList<ListeningWord> words = db.queryWordSoundList(day[0], day[1], false, true);
		assertEquals(10, words.size());
		assertEquals("word_2_68_591", words.get(0).getSoundEng());
		assertEquals("word_2_68_591_1", words.get(0).getSoundKor());

		db.update_idx(db.select_idx("abandon"));
		ArrayList<ListeningWord> book = db.queryWordSoundList(day[0], day[1], true, true);
		assertEquals(1, book.size());
		assertEquals("abandon", book.get(0).getWordEng());
	}

	/**
	 * Sound clips lie in the media groups' archives at 3840 bytes each, read while the content DB
	 * is closed.
	 */
	@Test
	public void clipsLieInsideTheirArchives() {
		db.closeContentsDB();
		int groups = db.get_MediaGroup_length();
		assertTrue(groups >= 2);
		assertEquals("media_01.mp3", db.get_MediaGroup_File(0));
		assertEquals(200 * 3840, db.get_MediaGroup_Length(0));

		assertArrayEquals(new String[]{"media_01.mp3", "0", "3840"}, db.getZfileInfo("word_1_1_1.mp3"));
		assertArrayEquals(new String[]{"media_01.mp3", "3840", "3840"}, db.getZfileInfo("word_1_1_1_1.mp3"));
		assertArrayEquals(new String[]{"media_01.mp3", String.valueOf(199 * 3840), "3840"}, db.getZfileInfo("word_1_10_100_1.mp3"));
		String[] last = db.getZfileInfo("word_2_68_600_1.mp3");
		assertEquals(db.get_MediaGroup_File(groups - 1), last[0]);
		assertEquals(db.get_MediaGroup_Length(groups - 1), Long.parseLong(last[1]) + 3840);
		assertArrayEquals(new String[]{"", "0", "0"}, db.getZfileInfo("word_9_9_9.mp3"));
	}
}
