-- Content DB of the app. The build turns the SQL text in this folder, its files in name order,
-- into src/main/assets/hackersgosi.db3 (UpdateDB copies it to databases/ on the first start):
--
--   cat $(ls src/main/sql/*.sql | sort) | sqlite3 src/main/assets/hackersgosi.db3
--
-- 1-schema.sql creates the tables, 2-words.sql holds the words (chapter, word, meaning,
-- sentence), 3-data.sql fills in the columns derived from them and the other tables.
--
-- word: one row per word.
--   idx            row id
--   stage          1 = Part 1 (days 1-25), 2 = Part 2 (days 31-39, 41-49, 51-59, 61-68), the 60 days
--                  that the day grids offer
--   chapter        the day number (unique over both stages)
--   no             the word's number in the book, 1..600 (unique: the pair quiz pairs cards by it)
--   word_eng       English word
--   word_kor       Korean meaning (read through convertErrorKor)
--   exam_eng       example sentence, the answer marked |...|
--   word_exam      the answer's form as it appears in the sentence (the text between the bars)
--   sound_eng      English clip name, word_<stage>_<chapter>_<no>
--   sound_kor      Korean clip name,  word_<stage>_<chapter>_<no>_1
--   media_group    media_group.id of the archive that holds both clips
--   wordbook       1 = in the word book
--   wordbook_order order in which words were added to the word book (oldest first)
--   status         study status (2 = quiz done)
--
-- study_menu: the study menu in order. ord 0.. is the position; each day has a row (stage,
--   chapter, title "Day NN"), and a review row (stage 0, chapter 1..4) follows the 13th, 24th,
--   35th and 46th day, so that the callers' band shift (ord <= 12: +1, 13-24: 0, 25-36: -1,
--   37-48: -2, > 48: -3) turns a day's ord into its 1-based place in the day list.
--   status: study status (2 = quiz done).
--
-- study_style: the study styles (StyleIndex rows): style_index (id), style_no (the style),
--   order_index (step order), title, simple_title, style_ke (game: 1 pair, 2 OX, 3 word, 4 blank).
--   style_no 3 is the user's own style.
--
-- setting: name/value settings read between openContentDB and closeContentsDB.
--
-- media_group: the sound archives downloaded into filesDir/GosiVoca2.
--   id          1..; the order of the download list
--   file_name   archive file name (also the download URL's last part)
--   length      archive size in bytes = its clip count * 3840
--   rebuild     rebuild flag (0)
--
-- clip: where each sound clip lies in its archive.
--   name        clip name without ".mp3" (word.sound_eng or word.sound_kor)
--   archive     media_group.file_name of the archive
--   start_byte  byte offset of the clip in the archive: (its index in the archive) * 3840
--   byte_length 3840 for every clip (ten MPEG-1 Layer III frames, 128 kbps, 48 kHz, 384 bytes each)
--   korean      1 = the Korean clip (name ends in "_1" after the word's number), 0 = English
--   Within an archive the clips follow the words in (chapter, no) order, English then Korean.

DROP TABLE IF EXISTS word;
DROP TABLE IF EXISTS study_menu;
DROP TABLE IF EXISTS study_style;
DROP TABLE IF EXISTS setting;
DROP TABLE IF EXISTS media_group;
DROP TABLE IF EXISTS clip;

CREATE TABLE word (
  idx INTEGER PRIMARY KEY,
  stage INTEGER,
  chapter INTEGER NOT NULL,
  no INTEGER,
  word_eng TEXT NOT NULL,
  word_kor TEXT NOT NULL,
  exam_eng TEXT NOT NULL,
  word_exam TEXT,
  sound_eng TEXT,
  sound_kor TEXT,
  media_group INTEGER,
  wordbook INTEGER NOT NULL DEFAULT 0,
  wordbook_order INTEGER NOT NULL DEFAULT 0,
  status INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE study_menu (
  ord INTEGER PRIMARY KEY,
  stage INTEGER NOT NULL,
  chapter INTEGER NOT NULL,
  title TEXT NOT NULL,
  status INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE study_style (
  style_index INTEGER PRIMARY KEY,
  style_no INTEGER NOT NULL,
  order_index INTEGER NOT NULL,
  title TEXT NOT NULL,
  simple_title TEXT NOT NULL,
  style_ke INTEGER NOT NULL
);

CREATE TABLE setting (
  name TEXT PRIMARY KEY,
  value TEXT
);

CREATE TABLE media_group (
  id INTEGER PRIMARY KEY,
  file_name TEXT NOT NULL,
  length INTEGER NOT NULL,
  rebuild INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE clip (
  name TEXT PRIMARY KEY,
  archive TEXT NOT NULL,
  start_byte INTEGER NOT NULL,
  byte_length INTEGER NOT NULL,
  korean INTEGER NOT NULL
);
