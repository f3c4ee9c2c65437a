/*
 * Stretches a header view during a downward drag that began at the top of the scroll by changing
 * its layout height, and restores the height when the finger lifts.
 */
package com.mx.talbetia.lord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/** A ScrollView whose header (setView) stretches on a pull at the top and springs back on release. */
public class DampView extends ScrollView
{
	private View header;
	private int headerHeight;
	/**
	 * -1 means no pull is armed; a DOWN arms it only when the view is scrolled to the very top.
	 */
	private float startY = -1;

	public DampView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setView(View view)
	{
		header = view;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (header != null)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				startY = getScrollY() == 0 ? event.getY() : -1;
				headerHeight = header.getHeight();
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY >= 0 && event.getY() > startY)
				{
					// Half the pull goes into the header, so it stretches slower than the finger.
					setHeaderHeight(headerHeight + (int) (event.getY() - startY) / 2);
					// Consuming the move stops ScrollView from scrolling while the header
					// stretches; e.g. a 100 px pull on a 200 px header makes it 250 px.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (startY >= 0)
				{
					setHeaderHeight(headerHeight);
					startY = -1;
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void setHeaderHeight(int height)
	{
		header.getLayoutParams().height = height;
		header.requestLayout();
	}
}
