/*
 * Lists goods in one of two modes chosen by the "from" extra: 1 sends paged HUNTGOOD searches for
 * the "wd" keyword, and 2 sends one SHOP request naming that value. Each reply goes through a
 * callback to addGoodsPage, which appends its rows to the shared UserSession.searchGoodsCache and
 * refreshes the adapter built on its first call. The loading flag says whether more search pages
 * may follow, and searching says a request is in flight. The scroll listener reads both flags
 * before asking for the next page.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.talbetia.lord.common.util.JsonUtil;
import com.mx.talbetia.lord.ui.view.ViewAnimator;
import com.mx.store6350.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import config.AppConfig;
import config.UserSession;
import adapter.GoodsAdapter;
import goodslist.ListState;
import goodslist.PageScrollListener;
import search.ShopGoodsTask;
import callback.TaskCallback;
import data.DataMap;

public class CommonGoodsListActivity extends BaseActivity implements OnClickListener
{
	private RelativeLayout leftReturnBtn;
	private TextView titleView;
	private TextView titleNameView;
	ListView goodsListView;
	ListState pageState;
	GoodsAdapter goodsAdapter;
	Button noGoodsButton;

	LinearLayout loadingLayout;
	private View loadingView;
	TextView noGoodsView;
	/**
	 * 1 means keyword search with paging and 2 means a shop's goods; any other value sends no
	 * request, so no adapter is ever set.
	 */
	int fromType;
	/**
	 * True while more search pages may follow; it starts true and is recomputed after each reply.
	 */
	boolean loading;
	/**
	 * True from sending a request until its reply is handled, so only one page is fetched at a
	 * time.
	 */
	boolean searching;
	String keyword;
	private void initViews()
	{
		leftReturnBtn = (RelativeLayout) findViewById(R.id.left_return_btn);
		leftReturnBtn.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.the_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getResources().getString(R.string.search));
		titleNameView = (TextView) findViewById(R.id.title_name);
		titleNameView.setVisibility(View.GONE);
		goodsListView = (ListView) findViewById(R.id.common_goods_listview);
		noGoodsButton =(Button) findViewById(R.id.no_goods);
		loadingView = getLayoutInflater().inflate(
				R.layout.loading_lay, null);
		loadingLayout = (LinearLayout) loadingView
				.findViewById(R.id.loading_lay);
		noGoodsView=(TextView) loadingView
				.findViewById(R.id.noGoods);
		// The footer holds the loading spinner and the noGoods end text that addGoodsPage toggles,
		// and it is added before any adapter is set.
		goodsListView.addFooterView(loadingView);
		leftReturnBtn.setOnClickListener(this);
	}
	/**
	 * The uid argument goes as "name" in the SHOP request, and the reply reaches addGoodsPage
	 * through ShopGoodsCallback.
	 */
	public void loadShopGoods(String uid,String keyword,String url,ViewGroup layout){
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", AppConfig.mid);
		params.put("name", uid);
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("request", "SHOP");
		requestMap.put("param", params);
		String data = JsonUtil.toJson(requestMap);
		ShopGoodsTask task =new ShopGoodsTask(url, this, layout, data);
		task.execute(new ShopGoodsCallback(this, task));
	}

	/**
	 * offset goes as "id" and brkeywords as "action"; the first page uses "0" and later ones use
	 * pageState.nextOffset.
	 */
	public void searchGoods(String offset, String keywords,String brkeywords,String url,ViewGroup layout){
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", AppConfig.mid);
		params.put("keyword",keywords);
		params.put("id",offset);
		params.put("action",brkeywords);
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("request", "HUNTGOOD");
		requestMap.put("param", params);
		String data = JsonUtil.toJson(requestMap);
		ShopGoodsTask task =new ShopGoodsTask(url, this, layout, data);
		task.execute(new HuntGoodsCallback(this, task));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.left_return_btn:
			{ 
			    ViewAnimator.animateClick(leftReturnBtn, 0.75f);
				finish();
				break;
			}
			default:
				break;
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_goods_lay);
		fromType = getIntent().getIntExtra("from",0);
		keyword = getIntent().getStringExtra("wd");
		 // Cleared so the first reply builds a fresh list, page state and adapter instead of
		 // appending to rows left by an earlier screen.
		 UserSession.searchGoodsCache = null;
		 loading = true;
		 searching =false;
	     this.initViews();
	     this.goodsListView.setOnScrollListener(new ListScrollListener(this));
		if(fromType==1){
		      // Marked before the first request so a bottom event during it sends no second
		      // request.
		      this.searching = true;
		     this.searchGoods("0",this.keyword,"","",(ViewGroup)this.findViewById(R.id.type_search_lay));			
		}
		else if(fromType==2){
		      this.searching = true;
		      this.loadShopGoods(this.keyword,"","",(ViewGroup)this.findViewById(R.id.type_search_lay));			
		}
	}

	/**
	 * Adds one page of goods from reply to the list. An empty page, a failure or the shop mode's
	 * single reply end the paging; no goods at all shows no_goods.
	 */
	@SuppressWarnings("unchecked")
	void addGoodsPage(DataMap<String, Object> reply)
	{
		// A screen that is gone (closed, or rebuilt on a turn) leaves the shared list to its successor.
		if (isFinishing() || isDestroyed())
		{
			return;
		}
		searching = false;
		loadingLayout.setVisibility(View.GONE);
		ArrayList<DataMap<String, Object>> rows = TaskCallback.isSuccess(reply)
				? (ArrayList<DataMap<String, Object>>) reply.get("result") : new ArrayList<DataMap<String, Object>>();
		// Only the first reply of this screen finds the cache null; later pages reuse the same
		// list object that the adapter wraps.
		if (UserSession.searchGoodsCache == null)
		{
			UserSession.searchGoodsCache = new ArrayList<DataMap<String, Object>>();
			pageState = new ListState();
			goodsAdapter = new GoodsAdapter(this, UserSession.searchGoodsCache);
			goodsListView.setAdapter(goodsAdapter);
		}
		UserSession.searchGoodsCache.addAll(rows);
		// A failed reply counts here as an empty page.
		pageState.pageLoaded(rows.size());
		goodsAdapter.notifyDataSetChanged();
		// Shop mode never loads more; search mode continues while pageState reports more.
		loading = fromType == 1 && pageState.more;
		boolean none = UserSession.searchGoodsCache.isEmpty();
		noGoodsButton.setVisibility(none ? View.VISIBLE : View.GONE);
		// Example: a search whose pages stop after 25 goods shows the end text, while an empty
		// first page shows the no_goods button instead.
		noGoodsView.setVisibility(!loading && !none ? View.VISIBLE : View.GONE);
	}

	/**
	 * Passes a HUNTGOOD reply on to addGoodsPage.
	 */
	final class HuntGoodsCallback implements TaskCallback
	{
		HuntGoodsCallback(CommonGoodsListActivity activity, ShopGoodsTask task)
		{
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			addGoodsPage(reply);
		}
	}

	/**
	 * Passes a SHOP reply on to addGoodsPage.
	 */
	final class ShopGoodsCallback implements TaskCallback
	{
		ShopGoodsCallback(CommonGoodsListActivity activity, ShopGoodsTask task)
		{
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			addGoodsPage(reply);
		}
	}

	/** In search mode, asks for the next page when the list stops at its bottom, one request at a time. */
	final class ListScrollListener extends PageScrollListener
	{
		ListScrollListener(CommonGoodsListActivity activity)
		{
		}

		@Override
		protected void onBottom()
		{
			if (fromType == 1 && loading && !searching)
			{
				// Set before the request so further bottom events are ignored until addGoodsPage
				// clears it.
				searching = true;
				loadingLayout.setVisibility(View.VISIBLE);
				searchGoods(String.valueOf(pageState.nextOffset), keyword, "", "", (ViewGroup) findViewById(R.id.type_search_lay));
			}
		}
	}
}
