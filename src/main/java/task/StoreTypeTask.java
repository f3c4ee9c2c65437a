/*
 * Nothing beyond RequestTask: the constructor passes message, context, layout and data on
 * unchanged.
 */
package task;

import android.content.Context;
import android.view.ViewGroup;

import callback.RequestTask;

/** Loads a store's types (STORETYPE). */
public class StoreTypeTask extends RequestTask
{
	public StoreTypeTask(String message, Context context, ViewGroup layout, String data, boolean show)
	{
		super(message, context, layout, data);
	}
}
