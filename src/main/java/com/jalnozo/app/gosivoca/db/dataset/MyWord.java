package com.jalnozo.app.gosivoca.db.dataset;

/**
 * One word of the word book (a word row with wordbook = 1).
 */
public class MyWord extends WordControl {
	private String wordEng;
	private String wordKor;
	private String soundEng;
	private String soundKor;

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
	public String getSoundEng() {
		return soundEng;
	}
	public void setSoundEng(String soundEng) {
		this.soundEng = soundEng;
	}
	public String getSoundKor() {
		return soundKor;
	}
	public void setSoundKor(String soundKor) {
		this.soundKor = soundKor;
	}
}
