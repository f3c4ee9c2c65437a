/*
 * Shows a goods item's graphic details in a WebView. The page URL is
 * ServerConfig.graphicDetailsUrl, followed by the "uid" extra, "/id/" and the "id" extra.
 * JavaScript is enabled, and links open inside the same view. The return button and the back key
 * both step back through the page history and finish the screen once none is left.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.store6350.R;

import api.ServerConfig;
import com.mx.talbetia.lord.ui.view.ViewAnimator;

public class HtmlGraphicDetailsActivity extends Activity implements
		OnClickListener {
	private RelativeLayout leftReturnBtn;
	private TextView titleView;
	private TextView titleNameView;
	private String goodsId;
	private String uid;
    private WebView webView;
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_return_btn:
			ViewAnimator.animateClick(leftReturnBtn, 0.75f);
			if (webView.canGoBack()) {
				webView.goBack();
		       } else {
				finish();
			}
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html_graphic_details);
		// Each extra is taken only when non-empty; otherwise its field stays null.
		if (getIntent().getStringExtra("uid") != null
				&& !getIntent().getStringExtra("uid").equals("")) {
			uid = getIntent().getStringExtra("uid");
		}
		if (getIntent().getStringExtra("id") != null
				&& !getIntent().getStringExtra("id").equals("")) {
			goodsId = getIntent().getStringExtra("id");
		}
		leftReturnBtn = (RelativeLayout) findViewById(R.id.left_return_btn);
		leftReturnBtn.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.the_title);
		titleView.setVisibility(View.GONE);
		titleNameView = (TextView) findViewById(R.id.title_name);
		titleNameView.setVisibility(View.VISIBLE);
		titleNameView.setText(getResources().getString(R.string.graphic_details));
		leftReturnBtn.setOnClickListener(this);
		webView=(WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Example: uid 12 and id 345 load the base URL followed by "12/id/345".
		webView.loadUrl(ServerConfig.graphicDetailsUrl + uid + "/id/" + goodsId);
		// Links tapped on the page then load in this view instead of another app.
		webView.setWebViewClient(new GraphicWebViewClient(this));

	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Any other key, or back with no history left, finishes the screen and returns false.
		if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
			webView.goBack();
			flag=true;
		}else{
			 finish();
		}
		return flag;
	}

	/** Keeps the links of the page inside this WebView. */
	final class GraphicWebViewClient extends WebViewClient
	{
		GraphicWebViewClient(HtmlGraphicDetailsActivity activity)
		{
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			return true;
		}
	}
}
