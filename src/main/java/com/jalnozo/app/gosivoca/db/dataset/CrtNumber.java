/*
 * Plain holder pairing an integer IDX with a crt_number string, exposed through getters and
 * setters.
 */
package com.jalnozo.app.gosivoca.db.dataset;

public class CrtNumber {

	protected int IDX;
	protected String crt_number;
	
	public CrtNumber() {
		
	}
	
    public void setCrt_number(String crt_number) {
		this.crt_number = crt_number;
	}
	
	public String getCrt_number() {
		return crt_number;
	}
	
	public int getIDX() {
		return IDX;
	}

	public void setIDX(int iDX) {
		IDX = iDX;
	}
	
}
