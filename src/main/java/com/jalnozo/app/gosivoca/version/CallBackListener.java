package com.jalnozo.app.gosivoca.version;

/**
 * Lets the start go on after a version popup returns.
 */
public interface CallBackListener {
	void nextProcess();
}
