/*
 * Sends its request through RequestTask and keeps type in a public final field, so the reply's
 * handler knows which of the two store lists it fills.
 */
package task;

import android.content.Context;
import android.view.ViewGroup;

import callback.RequestTask;

/** Loads stores (SHOPLIST): type "1" for the brand street, "0" for the brand list. */
public class ShopListTask extends RequestTask
{
	public final String type;

	public ShopListTask(String message, Context context, ViewGroup layout, String data, String type, boolean refresh)
	{
		super(message, context, layout, data);
		this.type = type;
	}
}
