/*
 * Its constructor hands message, context, layout and data to RequestTask and does nothing more.
 */
package task;

import android.content.Context;
import android.view.ViewGroup;

import callback.RequestTask;

/** Loads the mall's first-level types (MALLTYPE). */
public class MallTypeTask extends RequestTask
{
	public MallTypeTask(String message, Context context, ViewGroup layout, String data, boolean refresh)
	{
		super(message, context, layout, data);
	}
}
