/*
 * Builds a RequestTask from context, layout and data as given, with a fixed message in place of
 * the first argument.
 */
package search;

import android.content.Context;
import android.view.ViewGroup;

import callback.RequestTask;

/** Searches goods (HUNTGOOD) or lists one shop's goods (SHOP). url is unused: requests go to ServerConfig. */
public class ShopGoodsTask extends RequestTask
{
	public ShopGoodsTask(String url, Context context, ViewGroup layout, String data)
	{
		super("", context, layout, data);
	}
}
