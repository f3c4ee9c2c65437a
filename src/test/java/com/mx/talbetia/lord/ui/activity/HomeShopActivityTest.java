package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mx.store6350.R;

import java.util.List;

import org.junit.Test;

public class HomeShopActivityTest extends MallTestCase
{
	@Test
	public void startsWithItsFiveTabs()
	{
		HomeShopActivity home = start(HomeShopActivity.class, null);
		List<String> tabs = texts(home.findViewById(R.id.home_page_title).getRootView());
		for (int id : new int[] { R.string.home_page, R.string.category, R.string.brand, R.string.shopping_cart, R.string.my_center })
		{
			assertTrue(tabs.contains(home.getString(id)));
		}
	}
}
