/*
 * Parcelable record of a name and an integer Icon value. readFromParcel reads Name and then Icon,
 * the same order in which writeToParcel writes them, so the two methods must change together.
 */
package com.jalnozo.app.gosivoca.db.dataset;

import android.os.Parcel;
import android.os.Parcelable;

public class BookData implements Parcelable {
	public int Icon;
	public String Name;
	
	public BookData(Parcel in) {
        readFromParcel(in);
    }
	
	public static final Creator CREATOR = new Creator() {
	@Override
	public BookData createFromParcel(Parcel in) {
			return new BookData(in);
		}

	@Override
	public BookData[] newArray(int size) {
			return new BookData[size];
		}
	};
	
	private void readFromParcel(Parcel in){
		Name	= in.readString();
		Icon	= in.readInt();
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Name);
		dest.writeInt(Icon);
	}
}
