package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mx.store6350.R;

/**
 * Shows the URL from the "addressUrl" extra in a WebView with JavaScript enabled.
 */
@SuppressLint("SetJavaScriptEnabled")
public class HtmlActivity extends Activity

{
	private WebView webView;
    private RelativeLayout rootLayout;
    ProgressBar progressBar;
    

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html_layout);
		rootLayout = (RelativeLayout) findViewById(R.id.html_layout);
		progressBar = (ProgressBar) findViewById(R.id.my_progress);
		
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeCallback(this));
		webView.loadUrl(getIntent().getStringExtra("addressUrl"));
		webView.setWebViewClient(new WebViewCallback(this));
	}
	@Override
	protected void onDestroy()
	{
		// The WebView is taken out of its parent before destroy().
		if (webView != null)
		{
			rootLayout.removeView(webView);
			webView.destroy();
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back steps through web history and closes the screen only when there is none. Any other
		// key closes the screen at once.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			if (webView.canGoBack())
			{
				webView.goBack();
				
				return true;
				
			}
			else
			{
				finish();
			}
		}
		else
		{
			finish();
		}
		return false;
		
	}
	
	@Override
	protected void onPause()
	{
		if (webView != null && isFinishing())
		{
			// Leaving the screen for good wipes history, form data and cache and leaves
			// about:blank loaded. A pause that the user comes back from keeps the page.
			webView.clearHistory();
			webView.clearFormData();
			webView.clearCache(true);          
			webView.loadUrl("about:blank");
		}      
		super.onPause();

	} 

	/** Shows the load progress on my_progress, and hides it when the page is done. */
	final class WebChromeCallback extends WebChromeClient
	{
		WebChromeCallback(HtmlActivity activity)
		{
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			progressBar.setProgress(newProgress);
			progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		}
	}

	/** Keeps the links of the page inside this WebView. */
	final class WebViewCallback extends WebViewClient
	{
		WebViewCallback(HtmlActivity activity)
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
