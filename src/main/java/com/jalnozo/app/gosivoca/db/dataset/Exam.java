/*
 * Mutable record of one example entry: stage, chapter and number ints, plus English text, Korean
 * text and a sound string. stage has a setter but no getter, so it can be written here but not
 * read back through this class.
 */
package com.jalnozo.app.gosivoca.db.dataset;

public class Exam {
	private int stage;

	public void setStage(int stage) {
		this.stage = stage;
	}
	public int getChapter() {
		return chapter;
	}
	public void setChapter(int chapter) {
		this.chapter = chapter;
	}
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public String getExamEng() {
		return exam_eng;
	}
	public void setExamEng(String exam_Eng) {
		this.exam_eng = exam_Eng;
	}
	public String getExamKor() {
		return exam_kor;
	}
	public void setExamKor(String exam_Kor) {
		this.exam_kor = exam_Kor;
	}
	public String getSound() {
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	private int chapter;
	private int no;
	private String exam_eng;
	private String exam_kor;
	private String sound;
}
