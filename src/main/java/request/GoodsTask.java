/*
 * Gives RequestTask the message, context, layout and data it was built with; the type itself marks
 * which request this is.
 */
package request;

import android.content.Context;
import android.view.ViewGroup;

import callback.RequestTask;

/** Loads a page of the home goods list (GOODS). */
public class GoodsTask extends RequestTask
{
	public GoodsTask(String message, Context context, ViewGroup layout, String data, boolean refresh)
	{
		super(message, context, layout, data);
	}
}
