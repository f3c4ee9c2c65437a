/*
 * Passes its request to RequestTask and keeps requestType in a public field, so the code that gets
 * the reply can tell the two lists apart.
 */
package task;

import android.content.Context;
import android.view.ViewGroup;

import callback.RequestTask;

/** Loads a page of a store's goods: requestType NEWGOOD or GLIST. */
public class ActionTask extends RequestTask
{
	public final String requestType;

	public ActionTask(String message, Context context, ViewGroup layout, String requestType, String data, boolean show)
	{
		super(message, context, layout, data);
		this.requestType = requestType;
	}
}
