/*
 * Each test starts HomeShopActivity on fixed server data and checks one area by tapping views and
 * reading started(), toasts, dialogs and UserSession. Timed behaviour is checked either by waiting
 * on real time, as for the banner turn, or by advancing the main looper's clock, as for the
 * buy-early countdown.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.store6350.R;
import com.mx.talbetia.lord.common.util.PrefsManager;
import com.mx.talbetia.sdk.qrcode.activity.BarCodeTestActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import api.ServerConfig;
import config.AppConfig;
import config.UserSession;

/** The home page of HomeShopActivity, its tab bar, the ad door and the back key. */
public class HomeShopActivityTest extends MallTestCase
{
	static String text(HomeShopActivity home, int id)
	{
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	static String screenOf(Intent intent)
	{
		// Keeps what follows the last dot: "a.b.SearchActivity" gives "SearchActivity", and a name
		// with no dot stays as it is.
		return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void startsWithItsFiveTabs()
	{
		HomeShopActivity home = start(HomeShopActivity.class, null);
		// Texts are read from the root view, so a label anywhere in the window counts.
		List<String> tabs = texts(home.findViewById(R.id.home_page_title).getRootView());
		for (int id : new int[] { R.string.home_page, R.string.category, R.string.brand, R.string.shopping_cart, R.string.my_center })
		{
			assertTrue(tabs.contains(home.getString(id)));
		}
		home.findViewById(R.id.brand_title).performClick();
		idle();
		// Tapping the brand tab records its page tag in UserSession.currentPage.
		assertEquals("brand", UserSession.currentPage);
	}

	@Test
	public void bannersShowWithDotsTurnAndOpenTheirEvent()
	{
		HomeShopActivity home = start(HomeShopActivity.class, null);
		// The banner adapter exists only after the banner reply is handled, hence the wait.
		waitFor(() -> home.bannerAdapter != null);
		assertEquals(3, home.bannerAdapter.getCount());
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewGroup);
		assertEquals(3, dots.getChildCount());
		waitFor(() -> home.bannerPager.getCurrentItem() == 1);
		// On page 1, dot 1 uses the focused drawable and dot 0 the unfocused one.
		assertEquals(R.drawable.point_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.point_unfocused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// One step every two seconds, and a swipe back to page 1 carries on to page 2, not 0.
		long turned = System.currentTimeMillis();
		waitFor(() -> home.bannerPager.getCurrentItem() == 2);
		// Timed from reaching page 1, page 2 must come within 3 s, which fits a two-second step
		// with slack.
		assertTrue(System.currentTimeMillis() - turned < 3000);
		home.bannerPager.setCurrentItem(1);
		waitFor(() -> home.bannerPager.getCurrentItem() != 1);
		// After a move by hand back to 1, the next turn lands on 2.
		assertEquals(2, home.bannerPager.getCurrentItem());
		home.bannerAdapter.items.get(1).performClick();
		Intent event = started(home);
		assertEquals("MallEventActivity", screenOf(event));
		// Tapping banner 1, the second, opens MallEventActivity with that banner's id, b2.
		assertEquals("b2", event.getStringExtra("id"));
	}

	@Test
	public void brandStreetShowsStoresThatOpenTheirPage()
	{
		HomeShopActivity home = start(HomeShopActivity.class, null);
		assertEquals("鲜果园", text(home, R.id.brand_street_name2));
		assertEquals("数码港", text(home, R.id.brand_street_name3));
		home.findViewById(R.id.brand_street_log1).performClick();
		Intent store = started(home);
		assertEquals("HomeStoreActivity", screenOf(store));
		assertEquals("优衣坊", store.getStringExtra("store_name"));
		// The store logo puts the store name in the intent and the store uid, s1, in
		// AppConfig.uid.
		assertEquals("s1", AppConfig.uid);
	}

	@Test
	public void buyEarlyCountsDownEverySecondAndOpensSnapUp()
	{
		HomeShopActivity home = start(HomeShopActivity.class, null);
		assertEquals("印花短袖T恤", text(home, R.id.start_early_describe));
		assertEquals("￥39.00", text(home, R.id.start_early_discount_price));
		String hours = text(home, R.id.start_early_hour), seconds = text(home, R.id.start_early_second);
		// The countdown starts at 11 hours in the test data.
		assertEquals("11", hours);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Advancing the main looper's clock by one second changes the seconds text, so the
		// countdown ticks on the main looper.
		assertNotEquals(seconds, text(home, R.id.start_early_second));
		home.findViewById(R.id.start_early_listening_lay).performClick();
		assertEquals("StartSnapUpActivity", screenOf(started(home)));
	}

	@Test
	public void marketingSlotsShowTheMallTypesAndOpenTheirList()
	{
		HomeShopActivity home = start(HomeShopActivity.class, null);
		assertEquals("服装", text(home, R.id.hot_market_lay_child_name1));
		assertEquals("运动", text(home, R.id.hot_market_lay_child_name5));
		// The description lists the type's sub-types, each followed by a space, so it ends in a
		// space.
		assertEquals("跑步 瑜伽 ", text(home, R.id.hot_market_lay_child_describe5));
		home.findViewById(R.id.hot_market_lay_child2).performClick();
		Intent list = started(home);
		assertEquals("ProductListActivity", screenOf(list));
		// Slot 2 opens ProductListActivity with its type id "2" as a string extra.
		assertEquals("2", list.getStringExtra("id"));
	}

	@Test
	public void goodsListPagesOnScrollUntilNoMoreAndOpensAGoods()
	{
		HomeShopActivity home = start(HomeShopActivity.class, null);
		assertEquals(8, home.goodsAdapter.getCount());
		scrollToBottom(home.homeGoodsList);
		// Pages hold 8 goods: 8 at start, 16 after one scroll.
		assertEquals(16, home.goodsAdapter.getCount());
		scrollToBottom(home.homeGoodsList);
		scrollToBottom(home.homeGoodsList);
		// The second scroll gives 24 and the third brings an empty page, so the count stays 24 and
		// the no-more view shows.
		assertEquals(24, home.goodsAdapter.getCount());
		assertEquals(View.VISIBLE, home.noGoodsView.getVisibility());
		// getView builds row 0 directly, so its click can be checked without laying the list out.
		home.goodsAdapter.getView(0, null, home.homeGoodsList).performClick();
		Intent details = started(home);
		assertEquals("GoodsDetailsActivity", screenOf(details));
		assertEquals("g1", details.getStringExtra("gid"));
	}

	@Test
	public void pullingTheListDownLoadsTheHomePageAgain()
	{
		HomeShopActivity home = start(HomeShopActivity.class, null);
		scrollToBottom(home.homeGoodsList);
		// The next page is still on its way when the list is pulled: it is dropped.
		shadowOf(home.homeGoodsList).getOnScrollListener().onScrollStateChanged(home.homeGoodsList, 0);
		home.homeGoodsList.setSelection(0);
		// Runs what is posted on the main looper so the list settles at the top before the pull.
		shadowOf(Looper.getMainLooper()).idle();
		// At the top, a downward drag from y 5 to 400 pulls the list to refresh.
		drag(home.homePullToRefresh, 50, 5, 400);
		idle();
		assertEquals(8, home.goodsAdapter.getCount());
		// After the refresh only the first 8 goods are listed, so the late page 2 was not added,
		// and goodsList starts again at g1.
		assertEquals("g1", UserSession.goodsList.get(0).get("id"));
	}

	@Test
	public void quickEntriesOpenTheirScreens()
	{
		HomeShopActivity home = start(HomeShopActivity.class, null);
		// Waits for the banner reply before tapping through the entries.
		waitFor(() -> home.bannerAdapter != null);
		int[] entries = { R.id.quick_event, R.id.quick_food, R.id.quick_message_ima, R.id.quick_qrcode_button, R.id.quick_order,
				R.id.quick_movie, R.id.quick_collection, R.id.home_shops_search_edit, R.id.home_shops_voice_search, R.id.recommended_goods };
		// entries and screens are parallel: tapping entries[i] must open screens[i]. Order and
		// collection lead to LoginActivity because no one is signed in here.
		String[] screens = { "MallEventListActivity", "HtmlActivity", "MessageBoxActivity", "BarCodeTestActivity", "LoginActivity",
				"HtmlActivity", "LoginActivity", "SearchActivity", "SearchActivity", "MallEventActivity" };
		for (int i = 0; i < entries.length; i++)
		{
			home.findViewById(entries[i]).performClick();
			assertEquals(screens[i], screenOf(started(home)));
		}
		home.findViewById(R.id.home_shops_voice_search).performClick();
		// Voice search passes from "B", which makes SearchActivity ask for speech at once.
		assertEquals("B", started(home).getStringExtra("from"));
		home.findViewById(R.id.quick_kefu).performClick();
		// With no goods involved, the dialog shows the mall's contact, phone first as
		// showContactDialog puts it.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("400-635-0000"));
		home.findViewById(R.id.brand_street_title2).performClick();
		idle();
		// The brand street heading leads to the same brand page as the brand tab.
		assertEquals("brand", UserSession.currentPage);
	}

	@Test
	public void adDoorShowsTheStoredAdAndOpensWhenPushedUp()
	{
		// Waits until the ad list is stored under the "guang_gao" preference, since the door shows
		// the stored ad when the screen starts.
		waitFor(() -> PrefsManager.getInstance().getPreferences().contains("guang_gao"));
		HomeShopActivity home = start(HomeShopActivity.class, null);
		View door = home.findViewById(R.id.myImage);
		assertTrue(door.isShown());
		// The door's first child is its picture, which must have a drawable from the stored ad.
		assertNotNull(((ImageView) ((ViewGroup) door).getChildAt(0)).getDrawable());
		home.findViewById(R.id.btn_hint).performClick();
		// The hint button opens a screen with the ad's address as addressUrl.
		assertTrue(started(home).getStringExtra("addressUrl").startsWith("http://127.0.0.1/ad/"));
		// The drag runs from 5 px above the bottom to y 5, far past a third of the door's height,
		// so the door hides itself.
		drag(door, 50, door.getHeight() - 5, 5);
		assertEquals(View.GONE, door.getVisibility());
		// A stored ad list with no ads keeps the door shut.
		PrefsManager.getInstance().getPreferences().edit().putString("guang_gao", "{\"result\":[]}").commit();
		assertEquals(View.GONE, start(HomeShopActivity.class, null).findViewById(R.id.myImage).getVisibility());
	}

	@Test
	public void firstBackPressAsksForASecond()
	{
		HomeShopActivity home = start(HomeShopActivity.class, null);
		// The first back press is consumed, returning true, and only shows the again-to-exit toast
		// with the app name in 《》 brackets.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(home.getString(R.string.again_to_exit) + "《" + home.getString(R.string.app_name) + "》", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAServerTheHomePageOpensEmpty()
	{
		String server = ServerConfig.serverUrl;
		// Nothing listens on this local port, so every request fails.
		ServerConfig.serverUrl = "http://127.0.0.1:1/";
		try
		{
			HomeShopActivity home = start(HomeShopActivity.class, null);
			assertEquals(0, home.goodsAdapter.getCount());
			assertEquals(View.GONE, home.findViewById(R.id.start_early_listening_lay).getVisibility());
			// A failed load leaves the goods list empty, hides the buy-early area and leaves
			// serviceInfo null.
			assertEquals(null, UserSession.serviceInfo);
		}
		finally
		{
			// Restored in finally, so a failed assertion does not leave later tests without a
			// server.
			ServerConfig.serverUrl = server;
		}
	}
}
