/*
 * Sets up shared state when the process starts. It stores itself for PrefsManager, builds image
 * options that use a placeholder picture while loading and on failure, and starts DataCache.load
 * on a new thread, because that load makes network calls, which Android forbids on the main
 * thread.
 */
package com.mx.talbetia.lord.common.exception;

import android.app.Application;

import com.mx.store6350.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cache.DataCache;

/** The app: sets up the image loader and starts the launch load of DataCache. */
public class MyApplication extends Application
{
	private static MyApplication instance;
	public ImageLoader imageLoader;
	public DisplayImageOptions imageOptions;

	public static MyApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set first, before anything that may reach PrefsManager.
		instance = this;
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_picture)
				.showImageOnFail(R.drawable.no_picture).cacheInMemory(true).build();
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited())
		{
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				DataCache.load(MyApplication.this);
			}
		}).start();
	}
}
