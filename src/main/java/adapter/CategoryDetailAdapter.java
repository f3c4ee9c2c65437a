/*
 * Shows second-level types by name and picture. Tapping one opens CommonGoodsListActivity with
 * "from" 1 and "wd" set to the type name, the same extras SearchActivity sends for a typed
 * keyword.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.store6350.R;
import com.mx.talbetia.lord.ui.activity.CommonGoodsListActivity;
import com.mx.talbetia.lord.ui.view.ViewAnimator;

import java.util.ArrayList;

import data.DataMap;

/** Second-level types (picture, name); one opens the goods search for its name. */
public class CategoryDetailAdapter extends DataListAdapter
{

	public CategoryDetailAdapter(Context context, ArrayList<DataMap<String, Object>> list)
	{
		super(context, list);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent)
	{
		if (row == null)
		{
			row = LayoutInflater.from(context).inflate(R.layout.category_detail_item, parent, false);
		}
		// Final, so the click listener set below searches this row's name; each call replaces the
		// listener, so a recycled row never keeps an old name.
		final String name = String.valueOf(list.get(position).get("name"));
		((TextView) row.findViewById(R.id.category_detail_name)).setText(name);
		ViewAnimator.loadImage(String.valueOf(list.get(position).get("picture")), (ImageView) row.findViewById(R.id.category_detail_pic), ImageView.ScaleType.CENTER_CROP);
		row.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, CommonGoodsListActivity.class);
				intent.putExtra("from", 1);
				intent.putExtra("wd", name);
				context.startActivity(intent);
			}
		});
		return row;
	}
}
