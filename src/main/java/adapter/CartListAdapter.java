/*
 * Draws cart rows whose check state and quantity come from UserSession's shared maps, keyed by the
 * goods id string rather than the row's data. The check box and the minus and plus buttons write
 * those maps, then send message 0 to the handler given at construction; the rows change only when
 * the list is redrawn. The editing flag picks between the plain "xN" quantity and the stepper.
 */
package adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.store6350.R;
import com.mx.talbetia.lord.ui.view.ViewAnimator;

import java.util.ArrayList;

import config.UserSession;
import data.DataMap;

/**
 * Rows of the cart (check, picture, name, price, number). The check state and numbers live in
 * UserSession.cartCheckedMap and cartNumberMap by goods id; each change is sent to the handler.
 * In edit mode a row shows the number stepper.
 */
public class CartListAdapter extends DataListAdapter
{
	private final Handler handler;
	/**
	 * Read on every getView call, so a change of mode shows only after the list redraws.
	 */
	public boolean editing = false;

	public CartListAdapter(Context context, ArrayList<DataMap<String, Object>> list, Handler handler)
	{
		super(context, list);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent)
	{
		if (row == null)
		{
			row = LayoutInflater.from(context).inflate(R.layout.cart_list_item, parent, false);
		}
		DataMap<String, Object> goods = list.get(position);
		final String id = goods.get("id").toString();
		// The same quantity feeds both the "x3" label and the stepper's "3".
		Integer number = UserSession.cartNumberMap.get(id);
		((TextView) row.findViewById(R.id.cart_item_name)).setText(String.valueOf(goods.get("name")));
		((TextView) row.findViewById(R.id.cart_item_price)).setText(context.getString(R.string.currency_symbol) + goods.get("price"));
		((TextView) row.findViewById(R.id.cart_item_number)).setText("x" + number);
		((TextView) row.findViewById(R.id.cart_item_count)).setText(String.valueOf(number));
		ViewAnimator.loadImage(String.valueOf(goods.get("picture")), (ImageView) row.findViewById(R.id.cart_item_pic), ImageView.ScaleType.CENTER_CROP);
		row.findViewById(R.id.cart_item_number).setVisibility(editing ? View.GONE : View.VISIBLE);
		row.findViewById(R.id.cart_item_stepper).setVisibility(editing ? View.VISIBLE : View.GONE);
		final CheckBox check = (CheckBox) row.findViewById(R.id.cart_item_check);
		// A goods id that is absent from the map shows as unchecked.
		check.setChecked(Boolean.TRUE.equals(UserSession.cartCheckedMap.get(id)));
		// Listeners are set again on each call, so a recycled row acts on its current goods id.
		check.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A CheckBox has already toggled when its click listener runs, so isChecked gives
				// the new state.
				UserSession.cartCheckedMap.put(id, check.isChecked());
				handler.sendEmptyMessage(0);
			}
		});
		row.findViewById(R.id.cart_item_minus).setOnClickListener(new StepListener(id, -1));
		row.findViewById(R.id.cart_item_plus).setOnClickListener(new StepListener(id, 1));
		return row;
	}

	/** Changes a goods' number by step, never below 1. */
	private class StepListener implements View.OnClickListener
	{
		private final String id;
		private final int step;

		StepListener(String id, int step)
		{
			this.id = id;
			this.step = step;
		}

		@Override
		public void onClick(View v)
		{
			// The lower bound keeps the quantity at 1 or more: from 1, the minus step gives max(1,
			// 0) = 1.
			UserSession.cartNumberMap.put(id, Math.max(1, UserSession.cartNumberMap.get(id) + step));
			handler.sendEmptyMessage(0);
		}
	}
}
