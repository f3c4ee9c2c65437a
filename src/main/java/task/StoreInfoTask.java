/*
 * Forwards message, context, layout and data to RequestTask; the type only tells this request from
 * the others.
 */
package task;

import android.content.Context;
import android.view.ViewGroup;

import callback.RequestTask;

/** Loads a store's header and contact data (STOREINFO). */
public class StoreInfoTask extends RequestTask
{
	public StoreInfoTask(String message, Context context, ViewGroup layout, String data, boolean show)
	{
		super(message, context, layout, data);
	}
}
