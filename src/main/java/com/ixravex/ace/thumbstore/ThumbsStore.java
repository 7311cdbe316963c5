/*
 * Downloads one thumbnail from the URL in thumbURL into the thumbnails folder under the name in
 * thumbName. Callers set both static fields before calling SaveThumbIntoSDcard, and the static
 * block creates the folder when the class first loads.
 */
package com.ixravex.ace.thumbstore;

import com.ixravex.ace.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ThumbsStore {

	// URL of the thumb to download
	public static String thumbURL = "";
	// To get thumb Name
	public static String thumbName = "";

	// Thumbnails folder in SDCard, created if missing
	static File thumbsFolderPathInSDCard = new File(Utils.THUMBS_LIBRARY_PATH);

	static {
		if (!thumbsFolderPathInSDCard.exists()) {
			thumbsFolderPathInSDCard.mkdirs();
		}
	}

	public static void SaveThumbIntoSDcard() {

		File thumbFile = new File(Utils.THUMBS_LIBRARY_PATH + thumbName);

		// Skips the download when a file with that name already exists, so each thumb is fetched
		// once.
		if(!thumbFile.exists()) {
		try {
				int count;
				URL url = new URL(thumbURL);
				InputStream input = url.openStream(); 
				OutputStream output = new FileOutputStream(thumbsFolderPathInSDCard + "/" + thumbName);
				byte data[] = new byte[1024]; 

				// read returns -1 at end of stream; each chunk of up to 1024 bytes is written as
				// read.
				while ((count = input.read(data, 0, data.length)) >= 0) {
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Removes any partly written file so a later call tries the download again.
				thumbFile.delete();
			}
		}
	}
}
