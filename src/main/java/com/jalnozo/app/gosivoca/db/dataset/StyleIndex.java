/*
 * Mutable record of a style entry: integer index, number, ordering and styleKe values, plus a full
 * title and a simple title, each with a plain getter and setter. toString lists all six fields
 * under the label Subject. Because %s formats the int fields as their decimal text, the output for
 * those fields matches what %d would give.
 */
package com.jalnozo.app.gosivoca.db.dataset;

public class StyleIndex{
	private int styleIndex;
	private String title;
	private String simpleTitle;
	private int styleNo;
	private int orderIndex;
	private int styleKe;
	
	public StyleIndex() {
	}
	
	public int getStyleIndex() {
		return styleIndex;
	}
	public void setStyleIndex(int styleIndex) {
		this.styleIndex = styleIndex;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSimpleTitle() {
		return simpleTitle;
	}
	public void setSimpleTitle(String simpleTitle) {
		this.simpleTitle = simpleTitle;
	}
	public int getStyleNo() {
		return styleNo;
	}
	public void setStyleNo(int styleNo) {
		this.styleNo = styleNo;
	}
	public int getOrderIndex() {
		return orderIndex;
	}
	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}
	public int getStyleKe() {
		return styleKe;
	}
	public void setStyleKe(int styleKe) {
		this.styleKe = styleKe;
	}
	@Override
	public String toString() {
		return String.format("Subject [styleIndex=%s, title=%s, simpleTitle=%s, styleNo=%s, orderIndex=%s, styleKe=%s]", styleIndex, title,simpleTitle,styleNo,orderIndex,styleKe);
	}
	
	
}
