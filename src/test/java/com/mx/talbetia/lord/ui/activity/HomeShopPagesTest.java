/*
 * Drives the category, brand, cart and my-center tabs of HomeShopActivity against the in-JVM mall
 * server that MallTestCase starts. Each test builds the activity, clicks a tab title and calls
 * idle(), which runs the queued requests and the main looper, before it checks adapters, views and
 * started intents. Sign-in state lives in static UserSession fields, which clearSession empties
 * before every test. comeBack() replays the leave-and-return lifecycle on the same activity, so
 * the activity reloads state after a signIn or after requests posted by the test itself.
 */
package com.mx.talbetia.lord.ui.activity;

import static com.mx.talbetia.lord.ui.activity.HomeShopActivityTest.screenOf;
import static com.mx.talbetia.lord.ui.activity.HomeShopActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.mx.store6350.R;
import com.mx.talbetia.lord.common.util.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import callback.RequestTask;
import config.UserSession;

/** The category, brand, shopping cart and my center pages of HomeShopActivity. */
public class HomeShopPagesTest extends MallTestCase
{
	/**
	 * Set by open() or by a test, so that comeBack() drives the lifecycle of the same activity
	 * instance.
	 */
	ActivityController<HomeShopActivity> controller;

	HomeShopActivity open(int tab)
	{
		controller = Robolectric.buildActivity(HomeShopActivity.class).setup();
		// Drains the start-up requests before the tab click, so the idle that follows the click
		// runs only what the tab queued.
		idle();
		controller.get().findViewById(tab).performClick();
		idle();
		return controller.get();
	}

	/** The user comes back to the home screen from another one. */
	void comeBack()
	{
		// Runs the whole stop and restart path, so a reload placed in onRestart, onStart or
		// onResume all count as coming back; idle() then runs the requests those callbacks queued.
		controller.pause().stop().restart().start().resume();
		idle();
	}

	@Test
	public void categoryPageShowsTypesTheirSecondLevelAndItsGoods()
	{
		HomeShopActivity home = open(R.id.category_title);
		assertEquals(5, home.categoryList.getAdapter().getCount());
		assertEquals("T恤", home.categoryItems.get(0).get("name"));
		// A null row view is passed; the listener only needs position 2. After idle() the
		// second-level list belongs to the third type, so its first name changes from T恤 to 手机.
		home.categoryList.performItemClick(null, 2, 2);
		idle();
		assertEquals(2, home.categoryAdapter.selected);
		assertEquals("手机", home.categoryItems.get(0).get("name"));
		// Builds a fresh row for position 1 and clicks it. The goods list is opened with from=1
		// and the row's name as wd.
		home.categoryDetailAdapter.getView(1, null, home.categoryDetailList).performClick();
		Intent goods = started(home);
		assertEquals("CommonGoodsListActivity", screenOf(goods));
		assertEquals(1, goods.getIntExtra("from", 0));
		assertEquals("耳机", goods.getStringExtra("wd"));
		home.findViewById(R.id.mall_category_search_lay).performClick();
		assertEquals("SearchActivity", screenOf(started(home)));
	}

	@Test
	public void categoryPageLoadsTheTypesItselfWhenOpenedFirst()
	{
		// No idle() runs between setup and the tab click, so the click comes before the home
		// page's start-up requests. The category page has to request the types itself rather than
		// reuse data the home page would have loaded.
		controller = Robolectric.buildActivity(HomeShopActivity.class).setup();
		HomeShopActivity home = controller.get();
		home.findViewById(R.id.category_title).performClick();
		idle();
		assertEquals(5, home.categoryAdapter.getCount());
		assertEquals("T恤", home.categoryItems.get(0).get("name"));
	}

