/*
 * Static helpers for the path, mount state and free space of shared external storage.
 */
package com.jalnozo.app.gosivoca.util;

import android.os.Environment;
import android.os.StatFs;

public class SDCard
{
	public static String getAbsolutePath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public static String getState()
	{
		return Environment.getExternalStorageState();
	}
	
	public static boolean isMounted()
	{
        return Environment.MEDIA_MOUNTED.equals(getState());
	}
	
	public static long getAvilable()
	{
		StatFs fs = new StatFs(getAbsolutePath());
		long bsize = fs.getBlockSize();
		long availBlock = fs.getAvailableBlocks();
		// Bytes usable by the app: block size times available blocks, multiplied in long.
		return bsize * availBlock;
	}
}
