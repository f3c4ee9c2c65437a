/*
 * Shows goods rows with a name, a picture and a price that prefers the discount price. Tapping a
 * row opens GoodsDetailsActivity with the goods id as the "gid" extra.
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
import com.mx.talbetia.lord.ui.activity.GoodsDetailsActivity;
import com.mx.talbetia.lord.ui.view.ViewAnimator;

import java.util.ArrayList;

import data.DataMap;

/** Rows of goods (picture, name, price); a row opens GoodsDetailsActivity with its gid. */
public class GoodsAdapter extends DataListAdapter
{

	public GoodsAdapter(Context context, ArrayList<DataMap<String, Object>> list)
	{
		super(context, list);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent)
	{
		if (row == null)
		{
			row = LayoutInflater.from(context).inflate(R.layout.goods_list_item, parent, false);
		}
		// Final, so the click listener keeps this row's map. The price below falls back to "price"
		// when "dprice" is missing or parses to zero: dprice 0.0 shows price, while dprice 59.0
		// shows the currency symbol followed by 59.0.
		final DataMap<String, Object> goods = list.get(position);
		((TextView) row.findViewById(R.id.goods_item_name)).setText(String.valueOf(goods.get("name")));
		// A discounted price wins when there is one, as on the store page.
		Object price = goods.get("dprice") != null && Float.parseFloat(goods.get("dprice").toString()) != 0 ? goods.get("dprice") : goods.get("price");
		((TextView) row.findViewById(R.id.goods_item_price)).setText(context.getString(R.string.currency_symbol) + price);
		ViewAnimator.loadImage(String.valueOf(goods.get("picture")), (ImageView) row.findViewById(R.id.goods_item_pic), ImageView.ScaleType.CENTER_CROP);
		row.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, GoodsDetailsActivity.class);
				intent.putExtra("gid", goods.get("id").toString());
				context.startActivity(intent);
			}
		});
		return row;
	}
}