	@Test
	public void brandPageShowsRecommendationsAndPagesTheBrandList()
	{
		HomeShopActivity home = open(R.id.brand_title);
		home.findViewById(R.id.mall_brand_recommended_imag).performClick();
		assertEquals("数码港", started(home).getStringExtra("store_name"));
		assertEquals("优衣坊", text(home, R.id.brand_recommended_name1));
		assertEquals("运动派", text(home, R.id.brand_recommended_name6));
		home.findViewById(R.id.brand_recommended_lay2).performClick();
		assertEquals("鲜果园", started(home).getStringExtra("store_name"));
		// Six rows matches MallServer's SHOPLIST, which returns stores six at a time when type is
		// 0.
		assertEquals(6, home.brandAdapter.getCount());
		// Two scrolls are made. The count settles at 7 and the no-more view shows, which means
		// paging stopped at the last store.
		scrollToBottom(home.brandList);
		scrollToBottom(home.brandList);
		assertEquals(7, home.brandAdapter.getCount());
		assertEquals(View.VISIBLE, home.brandNoGoodsView.getVisibility());
		home.brandAdapter.getView(6, null, home.brandList).performClick();
		Intent store = started(home);
		assertEquals("HomeStoreActivity", screenOf(store));
		assertEquals("美妆屋", store.getStringExtra("store_name"));
	}

	@Test
	public void cartIsEmptyLoggedOutAndListsTheAddedGoodsLoggedIn() throws Exception
	{
		HomeShopActivity home = open(R.id.shopping_cart_title);
		assertEquals(View.VISIBLE, home.cartEmptyLayout.getVisibility());
		assertEquals(View.GONE, home.cartList.getVisibility());
		signIn("13900000001");
		// Each "store:goods" pair becomes one ADDCAR call. MallServer adds one per call and
		// rejects goods that the given store uid does not own, so the cart ends up with g1 at 2
		// and g9 at 1.
		for (String goods : new String[] { "s1:g1", "s1:g1", "s2:g9" })
		{
			RequestTask.post("{\"request\":\"ADDCAR\",\"param\":{\"mid\":\"6350\",\"uid\":\"" + goods.split(":")[0] + "\",\"gid\":\""
					+ goods.split(":")[1] + "\",\"token\":\"" + UserSession.userInfo.get("token") + "\"}}");
		}
		// The cart is fetched again only when the screen comes back, because the posts bypass the
		// activity.
		comeBack();
		assertEquals(View.GONE, home.cartEmptyLayout.getVisibility());
		// Two rows, not three: MallServer keeps one cart entry per goods id, with a count.
		assertEquals(2, home.cartListAdapter.getCount());
		assertEquals(2, (int) UserSession.cartNumberMap.get("g1"));
		View row = home.cartListAdapter.getView(0, null, home.cartList);
		assertEquals("x2", ((android.widget.TextView) row.findViewById(R.id.cart_item_number)).getText().toString());
		home.cartEditorLayout.performClick();
		assertEquals(home.getString(R.string.finish_edit), home.cartEditorText.getText().toString());
		row = home.cartListAdapter.getView(0, null, home.cartList);
		assertEquals(View.VISIBLE, row.findViewById(R.id.cart_item_stepper).getVisibility());
		// The plus and the check are clicked on the same row view. After idle() the count for g1
		// is 3 and only g1 is among the checked ids.
		row.findViewById(R.id.cart_item_plus).performClick();
		row.findViewById(R.id.cart_item_check).performClick();
		idle();
		assertEquals(3, (int) UserSession.cartNumberMap.get("g1"));
		assertEquals("[g1]", home.cartGoodsIds.toString());
		home.cartEditorLayout.performClick();
		assertEquals(home.getString(R.string.edit), home.cartEditorText.getText().toString());
	}

