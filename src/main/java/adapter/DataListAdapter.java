/*
 * Base adapter that serves rows from a list it holds by reference, so screens can add or replace
 * entries in that list and redraw without making a new adapter.
 */
package adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import data.DataMap;

/** Base of the adapters: rows for the entries of one loaded list, which the screens extend in place. */
public abstract class DataListAdapter extends BaseAdapter
{
	protected final Context context;
	protected final ArrayList<DataMap<String, Object>> list;

	protected DataListAdapter(Context context, ArrayList<DataMap<String, Object>> list)
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids follow list order rather than the entries
		// themselves.
		return position;
	}
}
