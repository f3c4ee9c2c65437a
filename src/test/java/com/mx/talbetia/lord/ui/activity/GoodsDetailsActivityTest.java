/*
 * Checks GoodsDetailsActivity against fixed goods data. It covers the fields and picture dots the
 * screen shows, and how cart, favorite and buy behave when logged out, logged in, unpriced or sold
 * out. It also covers where the store name, service, graphic details and share lead. Most checks
 * open the screen by gid through open() and read started() to see which screen a tap opened.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mx.store6350.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import config.AppConfig;
import config.UserSession;

public class GoodsDetailsActivityTest extends MallTestCase
{
	GoodsDetailsActivity open(String gid)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class);
		// gid picks the goods; the tests use g1, g2, g5 and g19, each with its own case in the
		// data.
		intent.putExtra("gid", gid);
		return start(GoodsDetailsActivity.class, intent);
	}

	static String screen(Intent intent)
	{
		// Compares by full class name, where HomeShopActivityTest.screenOf keeps only the simple
		// name.
		return intent.getComponent().getClassName();
	}

	@Test
	public void showsTheGoodsWithADotPerPicture()
	{
		GoodsDetailsActivity details = open("g1");
		// Name, price with currency sign and two decimals, stock amount and store name, read in
		// that order.
		assertEquals(Arrays.asList("纯棉圆领T恤", "￥59.00", "100", "优衣坊"), Arrays.asList(details.goodsNameView.getText().toString(),
				details.priceView.getText().toString(), details.amountView.getText().toString(), details.storeNameView.getText().toString()));
		// g1 has 3 pictures, so the pager has 3 pages and the dot row has 3 dots.
		assertEquals(3, details.imagePager.getAdapter().getCount());
		ViewGroup dots = (ViewGroup) details.findViewById(R.id.viewGroup);
		assertEquals(3, dots.getChildCount());
		details.imagePager.setCurrentItem(2);
		idle();
		for (int i = 0; i < 3; i++)
		{
			// After moving to the last page, only dot 2 uses the checked drawable; the others use
			// the normal one.
			assertEquals(i == 2 ? R.drawable.ad_radio_checked : R.drawable.ad_radio_normal2,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void loggedOutActionsAskForALogin()
	{
		GoodsDetailsActivity details = open("g1");
		// With no one signed in, favorite, add to cart and buy each open LoginActivity instead of
		// acting.
		for (int id : new int[] { R.id.collection, R.id.addto_cart, R.id.buy })
		{
			details.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), screen(started(details)));
		}
	}

	@Test
	public void loggedInActionsReachTheCartFavoritesAndOrder()
	{
		// Signed in before any screen opens, so the actions below take the logged-in path.
		signIn("13800000000");
		// Favorite tapped while the goods is still loading does nothing.
		GoodsDetailsActivity loading = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("gid", "g2")).setup().get();
		loading.findViewById(R.id.collection).performClick();
		assertNull(started(loading));
		// A discounted goods: the details page sells it at the price that the cart shows.
		GoodsDetailsActivity details = open("g2");
		assertEquals("￥49.00", details.priceView.getText().toString());
		details.findViewById(R.id.addto_cart).performClick();
		// The toast comes only once the add-to-cart reply is handled, hence idle() before each
		// check.
		idle();
		assertEquals("added to cart", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.collection).performClick();
		idle();
		assertEquals("collected", ShadowToast.getTextOfLatestToast());
		// A goods with no store uid asks with an empty one, and the server's answer shows.
		details.goodsInfo.remove("uid");
		details.findViewById(R.id.addto_cart).performClick();
		idle();
		assertEquals("no such goods in this store", ShadowToast.getTextOfLatestToast());
		// uid is put back so buy can hand the store on to the order screen.
		details.goodsInfo.put("uid", "s1");
		details.findViewById(R.id.buy).performClick();
		Intent order = started(details);
		assertEquals(MyCheckOrderActivity.class.getName(), screen(order));
		// The order screen gets the goods id as "id" and the store uid as "uid".
		assertEquals(Arrays.asList("g2", "s1"), Arrays.asList(order.getStringExtra("id"), order.getStringExtra("uid")));

		HomeShopActivity home = start(HomeShopActivity.class, null);
		home.findViewById(R.id.shopping_cart_title).performClick();
		idle();
		// The cart tab lists g2 from the add above, with quantity x1 at the same 49.00 the details
		// page showed.
		assertTrue(texts(home.cartList).containsAll(Arrays.asList("条纹长袖T恤", "x1", "￥49.00")));
	}

	@Test
	public void unpricedOrSoldOutGoodsAreNotSold()
	{
		signIn("13800000000");
		// Each case is gid, the toast for add to cart and the toast for buy. g19 has no price, and
		// the two taps give different messages. g5 is out of stock, and both taps give the same
		// one.
		Object[][] cases = { { "g19", R.string.not_priced_nto_cart, R.string.toast_reminder_colourful10 },
				{ "g5", R.string.inventory_not_enough, R.string.inventory_not_enough } };
		for (Object[] c : cases)
		{
			GoodsDetailsActivity details = open((String) c[0]);
			details.findViewById(R.id.addto_cart).performClick();
			// No idle() is needed here: the toast is already shown when the click returns.
			assertEquals(details.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
			details.findViewById(R.id.buy).performClick();
			assertEquals(details.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void storeNameOpensTheStore()
	{
		// Set to another store first, so the last check proves the tap overwrote it.
		AppConfig.uid = "s3";
		GoodsDetailsActivity details = open("g1");
		details.storeNameView.performClick();
		Intent store = started(details);
		assertEquals(HomeStoreActivity.class.getName(), screen(store));
		assertEquals("优衣坊", store.getStringExtra("store_name"));
		// The tap stores the goods' own store, s1, in AppConfig.uid, where HomeStoreActivity takes
		// its store from.
		assertEquals("s1", AppConfig.uid);
	}

	@Test
	public void serviceShowsTheGoodsContactOrTheMalls()
	{
		start(HomeShopActivity.class, null);
		// The home screen loads the mall contact into serviceInfo; waiting for it gives the
		// details screen a mall contact to fall back on.
		waitFor(() -> UserSession.serviceInfo != null);
		String[][] cases = { { "g1", "0571-86350001\n杭州市上城区解放路 1 号 售后部" }, { "g2", "400-635-0000\n杭州市西湖区文三路 635 号 商城服务中心" } };
		for (String[] c : cases)
		{
			open(c[0]).findViewById(R.id.kefu).performClick();
			// g1 has a contact of its own, while g2 falls back to the mall's. The message is
			// phone, newline, address, as showContactDialog builds it.
			assertEquals(c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

	@Test
	public void graphicDetailsAndShare()
	{
		GoodsDetailsActivity details = open("g1");
		details.findViewById(R.id.graphic_details).performClick();
		Intent graphic = started(details);
		assertEquals(HtmlGraphicDetailsActivity.class.getName(), screen(graphic));
		// Graphic details gets the store uid and the goods id.
		assertEquals(Arrays.asList("s1", "g1"), Arrays.asList(graphic.getStringExtra("uid"), graphic.getStringExtra("id")));
		// Dragging a finger on past the last picture opens the graphic details once.
		details.imagePager.setCurrentItem(2, false);
		// setCurrentItem(2, false) jumps without animation to the last picture. The moves then go
		// left 30 px at a time, from x 200 to 80, 120 px in all.
		details.imagePager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 20, 0));
		for (int i = 1; i <= 4; i++)
		{
			details.imagePager.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 200 - i * 30, 20, 0));
		}
		assertEquals(HtmlGraphicDetailsActivity.class.getName(), screen(started(details)));
		// started() is now null: the drag opened the graphic details only once.
		assertNull(started(details));
		details.findViewById(R.id.right_share_btn).performClick();
		Intent share = started(details);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The share goes through a chooser whose title is the goods name, as ShareHelper gives its
		// title to createChooser.
		assertEquals("纯棉圆领T恤", share.getStringExtra(Intent.EXTRA_TITLE));
	}
}
