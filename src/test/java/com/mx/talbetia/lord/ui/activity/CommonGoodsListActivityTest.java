/*
 * Tests the goods list screen reached from search, by voice and in shop mode, against fixed reply
 * data. Scrolling is driven by selecting the last row and then handing SCROLL_STATE_IDLE straight
 * to the list's own scroll listener. rows() counts goods without the footers, so the counts below
 * are pages of goods: 5 then 2 for the search, 8 for the store.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.mx.store6350.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import data.DataMap;

public class CommonGoodsListActivityTest extends MallTestCase
{
	/** Stops the list at its last row, as a user's fling does, and leaves the request waiting. */
	void stopAtBottom(CommonGoodsListActivity list)
	{
		// Selecting the last row and letting the layout run puts that row on screen, which the
		// listener checks when told the scroll stopped.
		list.goodsListView.setSelection(list.goodsListView.getCount() - 1);
		idle();
		stop(list.goodsListView);
	}

	static void stop(AbsListView view)
	{
		// Calls the scroll listener the activity installed, as the system does when a fling ends;
		// nothing scrolls, only the callback runs.
		shadowOf(view).getOnScrollListener().onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static int rows(CommonGoodsListActivity list)
	{
		// getCount includes footer rows, so they are subtracted: with one footer, a count of 6
		// means 5 goods.
		return list.goodsListView.getCount() - list.goodsListView.getFooterViewsCount();
	}

	@Test
	public void searchPagesToTheEnd()
	{
		SearchActivity search = start(SearchActivity.class, null);
		EditText box = (EditText) search.findViewById(R.id.search_keyword);
		// A keyword of only spaces is refused: no screen starts.
		box.setText("  ");
		search.findViewById(R.id.search_button).performClick();
		assertNull(started(search));
		box.setText("T恤");
		search.findViewById(R.id.search_button).performClick();
		// Starts the list with the very intent the search screen built, so its extras are tested
		// as sent.
		CommonGoodsListActivity list = start(CommonGoodsListActivity.class, started(search));
		assertEquals(5, rows(list));
		// The first page has 5 goods; stopping at the bottom sends the request for the next one.
		stopAtBottom(list);
		// A second stop while the page is on its way sends no second request.
		stop(list.goodsListView);
		// The loading footer stays up until the reply is handled in idle().
		assertTrue(list.loadingLayout.isShown());
		idle();
		// One page of 2 goods was added: 5 + 2 = 7.
		assertEquals(7, rows(list));
		stopAtBottom(list);
		idle();
		// The next request brings no goods, so the count stays 7 and the no-more view shows.
		assertEquals(7, rows(list));
		assertTrue(list.noGoodsView.isShown());
		// The no-goods button is only for a list without goods, so it stays GONE here.
		assertEquals(View.GONE, list.noGoodsButton.getVisibility());
	}

	@Test
	public void voiceSearchSearchesTheFirstTextHeard()
	{
		// from "B" makes the search screen ask for speech as soon as it starts.
		SearchActivity search = start(SearchActivity.class, new Intent().putExtra("from", "B"));
		Intent ask = started(search);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
		// A cancelled recognition starts no search.
		shadowOf(search).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertNull(started(search));
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("T恤", "题恤")));
		// Of several results only the first is searched. The list gets from as int 1, the same as
		// a typed search, and the heard text as wd.
		shadowOf(search).receiveResult(ask, Activity.RESULT_OK, heard);
		Intent list = started(search);
		assertEquals(Arrays.asList(1, "T恤"), Arrays.asList(list.getIntExtra("from", 0), list.getStringExtra("wd")));
	}

	@Test
	public void turningThePhoneWhileLoadingListsThePageOnce()
	{
		// setup() starts the screen and sends the first request; recreate() rebuilds it, as
		// turning the phone does, before that reply is handled.
		ActivityController<CommonGoodsListActivity> screen = Robolectric.buildActivity(CommonGoodsListActivity.class,
				new Intent().putExtra("from", 1).putExtra("wd", "T恤")).setup();
		screen.recreate();
		idle();
		// After the replies are handled the list holds the 5 goods once, not twice.
		assertEquals(5, rows(screen.get()));
	}

	@Test
	public void noGoodsOrAFailedSearchShowsNoGoods()
	{
		// "钢琴" finds nothing; a search without a keyword is refused by the server.
		for (Intent intent : new Intent[] { new Intent().putExtra("from", 1).putExtra("wd", "钢琴"), new Intent().putExtra("from", 1) })
		{
			// An empty result and a refused request end the same way: 0 goods, the no-goods button
			// shown and the no-more view GONE, the reverse of a list that ran out of pages.
			CommonGoodsListActivity list = start(CommonGoodsListActivity.class, intent);
			assertEquals(0, rows(list));
			assertTrue(list.noGoodsButton.isShown());
			assertEquals(View.GONE, list.noGoodsView.getVisibility());
		}
	}

	@Test
	public void shopModeListsTheStoreAndOpensARow()
	{
		// from 2 is shop mode: wd carries the store uid, not a keyword.
		CommonGoodsListActivity list = start(CommonGoodsListActivity.class, new Intent().putExtra("from", 2).putExtra("wd", "s1"));
		assertEquals(8, rows(list));
		for (int i = 0; i < 8; i++)
		{
			// Every row's uid is s1, so the list holds only that store's goods.
			assertEquals("s1", ((DataMap<?, ?>) list.goodsAdapter.getItem(i)).get("uid"));
		}
		stopAtBottom(list);
		idle();
		// The store has 8 goods: the next request brings none, and the no-more view shows.
		assertEquals(8, rows(list));
		assertTrue(list.noGoodsView.isShown());
		list.goodsListView.setSelection(0);
		idle();
		// Back at the top and laid out again, child 0 is the first goods row, and its click opens
		// that goods' details by gid.
		list.goodsListView.getChildAt(0).performClick();
		Intent details = started(list);
		assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("g1", details.getStringExtra("gid"));
		// The title bar's return button finishes the list.
		list.findViewById(R.id.left_return_btn).performClick();
		assertTrue(list.isFinishing());
	}
}
