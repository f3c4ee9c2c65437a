/*
 * Calls onBottom each time scrolling stops with the last item on screen, footer rows included,
 * since getCount counts them. It keeps no state, so repeated stops call it again and the subclass
 * must skip them while a page loads.
 */
package goodslist;

import android.widget.AbsListView;

/** Asks for the next page when a list stops scrolling at its last row. */
public abstract class PageScrollListener implements AbsListView.OnScrollListener
{
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1)
		{
			onBottom();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	protected abstract void onBottom();
}
