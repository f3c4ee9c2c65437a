/*
 * Builds a focusable popup from the settings layout, sized to its content, and wires only the
 * logout entry: a tap closes the popup and hands LOGOUT to the caller's Handler.
 */
package popup;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.mx.store6350.R;

import android.widget.PopupWindow;

/** The my-center settings menu; its logout entry sends LOGOUT to the handler. */
public class SettingsPopup extends PopupWindow
{
	public static final int LOGOUT = 1;

	public SettingsPopup(Activity activity, final Handler handler)
	{
		// The last argument makes the popup focusable, so it takes key input such as back while
		// open.
		super(activity.getLayoutInflater().inflate(R.layout.settings_popup, null), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		getContentView().findViewById(R.id.settings_logout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				// sendEmptyMessage queues LOGOUT; the handler acts on it later on its own thread,
				// after this click returns.
				handler.sendEmptyMessage(LOGOUT);
			}
		});
	}
}
