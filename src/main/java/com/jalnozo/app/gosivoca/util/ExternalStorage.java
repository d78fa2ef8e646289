/*
 * Builds paths and creates folders under the app's internal files directory. It also measures free
 * space and the mount state of shared external storage.
 */
package com.jalnozo.app.gosivoca.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class ExternalStorage
{

    public static String getPath(Context context, String dirPath, String fileName)
    {
        return context.getFilesDir() + "/" + dirPath + "/" + fileName;
    }

    public static void creatFolder(Context context, String dirPath)
    {
        String path = context.getFilesDir() + "/" + dirPath;
        File dir = new File(path);
        dir.mkdirs();
    }

    /**
     * Free bytes minus save, truncated to whole MiB. For example, 5,500,000 free minus 4,000,000
     * saved gives 1,500,000 / 1,048,576 = 1, so it returns true; under one MiB left returns false.
     */
    public static boolean isFileSystemAvailable(long save)
    {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long freeSize = (long)fs.getBlockSize() * (long)fs.getFreeBlocks();

        int availSize = (int) ((freeSize - save) / (1024 * 1024));

        return availSize > 0;
    }

    /**
     * The shortfall in whole MiB (save minus free); it is negative when free space exceeds save.
     */
    public static int getFileSystemSize(long save)
    {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long freeSize = (long)fs.getBlockSize() * (long)fs.getFreeBlocks();

        return (int) ((save - freeSize) / (1024 * 1024));
    }

    /**
     * True only for MEDIA_MOUNTED; read-only and every other state give false.
     */
    public static boolean getExternalStorageWriteable()
    {
		String state = android.os.Environment.getExternalStorageState();

        if( android.os.Environment.MEDIA_MOUNTED.equals(state) )
        {
            return true;
        }
        else if( android.os.Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) )
        {
            return false;
        }
       
        return false;
    }
}
