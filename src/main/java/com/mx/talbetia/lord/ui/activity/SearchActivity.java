package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.mx.store6350.R;

/** A keyword box: searching opens CommonGoodsListActivity in search mode; an empty keyword opens nothing. */
public class SearchActivity extends BaseActivity implements OnClickListener
{
	private EditText keywordView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_lay);
		keywordView = (EditText) findViewById(R.id.search_keyword);
		findViewById(R.id.search_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		String keyword = keywordView.getText().toString().trim();
		if (keyword.length() != 0)
		{
			Intent intent = new Intent(this, CommonGoodsListActivity.class);
			intent.putExtra("from", 1);
			intent.putExtra("wd", keyword);
			startActivity(intent);
		}
	}
}
