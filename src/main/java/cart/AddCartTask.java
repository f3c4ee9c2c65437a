/*
 * A RequestTask under its own type; the caller supplies the ADDCAR request JSON as data.
 */
package cart;

import android.content.Context;
import android.view.ViewGroup;

import callback.RequestTask;

/** Adds one goods item to the cart (ADDCAR). */
public class AddCartTask extends RequestTask
{
	public AddCartTask(String message, Context context, ViewGroup layout, String data)
	{
		super(message, context, layout, data);
	}
}
