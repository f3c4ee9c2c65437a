/*
 * A RequestTask under its own type; the caller supplies the SHOPPINGCAR request JSON as data.
 */
package cart;

import android.content.Context;
import android.view.ViewGroup;

import callback.RequestTask;

/** Loads the cart (SHOPPINGCAR). */
public class ShoppingCartTask extends RequestTask
{
	public ShoppingCartTask(String message, Context context, ViewGroup layout, String data)
	{
		super(message, context, layout, data);
	}
}
