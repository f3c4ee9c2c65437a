/*
 * Stores picture bytes in the app's cache directory under a name built from the URL's hashCode,
 * and decodes them back on request.
 */
package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures kept on disk by their URL, to be shown without a request. */
public class ImageCacheUtil
{
	/** The cached picture of url, or null when it is not cached. */
	public static Bitmap getBitmap(String url, Context context)
	{
		File file = file(url, context);
		// The system may clear the cache directory at any time, so callers must handle null.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static void saveBitmap(String url, byte[] data, Context context) throws IOException
	{
		try (FileOutputStream out = new FileOutputStream(file(url, context)))
		{
			out.write(data);
		}
	}

	private static File file(String url, Context context)
	{
		// Two URLs with equal hash codes share one file; a hash of -1 gives the name
		// "picffffffff".
		return new File(context.getCacheDir(), "pic" + Integer.toHexString(url.hashCode()));
	}
}
