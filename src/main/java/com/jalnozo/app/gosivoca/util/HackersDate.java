/*
 * Parses a yyyy-MM-dd date and counts the days from now until that date. Both "now" and the date
 * are fixed at each setDate call.
 */
package com.jalnozo.app.gosivoca.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HackersDate {

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	Date current_date;
	Date exam_date;
	int i_day;
	
	public HackersDate(String date)
	{
		setDate(date);
	}
	
	public void setDate(String date)
	{
		current_date = new Date(System.currentTimeMillis());
		exam_date = null;
		try {
			// On a parse failure exam_date stays null, and getExam_Time and getD_day then return
			// 0.
			exam_date=sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		} 
	}
	
	public long getExam_Time()
	{
		if(exam_date == null) return 0;
		else
			return exam_date.getTime();
	}
	
	public long getCurrent_Time()
	{
		return current_date.getTime();
	}
	
	public String getExam_date()
	{
		
		return "시험일: " + sdf.format(exam_date).toString();
	}
	
	public int getD_day()
	{
		if(exam_date == null) return 0;
		
		// The parsed date is local midnight. A 36-hour difference gives 1 whole day plus 1 = 2;
		// dates in the past or right now give 0.
		long diff = exam_date.getTime()-current_date.getTime();
		
		if(diff > 0)
		{
			i_day = (int)(diff/(1000 * 60 * 60 * 24)+1);
			return i_day;
		}
		return 0;
	}

}
