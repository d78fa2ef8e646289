package com.jalnozo.app.gosivoca.db.dataset;

/**
 * One entry of the study menu: a day (stage, chapter) or a review entry (stage 0), with its title
 * and study status.
 */
public class StudyStage {
	private int stage;
	private int chapter;
	private String title;
	private int status;

	public int getStage() {
		return stage;
	}
	public void setStage(int stage) {
		this.stage = stage;
	}
	public int getChapter() {
		return chapter;
	}
	public void setChapter(int chapter) {
		this.chapter = chapter;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
