/*
 * Mutable record of a test item that, unlike TestSet, is not Parcelable. It adds a sound for the
 * example, a Korean example and similar-word text in both languages. It extends WordControl and
 * reads that class's no field in toString. Each field has a plain getter and setter with no
 * checks, so nulls and empty strings are stored exactly as given.
 */
package com.jalnozo.app.gosivoca.db.dataset;

public class TestSet_2 extends WordControl {
	/**
	 * Stays 0 until setCorrectWord is called.
	 */
	private int correctWord;
	private String wordEng;
	private String wordKor;
	private String soundExam;
	private String soundEng;
	private String examEng;
	private String examKor;
	private String classKind;
	private String similarEng;
	private String similarKor;
	
	
	
	public int getCorrectWord() {
		return correctWord;
	}
	public void setCorrectWord(int correctWord) {
		this.correctWord = correctWord;
	}
	public String getWordEng() {
		return wordEng;
	}
	public void setWordEng(String wordEng) {
		this.wordEng = wordEng;
	}
	public String getWordKor() {
		return wordKor;
	}
	public void setWordKor(String wordKor) {
		this.wordKor = wordKor;
	}
	public String getSoundExam() {
		return soundExam;
	}
	public void setSoundExam(String soundExam) {
		this.soundExam = soundExam;
	}
	public String getSoundEng() {
		return soundEng;
	}
	public void setSoundEng(String soundEng) {
		this.soundEng = soundEng;
	}
	public String getExamEng() {
		return examEng;
	}
	public void setExamEng(String examEng) {
		this.examEng = examEng;
	}
	public String getExamKor() {
		return examKor;
	}
	public void setExamKor(String examKor) {
		this.examKor = examKor;
	}
	
	public String getClassKind() {
		return classKind;
	}
	public void setClassKind(String classKind) {
		this.classKind = classKind;
	}
	
	public String getSimilarEng() {
		return similarEng;
	}
	public void setSimilarEng(String similarEng) {
		this.similarEng = similarEng;
	}
	public String getSimilarKor() {
		return similarKor;
	}
	public void setSimilarKor(String similarKor) {
		this.similarKor = similarKor;
	}
	@Override
	public String toString()
	{
		// no is formatted with %s, which accepts it whatever its type, while correctWord uses %d.
		// Unset string fields print as null.
		return String.format("Subject [no=%s, correctWord =%d ,wordEng=%s, wordKor=%s, soundExam=%s, soundEng=%s, examEng=%s, examKor=%s, classKind=%s, similarEng=%s, similarKor=%s]", no,correctWord,wordEng,wordKor,soundExam,soundEng,examEng,examKor,classKind,similarEng,similarKor);
	}
	
	
}
