/*
 * Keeps launch-time replies as raw JSON text in static fields, filled once by load on a background
 * thread. A CountDownLatch marks the end of that load: load always counts it down in finally, even
 * when a request fails. Each getter waits on it for at most three seconds, then returns whatever
 * is stored, which is null if the load has not set it yet.
 */
package cache;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.ImageCacheUtil;
import com.mx.talbetia.lord.common.util.JsonUtil;
import com.mx.talbetia.lord.common.util.PrefsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import callback.RequestTask;
import callback.TaskCallback;
import config.AppConfig;
import data.DataMap;

/**
 * Replies that the app loads once at launch and the screens read later without a request: the
 * banners, the brand recommendation and the store event. The same load stores the ad list in the
 * pref guang_gao and its pictures in ImageCacheUtil. A read waits a few seconds at most for the
 * launch load to end.
 */
public class DataCache
{
	private static final CountDownLatch loaded = new CountDownLatch(1);
	/**
	 * volatile, so values written by the loading thread are seen by readers that stopped waiting
	 * on the timeout.
	 */
	private static volatile String bannerJson, brandRecommendJson, eventJson;

	public static String getBannerJson()
	{
		awaitLoad();
		return bannerJson;
	}

	public static String getBrandRecommendJson()
	{
		awaitLoad();
		return brandRecommendJson;
	}

	public static String getEventJson()
	{
		awaitLoad();
		return eventJson;
	}

	private static void awaitLoad()
	{
		try
		{
			loaded.await(3, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag that await cleared, so callers further up can still see
			// it.
			Thread.currentThread().interrupt();
		}
	}

	/** Runs off the main thread. A request that fails leaves its entry empty. */
	@SuppressWarnings("unchecked")
	public static void load(Context context)
	{
		try
		{
			bannerJson = request("BANNER");
			brandRecommendJson = request("BRANDREC");
			eventJson = request("EVENT");
			String ads = request("ADLIST");
			// The ad list is parsed only to fetch its pictures; the pref keeps the raw reply text.
			DataMap<String, Object> reply = JsonUtil.fromJson(ads, new TypeToken<DataMap<String, Object>>() {});
			if (TaskCallback.isSuccess(reply))
			{
				for (DataMap<String, Object> ad : (ArrayList<DataMap<String, Object>>) reply.get("result"))
				{
					String picture = (String) ad.get("picture");
					ImageCacheUtil.saveBitmap(picture, RequestTask.download(picture), context);
				}
				// Written only after every picture has been saved, so a failed download leaves the
				// pref as it was.
				PrefsManager.getInstance().getPreferences().edit().putString("guang_gao", ads).commit();
			}
		}
		catch (IOException | RuntimeException e)
		{
			// No server: the screens show no cached data.
		}
		finally
		{
			// Counting down here releases waiting readers whether the load succeeded or threw.
			loaded.countDown();
		}
	}

	private static String request(String name) throws IOException
	{
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mid", AppConfig.mid);
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("request", name);
		request.put("param", param);
		return RequestTask.post(JsonUtil.toJson(request));
	}
}
