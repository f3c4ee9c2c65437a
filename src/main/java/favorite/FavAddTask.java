/*
 * Adds nothing to RequestTask: message, context, layout and request data all go to its constructor
 * as given.
 */
package favorite;

import android.content.Context;
import android.view.ViewGroup;

import callback.RequestTask;

/** Adds a goods item or a store to the favorites (AFAV). */
public class FavAddTask extends RequestTask
{
	public FavAddTask(String message, Context context, ViewGroup layout, String data)
	{
		super(message, context, layout, data);
	}
}
