/*
 * WordControl subtype for one test item that can be written to a Parcel and rebuilt from one. It
 * holds day, order and correct-answer numbers, English and Korean word text, an English sound
 * name, a class kind and two English example strings. It also uses the idx and no fields it
 * inherits from WordControl. writeToParcel and readFromParcel move eight values in one fixed
 * order, and CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.jalnozo.app.gosivoca.db.dataset;

import android.os.Parcel;
import android.os.Parcelable;

public class TestSet extends WordControl implements Parcelable{
	protected int day;
	private int orderWord;
	private int correctWord;
	public String getWordExamEng() {
		return wordExamEng;
	}
	public void setWordExamEng(String wordExamEng) {
		this.wordExamEng = wordExamEng;
	}
	private String wordEng;
	private String wordKor;
	private String soundEng;
	private String classKind;
	
	private String examEng;
	private String wordExamEng;
	
	
	
	
	public void setDay(int day){ this.day = day; }
	public int getDay(){ return day; }
	public int getCorrectWord() { return correctWord;	 }
	public void setOrderWord(int orderWord) { this.orderWord = orderWord;	 }
	public int getOrderWord() { return orderWord;	 }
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
	public String getSoundEng() {
		return soundEng;
	}
	public void setSoundEng(String soundEng) {
		this.soundEng = soundEng;
	}
	
	public String getClassKind() {
		return classKind;
	}
	public void setClassKind(String classKind) {
		this.classKind = classKind;
	}
	
	public TestSet(Parcel in){
		  readFromParcel(in);
	}
	
	/**
	 * Leaves every field at its default, 0 or null, until the setters fill it.
	 */
	public TestSet(){
		   
	}
	
	public String getExamEng() {
		return examEng;
	}
	public void setExamEng(String examEng) {
		this.examEng = examEng;
	}
	@Override
	public String toString()
	{
		// idx and no are inherited from WordControl; the label reads Subject even though the class
		// is TestSet.
		return String.format("Subject [day=%d,idx=%d ,no=%d, correctWord =%d ,wordEng=%s, wordKor=%s, soundEng=%s, classKind=%s]", day,idx,no,correctWord,wordEng,wordKor,soundEng,classKind);
	}
	  
	/**
	 * Reads in exactly the order writeToParcel writes: four ints, then four strings. orderWord,
	 * examEng and wordExamEng are not carried, so an instance rebuilt from a Parcel has 0 or null
	 * for them.
	 */
	private void readFromParcel(Parcel in){
		   
		   day		 	= in.readInt();
		   idx			= in.readInt();
		   no			= in.readInt();
		   correctWord	= in.readInt();
		   
		   wordEng		= in.readString();
		   wordKor 		= in.readString();
		   soundEng		= in.readString();
		   classKind	= in.readString();
		   
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because none of the written values is a file descriptor.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(day);
		dest.writeInt(idx);
		dest.writeInt(no);
		dest.writeInt(correctWord);
		dest.writeString(wordEng);
		dest.writeString(wordKor);
		dest.writeString(soundEng);
		dest.writeString(classKind);
	}
	
	/**
	 * newArray only allocates an array of nulls of the requested size; createFromParcel builds
	 * each element.
	 */
	public static final Creator CREATOR = new Creator() {
		
			public TestSet createFromParcel(Parcel in) {
				return new TestSet(in);
			 }

				@Override
			public TestSet[] newArray(int size) {
					return new TestSet[size];
				}
		};
 
}
