/*
 * Fills store rows for a list view: each row shows the store's name and picture plus up to three
 * goods pictures from its "threegood" entry. A tap hands the whole list and the row's position to
 * ActivityNavigator.startWithData, which opens HomeStoreActivity for that store.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.store6350.R;
import com.mx.talbetia.lord.ui.activity.HomeStoreActivity;
import com.mx.talbetia.lord.ui.view.ActivityNavigator;
import com.mx.talbetia.lord.ui.view.ViewAnimator;

import java.util.ArrayList;

import data.DataMap;

/** Rows of stores (picture, name, their first goods pictures); a row opens the store. */
public class BrandListAdapter extends DataListAdapter
{
	/**
	 * Slots for the store's first goods pictures; their count caps how many goods a row can show.
	 */
	private static final int[] GOODS_VIEWS = { R.id.brand_item_goods1, R.id.brand_item_goods2, R.id.brand_item_goods3 };
	private final Activity activity;

	public BrandListAdapter(Activity activity, ArrayList<DataMap<String, Object>> list)
	{
		super(activity, list);
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View row, ViewGroup parent)
	{
		// A recycled row keeps its old content, so every view below is set again on each call.
		if (row == null)
		{
			row = activity.getLayoutInflater().inflate(R.layout.brand_list_item, parent, false);
		}
		DataMap<String, Object> store = list.get(position);
		((TextView) row.findViewById(R.id.brand_item_name)).setText(String.valueOf(store.get("app_name")));
		ViewAnimator.loadImage(String.valueOf(store.get("pic")), (ImageView) row.findViewById(R.id.brand_item_pic), ImageView.ScaleType.CENTER_CROP);
		ArrayList<DataMap<String, Object>> goods = (ArrayList<DataMap<String, Object>>) store.get("threegood");
		for (int i = 0; i < GOODS_VIEWS.length; i++)
		{
			ImageView view = (ImageView) row.findViewById(GOODS_VIEWS[i]);
			// Slots past the goods count become INVISIBLE, not GONE, so the row keeps its layout;
			// e.g. with two goods, slots 0 and 1 show and slot 2 hides.
			view.setVisibility(goods != null && i < goods.size() ? View.VISIBLE : View.INVISIBLE);
			if (view.getVisibility() == View.VISIBLE)
			{
				ViewAnimator.loadImage(String.valueOf(goods.get(i).get("picture")), view, ImageView.ScaleType.CENTER_CROP);
			}
		}
		row.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ActivityNavigator.startWithData(position, activity, HomeStoreActivity.class, "HOMESHOP", list, null);
			}
		});
		return row;
	}
}
