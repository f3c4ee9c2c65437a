/*
 * Lays a center-cropped picture over the whole layout and turns vertical drags into scrolling of
 * the layout's content, so the picture follows the finger upward. Press, move and release must
 * arrive in that order: startY, set on the press, is the reference for both the scroll and the
 * hide check on release.
 */
package com.mx.talbetia.lord.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** The ad door over the home screen: shows the ad picture; pushed up past a third of its height it opens and hides. */
public class PullDoorView extends RelativeLayout
{
	private final ImageView picture;
	private float startY;

	public PullDoorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		picture = new ImageView(context);
		picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(picture, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBgImage(Bitmap bitmap)
	{
		picture.setImageBitmap(bitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The scroll offset is how far the finger has risen since the press; max(0, …) keeps a
			// downward drag from scrolling the content below its rest position.
			scrollTo(0, (int) Math.max(0, startY - event.getY()));
			break;
		case MotionEvent.ACTION_UP:
			// getHeight() / 3 is integer division: on a 300-pixel view a rise of 101 pixels hides
			// it and a rise of 100 does not.
			if (startY - event.getY() > getHeight() / 3)
			{
				setVisibility(GONE);
			}
			// Runs on every release, hidden or not, so the content is back at rest if the view is
			// shown again.
			scrollTo(0, 0);
			break;
		}
		// Returning true for ACTION_DOWN is what makes the later MOVE and UP events reach this
		// view.
		return true;
	}
}
