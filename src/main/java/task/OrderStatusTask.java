/*
 * A named RequestTask whose four constructor arguments pass straight through.
 */
package task;

import android.content.Context;
import android.view.ViewGroup;

import callback.RequestTask;

/** Loads the order counts (ORDERSTATUS). */
public class OrderStatusTask extends RequestTask
{
	public OrderStatusTask(String message, Context context, ViewGroup layout, String data)
	{
		super(message, context, layout, data);
	}
}
