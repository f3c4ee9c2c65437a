/*
 * Has no logic beyond passing its four constructor arguments on to RequestTask.
 */
package request;

import android.content.Context;
import android.view.ViewGroup;

import callback.RequestTask;

/** Loads the mall's service contact (MALLSERVICE). */
public class MallServiceTask extends RequestTask
{
	public MallServiceTask(String message, Context context, ViewGroup layout, String data)
	{
		super(message, context, layout, data);
	}
}
