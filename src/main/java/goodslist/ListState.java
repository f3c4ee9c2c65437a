/*
 * Holds the paging state of one list and applies each reply to it. addPage reads the reply's
 * "result" rows and appends them. It then calls pageLoaded, which moves the offset on by the row
 * count and clears loading. loading is set by whoever sends the request, and nothing here resets
 * the state for a new list.
 */
package goodslist;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import callback.TaskCallback;
import data.DataMap;

/** Paging of a list: the offset of the next page, whether more may come, and whether a page is on its way. */
public class ListState
{
	public int nextOffset = 0;
	public boolean more = true;
	public boolean loading = false;

	/** Counts a page of count rows in; an empty page means there is no more. */
	public void pageLoaded(int count)
	{
		nextOffset += count;
		// Any non-empty page keeps more true, even a short one, so the end is only known from a
		// later empty page: pages of 8, 8 and 0 leave nextOffset at 16 and more false.
		more = count > 0;
		loading = false;
	}

	/**
	 * Adds the page of a reply (a failed one counts as empty) to rows and its adapter, and shows
	 * the list's footer: the loading view hides, the "no more" view shows once no more may come.
	 */
	@SuppressWarnings("unchecked")
	public void addPage(DataMap<String, Object> reply, ArrayList<DataMap<String, Object>> rows, BaseAdapter adapter,
			View loadingView, View noMoreView)
	{
		// A failed reply counts as 0 rows, so besides adding nothing it also sets more to false
		// and paging stops as it does at the end.
		ArrayList<DataMap<String, Object>> page = TaskCallback.isSuccess(reply)
				? (ArrayList<DataMap<String, Object>>) reply.get("result") : new ArrayList<DataMap<String, Object>>();
		rows.addAll(page);
		pageLoaded(page.size());
		// The adapter is told after the rows and the state change, so it redraws with both.
		adapter.notifyDataSetChanged();
		loadingView.setVisibility(View.GONE);
		noMoreView.setVisibility(more ? View.GONE : View.VISIBLE);
	}
}
