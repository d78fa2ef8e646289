/*
 * Checks connectivity through the Activity's ConnectivityManager; every query refreshes the cached
 * flag first.
 */
package com.jalnozo.app.gosivoca.util;

import android.app.Activity;
import android.net.ConnectivityManager;

public class Network {
	
	private ConnectivityManager m_connectivitymanager;
	private boolean network = false;
	
	public Network(Activity act) {
		m_connectivitymanager = (ConnectivityManager)act.getSystemService(act.CONNECTIVITY_SERVICE);
	}
	
	public void getState()
	{
		if(m_connectivitymanager.getActiveNetworkInfo()== null){
			network = false;
		}
		else{
			network = m_connectivitymanager.getActiveNetworkInfo().isAvailable();
		}
	}
	
	public boolean isNetworkConneted()
	{	
		getState();
		
		return network;
	}
	
	/**
	 * Refreshes the state but always returns false.
	 */
	public boolean is3GConneted()
	{
		
		getState();
		
		return false;
	}
	
	
	public void NetworkException()
	{
		
	}
}
