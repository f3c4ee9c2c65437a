/*
 * Carries no behaviour of its own; message, context, layout and data go to RequestTask as given.
 */
package task;

import android.content.Context;
import android.view.ViewGroup;

import callback.RequestTask;

/** Loads a store's recommended goods (WEEK). */
public class GoodsLoadTask extends RequestTask
{
	public GoodsLoadTask(String message, Context context, ViewGroup layout, String data, boolean show)
	{
		super(message, context, layout, data);
	}
}
