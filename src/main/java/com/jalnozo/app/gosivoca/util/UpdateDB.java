package com.jalnozo.app.gosivoca.util;

import android.app.Activity;

import com.jalnozo.app.gosivoca.db.DatabaseManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class UpdateDB {
	String str_db_name;
	String str_package_name;
	Activity _Activity;
	public UpdateDB(Activity act, String db_name, String p_name)
	{
		_Activity = act;
		str_db_name = db_name;
		str_package_name = p_name;
	}
	
	/**
	 * Copies the bundled asset only when the database file is missing. Otherwise it opens the
	 * existing database and runs a query. Copy failures are not reported; the file is removed, so
	 * the next call copies again.
	 */
	public void startUpdate()
	{
		
		InputStream [] inputstream = new InputStream[1];
		BufferedInputStream [] bufferinputstream = new BufferedInputStream[1];
		// The databases folder of this app (/data/data/<package>/databases for the device's owner).
		File file = _Activity.getDatabasePath(str_db_name);
		
		if(!file.exists())
		{
			// Copy the bundled database from assets on first run
			BufferedOutputStream bos = null;
			FileOutputStream fos = null;
			try{
				File folder = file.getParentFile();
				folder.mkdirs();
				file.createNewFile();
				
				inputstream[0] = _Activity.getResources().getAssets().open(str_db_name);
				bufferinputstream[0] = new BufferedInputStream(inputstream[0]);
				fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);
				int numread = 0;
				final byte[] buffer = new byte[1024];

				// The arrays hold one stream, so this loop runs exactly once.
				for( int i = 0; i < 1; i++)
				{
					// Copies in 1024-byte chunks until read returns -1.
					while( ( numread = bufferinputstream[i].read( buffer, 0, 1024 ) ) != ( -1 ) )
				    {
				         bos.write( buffer, 0, numread );
				    }
					bos.flush();
				}
				
				
			}
			catch(Exception e)
			{
				// A partial copy is not kept, so the next start copies again.
				file.delete();
			}
			finally {
				
				for(int i = 0; i < 1; i++)
				{
					
					try
					{
						try
						{
							if(inputstream[i] != null)
								inputstream[i].close();
						} catch (Exception e)
						{
							
						}
						if(bufferinputstream[i] != null)
							bufferinputstream[i].close();
					} catch (Exception e)
					{
						
					}
				}
				
				// Data was already flushed inside the try, so closing fos before bos loses nothing
				// on success. An error closing bos is ignored.
				try {
					if(fos != null)
						fos.close();
				} catch (Exception e) {
					
				}
				
				try {
					if(bos != null)
						bos.close();
				} catch (Exception e) {
					
				}
					
			}
				
		}
		else
		{
			// The application object must be a DatabaseManager, or this cast throws.
			DatabaseManager app = (DatabaseManager)_Activity.getApplication();
			app.openContentDB();
			app.queryIsStyleAvailable(13);
			app.closeContentsDB();
		}
		
	}
}
