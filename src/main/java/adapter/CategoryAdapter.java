/*
 * Shows first-level type names and marks the row at selected with a fixed text colour on a white
 * background; every other row gets dark grey text on a transparent background.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.store6350.R;

import java.util.ArrayList;

import data.DataMap;

/** The mall's first-level types; the picked one is highlighted. */
public class CategoryAdapter extends DataListAdapter
{
	/** Position of the picked type. */
	public int selected = 0;

	public CategoryAdapter(Context context, ArrayList<DataMap<String, Object>> list)
	{
		super(context, list);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent)
	{
		if (row == null)
		{
			row = LayoutInflater.from(context).inflate(R.layout.category_list_item, parent, false);
		}
		TextView name = (TextView) row.findViewById(R.id.category_item_name);
		name.setText(String.valueOf(list.get(position).get("name")));
		// Both colours are set on every call because a recycled row may have been the selected
		// one; callers change selected and then redraw.
		name.setTextColor(position == selected ? -10037794 : Color.DKGRAY);
		row.setBackgroundColor(position == selected ? Color.WHITE : Color.TRANSPARENT);
		return row;
	}
}
