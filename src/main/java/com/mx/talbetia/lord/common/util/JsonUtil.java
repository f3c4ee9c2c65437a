/*
 * Converts between maps and JSON with Gson: toJson writes any object, while fromJson walks the
 * parsed tree itself instead of binding to a class.
 */
package com.mx.talbetia.lord.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

import data.DataMap;

/** Writes requests as JSON and reads replies. */
public class JsonUtil
{
	public static String toJson(Object value)
	{
		return new Gson().toJson(value);
	}

	/**
	 * Reads JSON with objects as DataMap, arrays as ArrayList and numbers as Double, whatever the
	 * type names; returns null for text that is not JSON.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T fromJson(String json, TypeToken<T> type)
	{
		try
		{
			// The type token is never consulted, so the unchecked cast fails only later, at the
			// caller, if the shape differs.
			return (T) read(JsonParser.parseString(json));
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	private static Object read(JsonElement element)
	{
		if (element.isJsonObject())
		{
			DataMap<String, Object> map = new DataMap<String, Object>();
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet())
			{
				map.put(entry.getKey(), read(entry.getValue()));
			}
			return map;
		}
		if (element.isJsonArray())
		{
			ArrayList<Object> list = new ArrayList<Object>();
			for (JsonElement item : element.getAsJsonArray())
			{
				list.add(read(item));
			}
			return list;
		}
		if (element.isJsonNull())
		{
			return null;
		}
		JsonPrimitive value = element.getAsJsonPrimitive();
		// Numbers always become Double, so a code 1000 reads back as 1000.0 and an id 12 prints as
		// "12.0"; the Object casts keep each branch's own boxed type inside the ternary.
		return value.isNumber() ? (Object) value.getAsDouble() : value.isBoolean() ? (Object) value.getAsBoolean() : value.getAsString();
	}
}