	@Test
	public void myCenterShowsTheAccountAndOrderCountsAfterSignIn()
	{
		HomeShopActivity home = open(R.id.myCenter_title);
		assertEquals(home.getString(R.string.tourists), text(home, R.id.mall_myaccount_num));
		home.findViewById(R.id.mycenter_editor_btn).performClick();
		assertEquals("LoginActivity", screenOf(started(home)));
		home.findViewById(R.id.mycenter_state_nopay).performClick();
		// Logged out, the unpaid-orders button starts no screen, so no intent is queued.
		assertEquals(null, started(home));
		signIn("13800000000");
		comeBack();
		assertEquals("13800000000", text(home, R.id.mall_myaccount_num));
		assertEquals(home.getString(R.string.set_up), text(home, R.id.mycenter_editor_btn));
		// MallServer's ORDERSTATUS counts this phone's orders by status 1, 2 and 3 as unpay, wait
		// and road. These feed the unpaid, undelivered and on-the-way counts.
		assertEquals("2", text(home, R.id.mycenter_state_nopay_num));
		assertEquals("1", text(home, R.id.mycenter_state_nodelivery_num));
		assertEquals("3", text(home, R.id.mycenter_state_nogoods_num));
		home.findViewById(R.id.mycenter_state_nogoods).performClick();
		assertEquals("3", started(home).getStringExtra("status"));
	}

	@Test
	public void logoutFromTheSettingsPopupShowsTheLoggedOutState()
	{
		// Signing in before open() means the page loads already logged in, so the popup from the
		// editor button is the settings one and not the login screen.
		signIn("13800000000");
		HomeShopActivity home = open(R.id.myCenter_title);
		assertEquals("2", text(home, R.id.mycenter_state_nopay_num));
		home.findViewById(R.id.mycenter_editor_btn).performClick();
		// The settings popup is taken from the application's shadow, because the activity holds no
		// field for it.
		PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(settings.isShowing());
		settings.getContentView().findViewById(R.id.settings_logout).performClick();
		idle();
		assertEquals(null, UserSession.userInfo);
		// The int entry kept under the phone number reads 0, the default, after logout.
		assertEquals(0, PrefsManager.getInstance().getPreferences().getInt("13800000000", 0));
		assertEquals(home.getString(R.string.tourists), text(home, R.id.mall_myaccount_num));
		assertEquals(home.getString(R.string.the_login), text(home, R.id.mycenter_editor_btn));
		for (int count : new int[] { R.id.mycenter_state_nopay_num, R.id.mycenter_state_nodelivery_num, R.id.mycenter_state_nogoods_num })
		{
			assertEquals("", text(home, count));
		}
		// The cart tab is not open, but logout has still reset its layout to the empty state.
		assertEquals(View.VISIBLE, home.cartEmptyLayout.getVisibility());
	}

	@Test
	public void aPickedPictureBecomesTheHeadPictureAndStays()
	{
		signIn("13800000000");
		HomeShopActivity home = open(R.id.myCenter_title);
		home.headImage.performClick();
		// The chooser dialog's negative button leads to the camera, which the next assertion
		// checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result is faked as an 8×8 bitmap under the "data" extra, the key that
		// ACTION_IMAGE_CAPTURE uses for its thumbnail.
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertTrue(PrefsManager.getInstance().getPreferences().getString("HeadPortrait", "").length() > 0);
		// The drawable is cleared here, so the check after comeBack() only passes if the picture
		// is restored from the HeadPortrait preference.
		home.headImage.setImageDrawable(null);
		comeBack();
		assertTrue(home.headImage.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void myCenterHeaderStretchesOnAPullAndSpringsBack()
	{
		HomeShopActivity home = open(R.id.myCenter_title);
		View scroll = home.findViewById(R.id.mall_mycenter_scrollview), header = home.findViewById(R.id.mall_mycenter_head);
		int height = header.getHeight();
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// The finger moves 200 px, from y 10 to y 210, and the header grows by 100: it stretches
		// by half the pull. ACTION_UP then restores the measured height.
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 210, 0));
		assertEquals(height + 100, header.getLayoutParams().height);
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 210, 0));
		assertEquals(height, header.getLayoutParams().height);
	}
}
