/*
 * Parcelable WordControl subtype for an exam item. It pairs a word in English and Korean with an
 * English example and a word-level example string. It carries day, order and correct-answer
 * numbers, and uses WordControl's idx and no fields. writeToParcel sends four ints and four
 * strings in a fixed order that readFromParcel mirrors. CREATOR turns a Parcel back into an
 * instance through the Parcel constructor.
 */
package com.jalnozo.app.gosivoca.db.dataset;

import android.os.Parcel;
import android.os.Parcelable;

public class TestSet_Exam extends WordControl implements Parcelable {
	protected int day;
	private int orderWord;
	private int correctWord;
	private String wordEng;
	private String wordKor;
	private String examEng;
	private String soundEng;
	private String soundKor;
	private String wordExamEng;
	
    String TAG		= "TestSet_Exam";

    
    public String getSoundEng() {
		return soundEng;
	}
	public void setSoundEng(String soundEng) {
		this.soundEng = soundEng;
	}
    
    /**
     * Leaves every field at its default, 0 or null, until the setters fill it.
     */
    public TestSet_Exam() {
  	   
    }
    public TestSet_Exam(Parcel in){
        readFromParcel(in);
    }
	
	public String getWordExamEng() {
		return wordExamEng;
	}
	public void setWordExamEng(String wordExamEng) {
		this.wordExamEng = wordExamEng;
	}
	
	
	public String getExamEng() {
		return examEng;
	}
	public void setExamEng(String examEng) {
		this.examEng = examEng;
	}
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
	
	@Override
	public String toString()
	{
		// The label reads Subject; idx and no come from WordControl, and unset strings print as
		// null.
		return String.format("Subject [exam_eng=%s,day=%d,idx=%d ,no=%d, correctWord =%d ,wordEng=%s, wordKor=%s,wordExamEng=%s]", examEng,day,idx,no,correctWord,wordEng,wordKor,wordExamEng);
	}
	
	/**
	 * The order must match writeToParcel: day, idx, no and correctWord, then wordEng, wordKor,
	 * examEng and wordExamEng. orderWord, soundEng and soundKor are not in the parcel, so they
	 * come back as 0 or null.
	 */
	private void readFromParcel(Parcel in){
		   
		   day		 	= in.readInt();
		   idx			= in.readInt();
		   no			= in.readInt();
		   correctWord	= in.readInt();
		   
		   wordEng		= in.readString();
		   wordKor 		= in.readString();
		   examEng		= in.readString();
		   wordExamEng	= in.readString();
		   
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
		dest.writeString(examEng);
		dest.writeString(wordExamEng);
	}
	
	/**
	 * newArray only allocates an array of nulls of the requested size; createFromParcel builds
	 * each element.
	 */
	public static final Creator CREATOR = new Creator() {
		
			  public TestSet_Exam createFromParcel(Parcel in) {
				    return new TestSet_Exam(in);
			        }

				@Override
			  public TestSet_Exam[] newArray(int size) {
					    return new TestSet_Exam[size];
					  }
		};
	
}
