/*
 * Only a named RequestTask: its constructor forwards message, context, layout and data.
 */
package task;

import android.content.Context;
import android.view.ViewGroup;

import callback.RequestTask;

/** Loads the buy-early items (BUYEARLY). */
public class BuyEarlyTask extends RequestTask
{
	public BuyEarlyTask(String message, Context context, ViewGroup layout, String data, boolean refresh)
	{
		super(message, context, layout, data);
	}
}
