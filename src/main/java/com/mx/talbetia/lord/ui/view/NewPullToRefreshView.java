/*
 * Detects a downward pull on a list: onInterceptTouchEvent takes the gesture over from the list,
 * and onTouchEvent moves the content by half the pull and fires the listener on release. The
 * refreshing flag blocks a second refresh until the owner calls onHeaderRefreshComplete.
 */
package com.mx.talbetia.lord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Holds a list; pulled down while the list is at its top, it calls its header-refresh listener,
 * and stays refreshing until onHeaderRefreshComplete.
 */
public class NewPullToRefreshView extends LinearLayout
{
	/** How far, in pixels, a pull must go to refresh. */
	private static final int PULL_DISTANCE = 120;
	private OnHeaderRefreshListener headerRefreshListener;
	private boolean refreshing;
	private float startY;

	public interface OnHeaderRefreshListener
	{
		void onHeaderRefresh(NewPullToRefreshView view);
	}

	public NewPullToRefreshView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener)
	{
		headerRefreshListener = listener;
	}

	public void onHeaderRefreshComplete()
	{
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			startY = event.getY();
		}
		// Takes the gesture only after a move of more than 10 px downward while the list shows its
		// top, so taps and ordinary scrolls still reach the list.
		return event.getAction() == MotionEvent.ACTION_MOVE && event.getY() - startY > 10 && listAtTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float pulled = event.getY() - startY;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_MOVE:
			// A negative scroll shifts the content down; e.g. an 80 px pull gives scrollTo(0,
			// -40).
			scrollTo(0, -(int) Math.max(0, pulled) / 2);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			if (pulled > PULL_DISTANCE && !refreshing && headerRefreshListener != null)
			{
				refreshing = true;
				headerRefreshListener.onHeaderRefresh(this);
			}
			break;
		}
		return true;
	}

	private boolean listAtTop()
	{
		// The first child must be an AbsListView, or this cast fails.
		AbsListView list = (AbsListView) getChildAt(0);
		return list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
	}
}
