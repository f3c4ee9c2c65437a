/*
 * Exercises HomeStoreActivity's home, all-goods and contact pages, and its collect and section
 * buttons, for store s1 served by MallServer. @Before sets AppConfig.uid to s1, because
 * clearSession resets it to empty, and then opens the store with FROM_LAY and store_name extras.
 * The helpers reach views inside list headers and pages from a known view, and read adapter item
 * names. stopAtBottom triggers paging without running the request, so a test can choose when
 * pending pages arrive.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store6350.R;
import com.mx.talbetia.sdk.qrcode.activity.BarCodeTestActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import config.AppConfig;

public class HomeStoreActivityTest extends MallTestCase
{
	HomeStoreActivity store;

	@Before
	public void openStore()
	{
		AppConfig.uid = "s1";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeStoreActivity.class);
		intent.putExtra("FROM_LAY", "HOMESHOP");
		intent.putExtra("store_name", "优衣坊");
		store = start(HomeStoreActivity.class, intent);
	}

	/** The view with id in anchor's page or header. */
	static View find(View anchor, int id)
	{
		// Climbs from anchor until some ancestor's subtree holds id, then returns that match. A
		// view in the same list header or page can therefore be found from any view known to be in
		// it.
		while (anchor.findViewById(id) == null)
		{
			anchor = (View) anchor.getParent();
		}
		return anchor.findViewById(id);
	}

	static String text(TextView view)
	{
		return view.getText().toString();
	}

	static List<Object> names(Adapter goods)
	{
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < goods.getCount(); i++)
		{
			// Items must be Maps; the goods rows keep their name under "name".
			names.add(((Map<?, ?>) goods.getItem(i)).get("name"));
		}
		return names;
	}

	/** Stops the list at its last row without running the requests. */
	static void stopAtBottom(ListView list)
	{
		// Unlike MallTestCase.scrollToBottom, this idles only the main looper and not the paused
		// request executor. The page request queued by the scroll-state change stays pending until
		// the test calls idle().
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	void clickType(int index)
	{
		// Child index equals type index only while the gallery lays out its children in type
		// order.
		store.categoryGallery.getChildAt(index).findViewById(R.id.storehome_category_scroll_item_lay).performClick();
	}

	static String screen(Intent intent)
	{
		return intent.getComponent().getClassName();
	}

	@Test
	public void homePageShowsTheStoreAndPagesItsNewGoods()
	{
		assertEquals("优衣坊", text((TextView) find(store.homeListView, R.id.title_name)));
		assertEquals(Arrays.asList("优衣坊", "120", "8", "4", "2", "3"), Arrays.asList(text(store.headerNameText), text(store.headerFansText),
				text(store.headerAllBabyText), text(store.headerNewText), text(store.headerDiscountText), text(store.headerBroadcastText)));

		find(store.headerNameText, R.id.event_pic).performClick();
		Intent event = started(store);
		assertEquals(MallEventActivity.class.getName(), screen(event));
		assertEquals("e1", event.getStringExtra("id"));

		assertEquals(Arrays.asList("纯棉圆领T恤", "印花短袖T恤", "修身牛仔裤", "￥99.00"), Arrays.asList(text(store.recommendGoodsContent),
				text(store.recommendGoodsContent2), text(store.recommendGoodsContent3), text(store.recommendGoodsPrice3)));
		store.recommendGoodsLay2.performClick();
		Intent goods = started(store);
		assertEquals(GoodsDetailsActivity.class.getName(), screen(goods));
		assertEquals("g3", goods.getStringExtra("gid"));

		assertEquals(Arrays.asList("上衣", "裤装", "配饰"), texts(store.categoryGallery));

		// Four new goods are fewer than MallServer's NEWGOOD page of five. The scroll's next
		// request therefore brings nothing, the count stays 4 and the no-goods text shows.
		assertEquals(Arrays.asList("纯棉圆领T恤", "印花短袖T恤", "休闲工装裤", "亲子T恤套装"), names(store.homeGoodsAdapter));
		stopAtBottom(store.homeListView);
		idle();
		assertEquals(4, store.homeGoodsAdapter.getCount());
		assertEquals(View.VISIBLE, store.noGoodsText.getVisibility());
	}

	@Test
	public void allGoodsPagePagesNarrowsToATypeAndRefreshes()
	{
		store.findViewById(R.id.store_title2).performClick();
		idle();
		assertEquals(5, store.allGoodsAdapter.getCount());
		// After switching to the second tab, the first tab title falls back to the plain font
		// colour.
		assertEquals(store.getResources().getColor(R.color.font_color), ((TextView) store.findViewById(R.id.store_title)).getCurrentTextColor());
		stopAtBottom(store.allGoodsListView);
		idle();
		// 5 + 3 = 8: MallServer's GLIST pages by five, so the second page brings the remaining
		// three goods. This matches the header's count of 8.
		assertEquals(8, store.allGoodsAdapter.getCount());

		clickType(1);
		idle();
		assertEquals(Arrays.asList("修身牛仔裤", "休闲工装裤"), names(store.allGoodsAdapter));
		stopAtBottom(store.allGoodsListView);
		idle();
		assertEquals(View.VISIBLE, store.allGoodsNoGoodsText.getVisibility());

		// A 290 px pull down on the refresh view reloads the first page of the chosen type. The
		// list is back to 2 and the no-goods text is hidden again.
		drag(store.allGoodsRefreshView, 10, 10, 300);
		idle();
		assertEquals(2, store.allGoodsAdapter.getCount());
		assertEquals(View.GONE, store.allGoodsNoGoodsText.getVisibility());
	}

	/** A page still on its way when paging starts or the list is loaded anew is not mixed in. */
	@Test
	public void pagesOnTheirWayAreNotMixedIn()
	{
		store.findViewById(R.id.store_title2).performClick();
		// No idle() runs after the tab click, so the first page and the paging request are both
		// still queued. The count of 5 shows that the paging result was not appended.
		stopAtBottom(store.allGoodsListView);
		idle();
		assertEquals(5, store.allGoodsAdapter.getCount());

		// The refresh and the type change are queued together. Only the type's two goods survive,
		// so the refresh's all-goods page is dropped.
		drag(store.allGoodsRefreshView, 10, 10, 300);
		clickType(1);
		idle();
		assertEquals(Arrays.asList("修身牛仔裤", "休闲工装裤"), names(store.allGoodsAdapter));
	}

	@Test
	public void contactPageShowsTheStoreDialsAndShowsItsCode()
	{
		store.findViewById(R.id.store_title3).performClick();
		idle();
		assertEquals(Arrays.asList("舒适百搭的日常服饰。", "杭州市上城区解放路 1 号", "0571-88000001"), Arrays.asList(text(store.introduceContentText),
				text(store.introduceAddressText), text(store.serviceTelephoneText)));

		find(store.serviceTelephoneText, R.id.store_service_telephone_log).performClick();
		Intent dial = started(store);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88000001", dial.getDataString());

		find(store.serviceTelephoneText, R.id.store_qrcode_log).performClick();
		Intent code = started(store);
		assertEquals(BarCodeTestActivity.class.getName(), screen(code));
		assertEquals(Arrays.asList("s1", "优衣坊"), Arrays.asList(code.getStringExtra("uid"), code.getStringExtra("app_name")));
	}

	@Test
	public void collectAsksForALoginThenToggles()
	{
		store.collectionText.performClick();
		assertEquals(LoginActivity.class.getName(), screen(started(store)));

		signIn("13800000000");
		store.collectionText.performClick();
		idle();
		// MallServer reports fans as the store's base count plus the users who collected it, so
		// collecting turns 120 into 121 and removing returns it to 120.
		assertEquals(Arrays.asList(store.getString(R.string.already_collected), "121"), Arrays.asList(text(store.collectionText), text(store.headerFansText)));
		store.collectionText.performClick();
		idle();
		assertEquals(Arrays.asList(store.getString(R.string.focus_on), "120"), Arrays.asList(text(store.collectionText), text(store.headerFansText)));
	}

	@Test
	public void sectionsOpenTheirLists()
	{
		// Each row holds the header layout to click, the screen it must open and the FROM_LAY
		// value it must pass.
		Object[][] sections = { { R.id.storehome_header_new_lay, ProductListActivity.class, "store_new_product" },
				{ R.id.storehome_header_discount_lay, ProductListActivity.class, "store_discount_product" },
				{ R.id.storehome_header_broadcast_lay, MessageBoxActivity.class, "store_message" } };
		for (Object[] section : sections)
		{
			find(store.headerNameText, (Integer) section[0]).performClick();
			Intent intent = started(store);
			assertEquals(((Class<?>) section[1]).getName(), screen(intent));
			assertEquals(section[2], intent.getStringExtra("FROM_LAY"));
		}
	}
}
