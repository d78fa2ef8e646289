package com.jalnozo.app.gosivoca.db.dataset;

/**
 * Shared fields of a word row: idx (row id in the word table), no (the word's number in the book),
 * stage and chapter.
 */
public class WordControl {
	protected int idx;
	protected int no;
	protected int stage;
	protected int chapter;

	public int getIdx() {
		return idx;
	}
	public void setIdx(int idx) {
		this.idx = idx;
	}
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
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
}
