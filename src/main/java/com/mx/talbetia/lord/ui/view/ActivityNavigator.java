/*
 * Starts screens from list entries through static helpers: startWithData opens a store and sets
 * the shared AppConfig.uid, while startWithList passes a type's id and name as extras. Both put
 * fromLay into the FROM_LAY extra and do nothing for an index past the end of the list.
 */
package com.mx.talbetia.lord.ui.view;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import config.AppConfig;
import data.DataMap;

/** Opens a store or a product list for one entry of a loaded list. */
public class ActivityNavigator
{
	/**
	 * Opens the store at list[index], or map when there is no list: its uid goes into
	 * AppConfig.uid, its name into the extra store_name. An empty slot opens nothing.
	 */
	public static void startWithData(int index, Activity activity, Class<?> cls, String fromLay,
			ArrayList<DataMap<String, Object>> list, DataMap<String, Object> map)
	{
		// A non-null list takes precedence over map; e.g. index 3 in a list of 3 gives null, so
		// nothing opens.
		DataMap<String, Object> store = list != null ? (index < list.size() ? list.get(index) : null) : map;
		if (store == null || store.get("uid") == null)
		{
			return;
		}
		// Set before startActivity, so it already holds this store's uid by the time the new
		// screen is created.
		AppConfig.uid = store.get("uid").toString();
		Intent intent = new Intent(activity, cls);
		intent.putExtra("FROM_LAY", fromLay);
		intent.putExtra("store_name", store.get("app_name") == null ? "" : store.get("app_name").toString());
		activity.startActivity(intent);
	}

	/** Opens the list of list[index] (a mall type) with its id and name. */
	public static void startWithList(int index, Activity activity, Class<?> cls, String fromLay,
			ArrayList<DataMap<String, Object>> list)
	{
		if (list == null || index >= list.size())
		{
			return;
		}
		Intent intent = new Intent(activity, cls);
		intent.putExtra("FROM_LAY", fromLay);
		intent.putExtra("id", String.valueOf(list.get(index).get("id")));
		intent.putExtra("name", String.valueOf(list.get(index).get("name")));
		activity.startActivity(intent);
	}
}
