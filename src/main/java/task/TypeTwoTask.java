/*
 * A RequestTask under its own name, built from message, context, layout and data as given.
 */
package task;

import android.content.Context;
import android.view.ViewGroup;

import callback.RequestTask;

/** Loads the second level of a mall type (TYPETWO). */
public class TypeTwoTask extends RequestTask
{
	public TypeTwoTask(String message, Context context, ViewGroup layout, String data)
	{
		super(message, context, layout, data);
	}
}
