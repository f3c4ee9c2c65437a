/*
 * Builds a plain-text ACTION_SEND intent and starts it through the system chooser, with title used
 * both as the subject and as the chooser heading.
 */
package share;

import android.app.Activity;
import android.content.Intent;

/** Shares a title, a text and a link through the system share sheet. */
public class ShareHelper
{
	public static void share(Activity activity, String title, String content, String url)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The shared text is content and url joined by one space: "New shirt" and "u" give "New
		// shirt u".
		intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
