/*
 * Turns a keyword into a goods search. The button, or a voice result, runs onClick, which starts
 * CommonGoodsListActivity with "from" 1 and "wd" set to the trimmed keyword.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.mx.store6350.R;

import java.util.List;

/**
 * A keyword box: searching opens CommonGoodsListActivity in search mode; an empty keyword opens nothing.
 * Opened for a voice search (from "B"), it asks the device's speech recogniser for the keyword first.
 */
public class SearchActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Request code that ties the recogniser's result back to this screen in onActivityResult.
	 */
	static final int VOICE_SEARCH = 1;
	private EditText keywordView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_lay);
		keywordView = (EditText) findViewById(R.id.search_keyword);
		findViewById(R.id.search_button).setOnClickListener(this);
		// The null check starts the recogniser only on first creation, not again when the activity
		// is recreated, e.g. after a rotation.
		if (savedInstanceState == null && "B".equals(getIntent().getStringExtra("from")))
		{
			startActivityForResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), VOICE_SEARCH);
		}
	}

	/** The first text that the recogniser heard is searched as a typed keyword; nothing heard leaves the box for typing. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// data may be null, so it is checked before the list is read.
		List<String> heard = data == null ? null : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		if (requestCode == VOICE_SEARCH && resultCode == RESULT_OK && heard != null && !heard.isEmpty())
		{
			keywordView.setText(heard.get(0));
			onClick(keywordView);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Trimmed, so a keyword of only spaces counts as empty.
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
