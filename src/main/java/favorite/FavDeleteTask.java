/*
 * Only names this request; the constructor hands all four arguments to RequestTask unchanged.
 */
package favorite;

import android.content.Context;
import android.view.ViewGroup;

import callback.RequestTask;

/** Removes a favorite (FAVDEL). */
public class FavDeleteTask extends RequestTask
{
	public FavDeleteTask(String message, Context context, ViewGroup layout, String data)
	{
		super(message, context, layout, data);
	}
}
