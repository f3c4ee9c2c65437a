/*
 * A ProgressDialog preset with a message; RequestTask creates one only for a non-empty message.
 */
package com.mx.talbetia.lord.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

/** A spinner with a message, shown while a request runs. */
public class LoadingDialog extends ProgressDialog
{
	public LoadingDialog(Context context, String message)
	{
		super(context);
		setMessage(message);
	}
}
