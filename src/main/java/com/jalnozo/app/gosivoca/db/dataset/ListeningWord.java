/*
 * WordControl subtype holding English and Korean word text, with a sound string for each language,
 * all stored as given.
 */
package com.jalnozo.app.gosivoca.db.dataset;

public class ListeningWord extends WordControl{
	private String soundEng;
	private String soundKor;
	private String wordEng;
	private String wordKor;
	
	private String TAG="ListeningWord";
	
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
	@Override
	public String toString()
	{
		// Lists all four values under the label Sound; String.format prints any unset field as
		// null.
		return String.format("Sound [soundEng=%s, soundKor=%s , wordEng=%s ,wordKor=%s]", soundEng, soundKor, wordEng,wordKor);
				
	}
	
	
}
