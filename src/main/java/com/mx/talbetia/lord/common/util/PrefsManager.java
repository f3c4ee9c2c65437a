/*
 * Gives access to the single private preferences file "mall". It looks the file up through
 * MyApplication on every call, so MyApplication.onCreate must already have run.
 */
package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mx.talbetia.lord.common.exception.MyApplication;

/** The app's preferences: the login state, the head picture and the ad list. */
public class PrefsManager
{
	private static final PrefsManager instance = new PrefsManager();

	public static PrefsManager getInstance()
	{
		return instance;
	}

	public SharedPreferences getPreferences()
	{
		return MyApplication.getInstance().getSharedPreferences("mall", Context.MODE_PRIVATE);
	}
}
