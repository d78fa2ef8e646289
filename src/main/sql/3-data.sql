-- Columns derived from 2-words.sql, and the other tables (see 1-schema.sql).

UPDATE word SET stage = CASE WHEN chapter <= 30 THEN 1 ELSE 2 END;
UPDATE word SET no = (SELECT COUNT(*) FROM word w WHERE w.idx <= word.idx);
UPDATE word SET word_exam = substr(exam_eng, instr(exam_eng, '|') + 1, instr(substr(exam_eng, instr(exam_eng, '|') + 1), '|') - 1);
UPDATE word SET sound_eng = 'word_' || stage || '_' || chapter || '_' || no;
UPDATE word SET sound_kor = sound_eng || '_1';
-- one archive per ten days: 1-10, 11-20, 21-25, 31-39, 41-49, 51-59, 61-68
UPDATE word SET media_group = (chapter - 1) / 10 + 1;

INSERT INTO study_menu (ord, stage, chapter, title)
SELECT k + (k >= 13) + (k >= 24) + (k >= 35) + (k >= 46), stage, chapter, printf('Day %02d', chapter)
FROM (SELECT d.stage, d.chapter, (SELECT COUNT(DISTINCT w.chapter) FROM word w WHERE w.chapter < d.chapter) AS k
      FROM (SELECT DISTINCT stage, chapter FROM word) d);
INSERT INTO study_menu (ord, stage, chapter, title) VALUES
(13, 0, 1, 'Review 1'),
(25, 0, 2, 'Review 2'),
(37, 0, 3, 'Review 3'),
(49, 0, 4, 'Review 4');

INSERT INTO study_style (style_index, style_no, order_index, title, simple_title, style_ke) VALUES
(1, 1, 1, '짝 맞추기', '짝', 1),
(2, 1, 2, 'OX 퀴즈', 'OX', 2),
(3, 1, 3, '단어 퀴즈', '단어', 3),
(4, 1, 4, '빈칸 퀴즈', '빈칸', 4);

INSERT INTO setting (name, value) VALUES
('sound', '0'),
('vibration', '0'),
('landscape', '0'),
('study_speed', '1'),
('test_speed', '1'),
('background_theme', '0'),
('select_style_no', '1'),
('total_day', '0'),
('total_study_time', '0'),
('listening_study_mode', '0'),
('listening_word', '1'),
('listening_inter', '1'),
('listening_mode_setting', '0'),
('listening_start_0', '1'),
('listening_end_0', '60'),
('listening_start_1', '1'),
('listening_end_1', '60'),
('listening_seq_0', '0'),
('listening_seq_1', '0');

INSERT INTO clip (name, archive, start_byte, byte_length, korean)
SELECT w.sound_eng, printf('media_%02d.mp3', w.media_group),
       2 * (SELECT COUNT(*) FROM word v WHERE v.media_group = w.media_group
            AND (v.chapter < w.chapter OR (v.chapter = w.chapter AND v.no < w.no))) * 3840, 3840, 0
FROM word w;
INSERT INTO clip (name, archive, start_byte, byte_length, korean)
SELECT w.sound_kor, printf('media_%02d.mp3', w.media_group),
       (2 * (SELECT COUNT(*) FROM word v WHERE v.media_group = w.media_group
             AND (v.chapter < w.chapter OR (v.chapter = w.chapter AND v.no < w.no))) + 1) * 3840, 3840, 1
FROM word w;

INSERT INTO media_group (id, file_name, length, rebuild)
SELECT media_group, printf('media_%02d.mp3', media_group), COUNT(*) * 2 * 3840, 0
FROM word GROUP BY media_group;
