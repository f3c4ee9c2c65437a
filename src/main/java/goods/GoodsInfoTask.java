/*
 * A thin RequestTask type whose constructor passes message, context, layout and data straight
 * through.
 */
package goods;

import android.content.Context;
import android.view.ViewGroup;

import callback.RequestTask;

/** Loads one goods item (GINFO). */
public class GoodsInfoTask extends RequestTask
{
	public GoodsInfoTask(String message, Context context, ViewGroup layout, String data)
	{
		super(message, context, layout, data);
	}
}
