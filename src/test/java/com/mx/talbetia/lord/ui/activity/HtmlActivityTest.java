/*
 * Checks HtmlActivity and HtmlGraphicDetailsActivity through Robolectric's ShadowWebView, which
 * records loaded URLs, clients and goBack calls instead of rendering. Page URLs are
 * ServerConfig.graphicDetailsUrl plus "uid/id/id"; MallTestCase points it at MallServer's
 * graphic/uid/ path, so s1 and g1 give …/graphic/uid/s1/id/g1. Progress and link handling are
 * driven by calling the recorded WebChromeClient and WebViewClient directly.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.mx.store6350.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import api.ServerConfig;

public class HtmlActivityTest extends MallTestCase
{
	static ShadowWebView web(Activity activity)
	{
		return shadowOf((WebView) activity.findViewById(R.id.webView));
	}

	static void pressBack(Activity activity)
	{
		// Sends only the key-down event, with no key-up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void loadsThePageWithProgressAndKeepsLinks()
	{
		String page = ServerConfig.graphicDetailsUrl + "s1/id/g1";
		HtmlActivity html = start(HtmlActivity.class, new Intent().putExtra("addressUrl", page));
		WebView view = (WebView) html.findViewById(R.id.webView);
		assertEquals(page, web(html).getLastLoadedUrl());
		View progress = html.findViewById(R.id.my_progress);
		// Progress 40 shows the bar and progress 100 hides it. isShown() also requires every
		// ancestor to be visible.
		web(html).getWebChromeClient().onProgressChanged(view, 40);
		assertTrue(progress.isShown());
		web(html).getWebChromeClient().onProgressChanged(view, 100);
		assertFalse(progress.isShown());
		String link = ServerConfig.graphicDetailsUrl + "s1/id/g2";
		// The client claims the link (returns true) and loads it in the same view, so the last
		// loaded URL becomes the link.
		assertTrue(web(html).getWebViewClient().shouldOverrideUrlLoading(view, link));
		assertEquals(link, web(html).getLastLoadedUrl());
	}

	@Test
	public void backWalksHistoryThenFinishes()
	{
		ActivityController<HtmlActivity> screen = Robolectric.buildActivity(HtmlActivity.class,
				new Intent().putExtra("addressUrl", ServerConfig.graphicDetailsUrl + "s1/id/g1")).setup();
		HtmlActivity html = screen.get();
		// Leaving the screen for a while keeps its page.
		screen.pause().stop().restart().start().resume();
		assertEquals(ServerConfig.graphicDetailsUrl + "s1/id/g1", web(html).getLastLoadedUrl());
		// setCanGoBack stands in for web history. With history, back calls goBack once and the
		// activity stays; without it, back finishes the activity.
		web(html).setCanGoBack(true);
		pressBack(html);
		assertEquals(1, web(html).getGoBackInvocations());
		assertFalse(html.isFinishing());
		web(html).setCanGoBack(false);
		pressBack(html);
		assertTrue(html.isFinishing());
	}

	@Test
	public void graphicDetailsLoadsTheGoodsPageAndBackFinishes()
	{
		// The uid and id extras form the page path: s1 and g1 give graphic/uid/s1/id/g1.
		HtmlGraphicDetailsActivity details = start(HtmlGraphicDetailsActivity.class, new Intent().putExtra("uid", "s1").putExtra("id", "g1"));
		assertEquals(ServerConfig.graphicDetailsUrl + "s1/id/g1", web(details).getLastLoadedUrl());
		details.findViewById(R.id.left_return_btn).performClick();
		assertTrue(details.isFinishing());
	}
}
