/*
 * Shows one store in a three-page swipe view. The home page has the store header, an event banner,
 * three recommended goods, a category gallery and a paged list of new goods. A second page lists
 * all goods, optionally filtered by one category, and a third is a contact page with the store's
 * details, phone dialing and a QR code screen. Tabs and swipes move between the pages, and
 * StorePagerAdapter.setPrimaryItem starts each page's loads when it becomes the primary page,
 * guarded by the *Requested flags and by null checks on the cached results. Requests are JSON maps
 * of the form {"request": name, "param": map} sent by asynchronous tasks; their callbacks, inner
 * classes here, keep the result in the activity's fields or in UserSession's goods lists and bind
 * it to views. The collect button sends AFAV or FAVDEL, and on success the store info is loaded
 * again so the button shows the new state.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import adapter.GoodsAdapter;
import cache.DataCache;
import callback.TaskCallback;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonUtil;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.ViewAnimator;
import com.mx.talbetia.sdk.qrcode.activity.BarCodeTestActivity;
import com.mx.store6350.R;
import config.AppConfig;
import config.UserSession;
import favorite.FavAddTask;
import favorite.FavDeleteTask;
import goodslist.ListState;
import goodslist.PageScrollListener;
import data.DataMap;
import task.ActionTask;
import task.GoodsLoadTask;
import task.StoreInfoTask;
import task.StoreTypeTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The init methods look up views through each page's own inflated view rather than the activity,
 * because those views are not yet in the activity's hierarchy when looked up, and the three pages
 * reuse ids such as left_return_btn and title_name.
 */
@SuppressLint("ResourceAsColor")
public class HomeStoreActivity extends BaseActivity implements OnClickListener{
	//店铺首页
	TextView headerAllBabyText;
	TextView headerNewText;
	TextView headerDiscountText;
	TextView headerBroadcastText;
	private RelativeLayout eventPicTitleLay;	//活动图片栏
	RelativeLayout todaysRecommendationLay;	//每日推荐商品栏
	RelativeLayout recommendGoodsLay;
	RelativeLayout recommendGoodsLay2;
	RelativeLayout recommendGoodsLay3;
	private ImageView eventPic;
	ImageView recommendGoodsImage;
	ImageView recommendGoodsImage2;
	ImageView recommendGoodsImage3;
	TextView recommendGoodsContent;
	TextView recommendGoodsContent2;
	TextView recommendGoodsContent3;
	TextView recommendGoodsPrice;
	TextView recommendGoodsPrice2;
	TextView recommendGoodsPrice3;
	TextView recommendedNameText;	//推荐商品
	RelativeLayout categoryLay;	//分类栏
	LinearLayout categoryGallery;
	/**
	 * Names the page, "storehome" or "contactseller", that the next STOREINFO reply is bound to.
	 * setPrimaryItem and the collect clicks set it, and onRestart reuses the last value; it stays
	 * null until the pager first makes a page primary.
	 */
	String requestType;
private ViewPager viewPager;
	
	TextView contactNewText;
	TextView contactDiscountText;
	private RelativeLayout contactAllBabyLay;
	private RelativeLayout contactNewLay;
	private RelativeLayout contactDiscountLay;
	private RelativeLayout contactBroadcastLay;
	
	TextView introduceContentText;
	TextView introduceAddressText;
	TextView shopkeeperText;
	TextView serviceTelephoneText;
	private ImageView shopkeeperLogo;
	private ImageView serviceTelephoneLogo;
	private ImageView qrcodeLogo;
	
	/**
	 * Created by ActionCallback together with a new UserSession.newGoodsList; null until the first
	 * NEWGOOD reply arrives.
	 */
	GoodsAdapter homeGoodsAdapter;
	
	private RelativeLayout allGoodsBackLay;
	private TextView allGoodsTitle;
	ListView allGoodsListView;
	NewPullToRefreshView allGoodsRefreshView;
	/**
	 * Created by ActionCallback together with a new UserSession.allGoodsList; replaced on every
	 * reload of the all-goods list.
	 */
	GoodsAdapter allGoodsAdapter;
	private View allGoodsFooter;
	LinearLayout allGoodsLoadingLay;
	TextView allGoodsNoGoodsText;
	
	private RelativeLayout contactBackLay;
	private TextView contactTitle;
	ImageView contactLogo;
	TextView contactNameText;
	TextView contactCollectText;
	TextView contactFansText;
	TextView contactAllBabyText2;
	TextView contactBroadcastText;
	
	private TextView tabHomeText; 
	private TextView tabAllGoodsText;
	private TextView tabContactText;
	
	/**
	 * Page views in pager order; StorePagerAdapter adds and removes these same objects, so a page
	 * keeps its filled views when it is detached and attached again.
	 */
	private ArrayList<View> pageViews;
	private View homePageView;
	private View allGoodsView;
	private View contactView;
	
	private View headerView;
	private View loadingFooter;
	
	private RelativeLayout homeBackLay;	//返回键
	private TextView homeTitleText;	//title块
	TextView noGoodsText;
	LinearLayout loadingLay;
	ListView homeListView;
	NewPullToRefreshView homeRefreshView;
	ImageView headerImage;
	ImageView headerLogo;
	TextView headerNameText;
	TextView headerFansText;
	TextView collectionText;	//收藏
	private RelativeLayout allBabyLay;
	private RelativeLayout newLay;
	private RelativeLayout discountLay;
	private RelativeLayout broadcastLay;
	
	/**
	 * Title for the home page; onCreate replaces the empty default with the store_name extra
	 * before initHomePage reads it.
	 */
	private String storeName = "";
	
	/**
	 * Whether the store is collected, as last set by bindStoreInfo from the "collect" field. The
	 * collect clicks pass it to toggleCollect to choose between removing and adding; both pages
	 * share it, so the most recent bind decides.
	 */
	private boolean collected = false;

	/**
	 * Cached reply data, null until received; setPrimaryItem binds from these when a page comes
	 * back instead of asking again.
	 */
	DataMap<String, Object> storeInfo = null;
	ArrayList<DataMap<String, Object>> weekGoodsList = null;
	DataMap<String, Object> eventInfo = null;
	ArrayList<DataMap<String, Object>> storeTypeList = null;
	/**
	 * Each flag is set when its request is sent so that setPrimaryItem does not send it twice.
	 * Apart from eventInfoRequested, which loadEventBanner clears, nothing here sets them back to
	 * false, so a failed load is not asked for again by switching pages.
	 */
	boolean storeInfoRequested = false;
	boolean eventInfoRequested = false;
	boolean weekGoodsRequested = false;
	boolean storeTypeRequested = false;
	boolean newGoodsRequested = false;
	boolean pendingFirstLoad = true;
	/**
	 * Guards the first unfiltered GLIST in setPrimaryItem; CategoryItemClickListener sets it too,
	 * so its filtered load is not followed by an unfiltered one.
	 */
	boolean allGoodsLoaded = false;
	boolean refreshEnabled = true;

	/**
	 * Resets all three tab labels to the normal color and then marks the one at index with the
	 * accent color. An index outside 0..2 leaves every tab unmarked; the indices match the order
	 * of pageViews.
	 */
	private void updateTabColor(int index) {
		this.tabHomeText.setTextColor(getResources().getColor(R.color.font_color));
		this.tabAllGoodsText.setTextColor(getResources().getColor(R.color.font_color));
		this.tabContactText.setTextColor(getResources().getColor(R.color.font_color));
		switch (index) {
		case 0: 
			this.tabHomeText.setTextColor(getResources().getColor(R.color.accent));
			break;
		case 1:
			this.tabAllGoodsText.setTextColor(getResources().getColor(R.color.accent));
			break;
		case 2:
			this.tabContactText.setTextColor(getResources().getColor(R.color.accent));
			break;
		default:
			break;
		}
	}

	/**
	 * Must run before initPager, which uses viewPager. The home tab starts marked because the
	 * pager opens on page 0.
	 */
	private void initTabs() {
		this.viewPager = ((ViewPager)findViewById(R.id.store_pager));
		this.tabHomeText = ((TextView)findViewById(R.id.store_title));
		this.tabAllGoodsText = ((TextView)findViewById(R.id.store_title2));
		this.tabContactText = ((TextView)findViewById(R.id.store_title3));

		this.tabHomeText.setTextColor(getResources().getColor(R.color.accent));
		this.tabHomeText.setFocusable(true);
		this.tabHomeText.setOnClickListener(new TabClickListener(0));

		this.tabAllGoodsText.setOnClickListener(new TabClickListener(1));
		this.tabContactText.setOnClickListener(new TabClickListener(2));
	}

	/**
	 * Keeps the tab colors in step when the user swipes between pages; only the selection event is
	 * used.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			updateTabColor(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {	
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}
	
	/**
	 * Each tab label gets its own instance holding the page index to show. The color is updated
	 * right away instead of waiting for the page change.
	 */
	private class TabClickListener implements OnClickListener {
		private int tabIndex = 0;

		public TabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(this.tabIndex);
			updateTabColor(this.tabIndex);
		}
	}

	/**
	 * Inflates the home page, its list header and its loading footer as separate views with no
	 * parent, then looks up their children. The page is attached later by
	 * StorePagerAdapter.instantiateItem, and the header and footer by the list. storeName must
	 * already be set, since the title is written here.
	 */
	private void initHomePage() {
		LayoutInflater pageListInflater = getLayoutInflater();

		homePageView = pageListInflater.inflate(R.layout.store_home_page, 
				null);
		this.headerView = pageListInflater.inflate(R.layout.storehome_headlan, 
				null);
		this.loadingFooter = pageListInflater.inflate(R.layout.loading_lay, 
				null);
		
		//===================================页头数据===============================================
		homeBackLay = (RelativeLayout)homePageView.findViewById(R.id.left_return_btn);
		homeBackLay.setVisibility(View.VISIBLE);
		homeTitleText = (TextView)homePageView.findViewById(R.id.title_name);
		homeTitleText.setVisibility(View.VISIBLE);
		homeTitleText.setText(storeName);
		//===================================页底数据===============================================
		loadingLay = (LinearLayout)loadingFooter.findViewById(R.id.loading_lay);
		noGoodsText = (TextView)loadingFooter.findViewById(R.id.noGoods);
		
		//===============================首页listview数据===========================================
		homeListView = (ListView)homePageView.findViewById(R.id.storehome_lay_list);
		homeRefreshView = (NewPullToRefreshView)homePageView.findViewById(R.id.storehome_PullToRefreshView);
		// Header and footer are added before any adapter is set, as older ListView versions
		// require; ActionCallback sets the adapter when the first NEWGOOD reply arrives.
		homeListView.addHeaderView(this.headerView);
		homeListView.addFooterView(this.loadingFooter);
		// Reaching the bottom asks for the next NEWGOOD page once the first page is in.
		homeListView.setOnScrollListener(new HomeScrollListener(this));
		//===================================商店首页头部数据========================================
		//第一个头部
		headerImage = (ImageView)headerView.findViewById(R.id.storehome_header_imag);
		headerLogo = (ImageView)headerView.findViewById(R.id.storehome_header_log);
		headerNameText = (TextView)headerView.findViewById(R.id.storehome_header_name);
		headerFansText = (TextView)headerView.findViewById(R.id.storehome_header_fans);
		collectionText = (TextView)headerView.findViewById(R.id.storehome_collection);
		allBabyLay = (RelativeLayout)headerView.findViewById(R.id.storehome_header_allbaby_lay) ;
		newLay = (RelativeLayout)headerView.findViewById(R.id.storehome_header_new_lay);
		discountLay = (RelativeLayout)headerView.findViewById(R.id.storehome_header_discount_lay);
		broadcastLay = (RelativeLayout)headerView.findViewById(R.id.storehome_header_broadcast_lay);

		headerAllBabyText = (TextView)headerView.findViewById(R.id.storehome_header_allbaby);
		headerNewText = (TextView)headerView.findViewById(R.id.storehome_header_new);	
		headerDiscountText = (TextView)headerView.findViewById(R.id.storehome_header_discount);
		headerBroadcastText = (TextView)headerView.findViewById(R.id.storehome_header_broadcast);

		//头部2(活动banner图+每日推荐商品+分类+推荐商品lay)
		eventPicTitleLay  = (RelativeLayout)headerView.findViewById(R.id.event_pic_title);
		eventPic  = (ImageView)headerView.findViewById(R.id.event_pic);
		todaysRecommendationLay = (RelativeLayout)headerView.findViewById(R.id.todays_recommendation_lay);
		recommendGoodsLay = (RelativeLayout)headerView.findViewById(R.id.recommend_goods_lay);
		recommendGoodsLay2 = (RelativeLayout)headerView.findViewById(R.id.recommend_goods_lay2);
		recommendGoodsLay3 = (RelativeLayout)headerView.findViewById(R.id.recommend_goods_lay3);
		
		recommendGoodsImage = (ImageView)headerView.findViewById(R.id.recommend_goods_imag);
		recommendGoodsImage2 = (ImageView)headerView.findViewById(R.id.recommend_goods_imag2);
		recommendGoodsImage3 = (ImageView)headerView.findViewById(R.id.recommend_goods_imag3);
		
		recommendGoodsContent  = (TextView)headerView.findViewById(R.id.recommend_goods_content);
		recommendGoodsContent2  = (TextView)headerView.findViewById(R.id.recommend_goods_content2);
		recommendGoodsContent3  = (TextView)headerView.findViewById(R.id.recommend_goods_content3);
		
		recommendGoodsPrice = (TextView)headerView.findViewById(R.id.recommend_goods_price);
		recommendGoodsPrice2 = (TextView)headerView.findViewById(R.id.recommend_goods_price2);
		recommendGoodsPrice3 = (TextView)headerView.findViewById(R.id.recommend_goods_price3);
		
		categoryLay = (RelativeLayout)headerView.findViewById(R.id.category_lay);
		categoryGallery = (LinearLayout)headerView.findViewById(R.id.storehome_category_gallery);
		recommendedNameText = (TextView)headerView.findViewById(R.id.storehome_recommended_name);
		
		//===================================首页头部Listener========================================
		homeBackLay.setOnClickListener(new HomeActionListener(0));
		// Action numbers map to the switch in HomeActionListener: 0 back, 1 collect, 2 to 5 the
		// four header sections, 7 the event banner. Action 6 is used by the all-goods page.
		collectionText.setOnClickListener(new HomeActionListener(1));
		
		allBabyLay.setOnClickListener(new HomeActionListener(2));
		newLay.setOnClickListener(new HomeActionListener(3));
		discountLay.setOnClickListener(new HomeActionListener(4));
		broadcastLay.setOnClickListener(new HomeActionListener(5));
		
		eventPic.setOnClickListener(new HomeActionListener(7));
	}

	/**
	 * One listener class for all home page clicks, told apart by the action number given at
	 * construction; the constructor always replaces the initial 100.
	 */
	private class HomeActionListener implements OnClickListener
	{
		private int action = 100;

		public HomeActionListener(int action) {
			this.action = action;
		}

		@Override
		public void onClick(View v) {
			switch (this.action) {
			
			case 0:
				//顶部返回
				ViewAnimator.animateClick(homeBackLay, 0.75f);
				// Back closes the whole activity, not just the current page.
				finish();
				break;
			case 1:
				//收藏
				ViewAnimator.animateClick(collectionText, 0.9f); 
				// toggleCollect either opens the login screen or sends AFAV or FAVDEL, whose
				// callback loads the store info again. The flag keeps setPrimaryItem from sending
				// a STOREINFO of its own meanwhile.
				storeInfoRequested = true;
				 requestType = "storehome";
				 toggleCollect(collected, requestType);
				break;
			
			case 2:
				//宝贝
				ViewAnimator.animateClick(allBabyLay, 0.9f);
				// Action 1 switches to the all-goods page inside this activity; 2 to 4 start other
				// activities.
				openSection(1);
				break;
			case 3:
				//新品
				ViewAnimator.animateClick(newLay, 0.9f); 
				openSection(2);
				break;
			case 4:
				//降价
				ViewAnimator.animateClick(discountLay, 0.9f); 
				openSection(3);
				break;
			case 5:
				//消息
				ViewAnimator.animateClick(broadcastLay, 0.9f); 
				openSection(4);
				break;
			case 6:
				//商品顶部返回
				ViewAnimator.animateClick(allGoodsBackLay, 0.75f);
				finish();
				break;
			case 7:
				//视图点击
				ViewAnimator.animateClick(eventPic,  0.98f);
				// The event opens only when the banner data carries a non-empty id; with no cached
				// event the click only plays the animation.
				if (eventInfo != null && eventInfo.size() != 0 && !eventInfo.equals("") && eventInfo.get("id") != null && !eventInfo.get("id").equals("")) {
					Intent intent = new Intent();
					intent.setClass(HomeStoreActivity.this, MallEventActivity.class);
					intent.putExtra("id", eventInfo.get("id").toString());
					intent.putExtra("from", "homeStore");
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Inflates the all-goods page and its own loading footer. The list gets no adapter until
	 * ActionCallback receives the first GLIST page, and the back button reuses HomeActionListener
	 * action 6.
	 */
	private void initAllGoodsPage() {
		LayoutInflater pageListInflater = getLayoutInflater();

		allGoodsView = pageListInflater.inflate(R.layout.store_all_goods, 
				null);
		//======================================页面头部===========================================
		allGoodsBackLay = (RelativeLayout)allGoodsView.findViewById(R.id.left_return_btn);
		allGoodsBackLay.setVisibility(View.VISIBLE);
		allGoodsTitle = (TextView)allGoodsView.findViewById(R.id.title_name);
		allGoodsTitle.setVisibility(View.VISIBLE);
		allGoodsTitle.setText(getResources().getString(R.string.all_goods));
		allGoodsBackLay.setOnClickListener(new HomeActionListener(6));
		
		//=====================有关所有商品listview的数据=====================================
		allGoodsFooter = pageListInflater.inflate(R.layout.loading_lay, 
				null);
		allGoodsLoadingLay = (LinearLayout)allGoodsFooter.findViewById(R.id.loading_lay);
		allGoodsNoGoodsText = (TextView)allGoodsFooter.findViewById(R.id.noGoods);
		allGoodsRefreshView = (NewPullToRefreshView)allGoodsView.findViewById(R.id.allgoods_PullToRefreshView);
		allGoodsListView = (ListView)allGoodsView.findViewById(R.id.store_allgoods_listview);
		// As with the home list, the footer goes in before any adapter is set.
		allGoodsListView.addFooterView(this.allGoodsFooter);
		// At the bottom of this list, AllGoodsScrollListener asks for the next GLIST page with the
		// current allGoodsType filter.
		allGoodsListView.setOnScrollListener(new AllGoodsScrollListener(this));
	}
	/**
	 * Inflates the contact page and wires its clicks to ContactActionListener, with the action
	 * numbers given at the end. The text views stay empty until store info is bound, either in
	 * setPrimaryItem for page 2 or in StoreInfoCallback.
	 */
	private void initContactPage() {
		LayoutInflater pageListInflater = getLayoutInflater();
		contactView= pageListInflater
				.inflate(R.layout.store_contactseller, null);

		contactBackLay = (RelativeLayout)contactView.findViewById(R.id.left_return_btn);
		contactBackLay.setVisibility(View.VISIBLE);
		contactTitle = (TextView)contactView.findViewById(R.id.title_name);
		contactTitle.setVisibility(View.VISIBLE);
		contactTitle.setText(getResources().getString(R.string.shop_introduction));
		
		//=============================================联系卖家头部数据=================================================
		//(一)店铺头部数据
		contactLogo = (ImageView)contactView.findViewById(R.id.store_contactseller_header_log);
		contactNameText = (TextView)contactView.findViewById(R.id.store_contactseller_header_name);
		contactCollectText = (TextView)contactView.findViewById(R.id.store_collection);
		contactFansText = (TextView)contactView.findViewById(R.id.store_header_fans_num);
		contactAllBabyText2 = (TextView)contactView.findViewById(R.id.store_contactseller_allbaby);
		contactNewText = (TextView)contactView.findViewById(R.id.store_contactseller_new);
		contactDiscountText = (TextView)contactView.findViewById(R.id.store_contactseller_discount);
		contactBroadcastText= (TextView)contactView.findViewById(R.id.store_contactseller_broadcast);
		
		contactAllBabyLay= (RelativeLayout)contactView.findViewById(R.id.store_contactseller_allbaby_lay);
		contactNewLay= (RelativeLayout)contactView.findViewById(R.id.store_contactseller_new_lay);
		contactDiscountLay= (RelativeLayout)contactView.findViewById(R.id.store_contactseller_discount_lay);
		contactBroadcastLay= (RelativeLayout)contactView.findViewById(R.id.store_contactseller_broadcast_lay);

		//(二)店铺简介数据
		introduceContentText = (TextView)contactView.findViewById(R.id.store_introduce_content);
		introduceAddressText = (TextView)contactView.findViewById(R.id.store_introduce_address_content);
		shopkeeperText = (TextView)contactView.findViewById(R.id.store_shopkeeper);
		shopkeeperLogo = (ImageView)contactView.findViewById(R.id.store_shopkeeper_log);
		
		serviceTelephoneText =(TextView)contactView.findViewById(R.id.store_service_telephone);
		serviceTelephoneLogo =(ImageView)contactView.findViewById(R.id.store_service_telephone_log);
		qrcodeLogo =(ImageView)contactView.findViewById(R.id.store_qrcode_log);
		
		//===========================================================点击事件监听==================================       
        contactCollectText.setOnClickListener(new ContactActionListener(0));
        contactAllBabyLay.setOnClickListener(new ContactActionListener(1));
        contactNewLay.setOnClickListener(new ContactActionListener(2));
        contactDiscountLay.setOnClickListener(new ContactActionListener(3));
        contactBroadcastLay.setOnClickListener(new ContactActionListener(4));
        shopkeeperLogo.setOnClickListener(new ContactActionListener(5));
        serviceTelephoneLogo.setOnClickListener(new ContactActionListener(6));
        qrcodeLogo.setOnClickListener(new ContactActionListener(7));
		contactBackLay.setOnClickListener(new ContactActionListener(8));
	}
	/**
	 * Counterpart of HomeActionListener for the contact page: 0 collect, 1 to 4 the four sections,
	 * 6 dial, 7 QR code, 8 back.
	 */
	private class ContactActionListener implements OnClickListener
	{
		private int action = 100;
		
		public ContactActionListener(int action) {
			this.action = action;
		}
		
		@Override
		public void onClick(View v) {
			switch (this.action) {
			case 0:
				//收藏
				storeInfoRequested = true;
				// requestType "contactseller" travels through toggleCollect to the reload, so the
				// new collect state is bound to this page's button.
				ViewAnimator.animateClick(contactCollectText, 0.9f);  
				requestType = "contactseller";
				toggleCollect(collected, requestType);
				break;
			case 1:
				ViewAnimator.animateClick(contactAllBabyLay, 0.9f); 
				openSection(1);
				break;
			case 2:
				//点击新品
				ViewAnimator.animateClick(contactNewLay, 0.9f);  
				openSection(2);
				break;
			case 3:
				//折扣
				ViewAnimator.animateClick(contactDiscountLay, 0.9f); 
				openSection(3);
				break;
			case 4:
				//消息
				ViewAnimator.animateClick(contactBroadcastLay, 0.9f); 
				openSection(4);
				break;
			case 6:
				//电话
				ViewAnimator.animateClick(serviceTelephoneLogo, 0.9f);
				// Dials whatever number the contact page currently shows, so the button does
				// nothing until store info has filled serviceTelephoneText. ACTION_DIAL only opens
				// the dialer with the number filled in; it does not place the call.
				String telephoneStr = serviceTelephoneText.getText().toString();
				if (telephoneStr != null && !telephoneStr.equals("") && telephoneStr.length() != 0) {
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+telephoneStr));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				break;
			case 7:
				//二维码
				ViewAnimator.animateClick(qrcodeLogo, 0.8f);  
				// The QR screen gets the app's uid and the store's app_name, or an empty name when
				// store info has not arrived.
				Intent intent = new Intent(HomeStoreActivity.this, BarCodeTestActivity.class);
				intent.putExtra("uid", AppConfig.uid);
				if (storeInfo != null && storeInfo.get("app_name")!=null && !storeInfo.get("app_name").equals("")) {
					intent.putExtra("app_name", storeInfo.get("app_name").toString());
				}else{
					intent.putExtra("app_name", "");
				}
				startActivity(intent);
				break;
			case 8:
				//点击返回
				ViewAnimator.animateClick(contactBackLay, 0.75f);
				finish();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Serves the three prebuilt page views from pageViews and, through setPrimaryItem, starts the
	 * loads for whichever page becomes primary. currentPosition starts at 100, a value no page
	 * has, so the first setPrimaryItem call for page 0 counts as a change and loads the home data.
	 */
	class StorePagerAdapter extends PagerAdapter {
		String defaultTag = "storehome";
		private int currentPosition = 100;

		/**
		 * Keeps the default, which reports every page as unchanged, so notifyDataSetChanged in
		 * onStart keeps the existing page views instead of recreating them.
		 */
		@Override
		public int getItemPosition(Object object)
	    {
	      return super.getItemPosition(object);
	    }

		@Override
		public Object instantiateItem(View v, int position) {
			((ViewPager) v).addView(pageViews.get(position));
			// The view itself is the page key, which isViewFromObject compares by identity.
			return pageViews.get(position);
		}
		/**
		 * Records the page name in UserSession.currentPage and remembers the position, so later
		 * setPrimaryItem calls for the same page are ignored. A position outside 0..2 leaves
		 * currentPage as it was but still becomes currentPosition.
		 */
		public void setCurrentPage(int position) 
		{
	    	
			switch(position)
			{
			case 0:
				UserSession.currentPage = "storehome";
				break;
			case 1:
				UserSession.currentPage = "allgoods";
				break;
			case 2:
				UserSession.currentPage = "contactseller";
				break;
			}

			this.currentPosition = position;
		}

		@Override
		public void destroyItem(View v, int position, Object arg2) {
			((ViewPager) v).removeView(pageViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			return v == arg1;
		}

		@Override
		public int getCount() {
			return HomeStoreActivity.this.pageViews.size();
		}
		
		
		/**
		 * ViewPager calls this repeatedly, not only when the page changes. The early return on an
		 * unchanged position makes the loads below run once per switch to a page, and the switch
		 * on currentPosition has only a default branch, so its body runs on every change.
		 */
		@Override
		public void setPrimaryItem(View container, int position, Object object)
	    {
	      super.setPrimaryItem(container, position, object);
	      Log.i("setPrimaryItem", "position==" + position);
	      if (getCurrentPosition() == position) {
	        return;
	      }
			switch (currentPosition) {
			default:
				setCurrentPage(position);
				switch (position) {
				case 0:
					//店铺首页
				
					loadingLay.setVisibility(View.GONE);
					// Footer states are hidden on arrival; ListState.addPage receives these same
					// views when NEWGOOD pages come in.
					noGoodsText.setVisibility(View.GONE);
					//请求商店数据+活动数据+分类数据+推荐商品数据+新品数据
					if (storeInfo == null && !storeInfoRequested) {
						// On a first visit with nothing asked yet, store info is requested for the
						// home header. Otherwise the cached info is bound; while a request is
						// still outstanding storeInfo is null, nothing is bound here, and the
						// reply binds it.
						storeInfoRequested = true;
						requestType = "storehome";
						loadStoreInfo(HomeStoreActivity.this, (ViewGroup) homePageView, false, requestType);
					}else{
						requestType = "storehome";
						if (storeInfo != null && storeInfo.size() != 0) {
							bindStoreInfo(headerLogo, headerNameText, headerFansText, headerAllBabyText, headerNewText, headerDiscountText, headerBroadcastText, collectionText, storeInfo);
							if (storeInfo != null && storeInfo.size() != 0 && storeInfo.get("brand") != null && !storeInfo.get("brand").equals("")) {
								ViewAnimator.loadImage(storeInfo.get("brand").toString(), headerImage,ImageView.ScaleType.CENTER_CROP);
							}
						}
					}
					if (eventInfo == null && !eventInfoRequested) {
						eventInfoRequested = true;
						// loadEventBanner reads the cache synchronously and clears
						// eventInfoRequested again, so while eventInfo stays null each return to
						// this page reads the cache again.
						loadEventBanner();
					}
					if (weekGoodsList == null && !weekGoodsRequested) {
						weekGoodsRequested = true;
						loadWeekGoods(HomeStoreActivity.this, (ViewGroup) homePageView,  false);
					}
					if (storeTypeList == null && !storeTypeRequested) {
						storeTypeRequested = true;
						loadStoreTypes(HomeStoreActivity.this, (ViewGroup) homePageView,  false);
					}
					if (UserSession.newGoodsList == null && !newGoodsRequested) {
						newGoodsRequested = true;
						// First NEWGOOD page: category "0" and an empty action where later pages
						// send the offset. It goes straight to loadGoodsList rather than through
						// loadNextPage, so newGoodsState.loading is not set for it.
						loadGoodsList(HomeStoreActivity.this, "0", "", "NEWGOOD",  (ViewGroup) homePageView,  false);
					}
					//下拉刷新
					homeRefreshView.setOnHeaderRefreshListener(new HomeRefreshListener(this));
					break;
				case 1:
					allGoodsLoadingLay.setVisibility(View.GONE);
					allGoodsNoGoodsText.setVisibility(View.GONE);
					//请求所有商品数据
					if (UserSession.allGoodsList == null && !allGoodsLoaded) {
						// Unfiltered first GLIST page (empty id). This is skipped once a category
						// click has loaded a filtered list, since that click sets allGoodsLoaded
						// as well.
						allGoodsLoaded = true;
						loadGoodsList(HomeStoreActivity.this, "", "", "GLIST", (ViewGroup) allGoodsView,  false);
					}
					allGoodsRefreshView.setOnHeaderRefreshListener(new AllGoodsRefreshListener(this));
					break;
				case 2:
					//联系卖家
					//店铺数据
					if (storeInfo == null && !storeInfoRequested) {
						// Same pattern as page 0, bound to the contact views under requestType
						// "contactseller".
						storeInfoRequested = true;
						requestType = "contactseller";
						loadStoreInfo(HomeStoreActivity.this, (ViewGroup) contactView, false, requestType);
					}else{
						requestType = "contactseller";
						if (storeInfo != null && storeInfo.size() != 0) {
							bindStoreInfo(contactLogo, contactNameText, contactFansText, contactAllBabyText2, contactNewText, contactDiscountText, contactBroadcastText, contactCollectText, storeInfo);
							// Each detail is written only when present and non-empty, so a missing
							// field keeps the view's earlier text.
							if (storeInfo != null && storeInfo.size() != 0 && storeInfo.get("info") != null && !storeInfo.get("info").equals("")) {
								introduceContentText.setText(storeInfo.get("info").toString());
							}
							if (storeInfo != null && storeInfo.size() != 0 && storeInfo.get("address") != null && !storeInfo.get("address").equals("")) {
								introduceAddressText.setText(storeInfo.get("address").toString());
							}
							if (storeInfo != null && storeInfo.size() != 0 && storeInfo.get("phone") != null && !storeInfo.get("phone").equals("")) {
								serviceTelephoneText.setText(storeInfo.get("phone").toString());
							}
							if (storeInfo != null && storeInfo.size() != 0 && storeInfo.get("app_name") != null && !storeInfo.get("app_name").equals("")) {
								shopkeeperText.setText(storeInfo.get("app_name").toString());
							}							 
						} else {
							//没有店铺数据时重新请求
							storeInfoRequested = true;
							// Unlike page 0, missing store info here is requested again even if an
							// earlier request is still out, so that a reply tagged "contactseller"
							// fills this page.
							loadStoreInfo(HomeStoreActivity.this, (ViewGroup) contactView, false, requestType);
						}
					}
					break;
				}
			}
	    }
		public int getCurrentPosition()
	    {
	      return this.currentPosition;
	    }
	}
	
	/**
	 * The order of pageViews fixes the page indices used by the tabs, openSection and
	 * setPrimaryItem: 0 home, 1 all goods, 2 contact. It must run after the three init*Page
	 * methods, which create these views, and after initTabs, which finds viewPager.
	 */
	private void initPager() {
		pageViews = new ArrayList<View>();

		this.pageViews.add(this.homePageView);
		this.pageViews.add(this.allGoodsView);
		this.pageViews.add(this.contactView);

		this.viewPager.setAdapter(new StorePagerAdapter());

		this.viewPager.setCurrentItem(0);
		this.viewPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	/**
	 * Fills the banner from event JSON kept in DataCache rather than from a request, and returns
	 * that raw string. The banner row is shown only when the reply has code 1000 and a non-empty
	 * picture. No cache, a missing code, another code or a missing picture hides it.
	 */
	public String loadEventBanner() {
		String cached = DataCache.getEventJson();
		if ((cached != null) && (!cached.equals(""))) {
			HashMap<String, Object> reply = JsonUtil.fromJson(cached,
					new ResultTypeParser(this));
			if ((reply != null) && (reply.get("code") != null)
					&& (!reply.get("code").equals(""))) {
				// Gson reads JSON numbers into an Object map as Double, so the code is parsed
				// through Double: 1000 arrives as 1000.0 and intValue gives 1000.
				if (Double.valueOf(reply.get("code").toString())
						.intValue() == 1000) {
					DataMap<String, Object> eventMap = (DataMap<String, Object>) reply
							.get("result");
					if (this.eventInfo == null) {
						this.eventInfo = eventMap;
					} else {
						this.eventInfo.remove(this.eventInfo);
						this.eventInfo = eventMap;
					}
					if ((this.eventInfo != null)
							&& (this.eventInfo.size() != 0)
							&& (!this.eventInfo.equals(""))
							&& (this.eventInfo.get("picture") != null)
							&& (!this.eventInfo.get("picture").equals(""))) {
						this.eventPicTitleLay.setVisibility(View.VISIBLE);
						ViewAnimator.loadImage(this.eventInfo.get("picture")
								.toString(),
								this.eventPic, ImageView.ScaleType.CENTER_CROP);
					}else{
						this.eventPicTitleLay.setVisibility(View.GONE);
					}
				}else{
					this.eventPicTitleLay.setVisibility(View.GONE);
				}
			}else{
				this.eventPicTitleLay.setVisibility(View.GONE);
			}
		}else{
			this.eventPicTitleLay.setVisibility(View.GONE);
		}
		// Cleared whatever the outcome, so setPrimaryItem may call this again later while
		// eventInfo is null.
		this.eventInfoRequested = false;
		return cached;
	}
	/**
	 * Shared by both pages' section buttons. 1 switches to the all-goods page inside this activity
	 * and keeps its current category filter; 2 and 3 open the product list with a FROM_LAY naming
	 * new or discounted products; 4 opens the message box. Any other value does nothing.
	 */
	public void openSection(int i) {
		switch (i) {
		case 1:
			//查看所有商品
			this.viewPager.setCurrentItem(1);
			// Colored directly because setCurrentItem reports no page selection when page 1 is
			// already showing.
			updateTabColor(1);
			break;
		case 2:
			//新品
			Intent intent = new Intent();
			intent.setClass(this, ProductListActivity.class);
			intent.putExtra("FROM_LAY", "store_new_product");
			startActivity(intent);
			break;
		case 3:
			//特价
			intent = new Intent();
			intent.setClass(this, ProductListActivity.class);
			intent.putExtra("FROM_LAY", "store_discount_product");
			startActivity(intent);
			break;
		case 4:
			//消息
			intent = new Intent();
			intent.setClass(this, MessageBoxActivity.class);
			intent.putExtra("FROM_LAY", "store_message");
			startActivity(intent);
			break;
		}
	}
	/**
	 * The layout is made visible even when goods is empty; in that case no text, image or
	 * click listener is set. index must be below goods.size().
	 */
	public void bindGoodsItem(final Context context, final int index, ImageView image, TextView content, TextView price,
			RelativeLayout itemLay, final ArrayList<DataMap<String, Object>> goods) {
		itemLay.setVisibility(View.VISIBLE);
		// With a non-empty list, each field is written only when that goods has it; missing fields
		// keep the slot's earlier content.
		if (goods != null && goods.size() != 0 && !goods.equals("")) {
			if (goods.get(index).get("picture") != null && !goods.get(index).get("picture").equals("") && goods.get(index).get("picture").toString().length() != 0) {
				ViewAnimator.loadImage(goods.get(index).get("picture").toString(), image,ImageView.ScaleType.CENTER_CROP);
			}
			if (goods.get(index).get("name") != null && !goods.get(index).get("name").equals("") && goods.get(index).get("name").toString().length() != 0 ) {
				content.setText(goods.get(index).get("name").toString());
			}
			// The price prefers dprice unless it is zero. With dprice "0" and price "59" the slot
			// shows the currency symbol followed by 59; with dprice "39.9" it shows 39.9 whatever
			// price is. Float.parseFloat throws on a dprice that is not a number.
			if (goods.get(index).get("dprice") != null && !goods.get(index).get("dprice").equals("") && goods.get(index).get("dprice").toString().length() != 0 && Float.parseFloat(goods.get(index).get("dprice").toString()) != 0) {
				price.setText(context.getResources().getString(R.string.currency_symbol) + goods.get(index).get("dprice").toString());
			}else if (goods.get(index).get("price") != null && goods.get(index).get("price").toString().length() != 0 && !goods.get(index).get("price").toString().equals("")) {
				price.setText(context.getResources().getString(R.string.currency_symbol) + goods.get(index).get("price").toString());
			}
			// The listener keeps the list and index and opens the goods at that index when
			// clicked.
			itemLay.setOnClickListener(new GoodsItemClickListener(this, goods, index, itemLay, context));
		}
	}
	/**
	 * Sends {"request":"WEEK","param":{"uid":...}}. The callback receives the task itself. This
	 * load is gated by weekGoodsRequested.
	 */
	public void loadWeekGoods(Context context, ViewGroup dialogView, boolean show) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.uid);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "WEEK");
		request.put("param", params);
		String json = JsonUtil.toJson(request);
		GoodsLoadTask task = new GoodsLoadTask("", context, dialogView, json, show);
		// The callback stores the reply in weekGoodsList and binds at most three recommended
		// slots.
		task.execute(new GoodsLoadCallback(this, task, context));
	}
	/**
	 * Sends STOREINFO for the app's mid and uid. The token comes from UserSession.userInfo when
	 * present and non-empty, otherwise "" is sent. requestType only travels to StoreInfoCallback,
	 * where it picks the page to bind.
	 */
	public void loadStoreInfo(Context context, ViewGroup dialogView, boolean show,
			String requestType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mid", AppConfig.mid);
		params.put("uid", AppConfig.uid);
		if ((UserSession.userInfo != null)
				&& (UserSession.userInfo.get("token") != null)
				&& (UserSession.userInfo.get("token").length() != 0))
			params.put("token", UserSession.userInfo.get("token"));
		else {
			params.put("token","");
		}
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "STOREINFO");
		request.put("param", params);
		String json = JsonUtil.toJson(request);
		StoreInfoTask task = new StoreInfoTask("", context, dialogView, json, show);
		task.execute(new StoreInfoCallback(this, task, requestType, context));
	}
	/**
	 * Builds a NEWGOOD or GLIST request. cid goes out as "id" ("0" for the home list, "" or a type
	 * id for all goods) and type as "action", which loadNextPage fills with the paging offset.
	 * requestType is also handed to the task and decides which list ActionCallback fills.
	 */
	public void loadGoodsList(Context context, String cid, String type,
			String requestType, ViewGroup dialogView, boolean show) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.uid);
		params.put("mid", AppConfig.mid);
		params.put("id", cid);
		params.put("action", type);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", requestType);
		request.put("param", params);
		String json = JsonUtil.toJson(request);
		ActionTask task = new ActionTask("", context, dialogView, requestType, json,
				show);
		// ActionCallback takes the current ListState when built here. A reloadGoods must therefore
		// replace the state before calling this, and a reply for a replaced state is ignored.
		task.execute(new ActionCallback(this, requestType, context, task, show));
	}
	/**
	 * Rebuilds the gallery from scratch: earlier items are removed so a repeated STORETYPE reply
	 * adds no duplicates. One item view per type is then inflated against the gallery for its
	 * layout params, without attaching, and added. Picture and name are set only when present, and
	 * every item gets a click listener with its index.
	 */
	public void bindCategoryGallery(Context context,
			ArrayList<DataMap<String, Object>> typeGoodsList, LinearLayout gallery) {
		gallery.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < typeGoodsList.size(); i++) {
			View itemView = inflater.inflate(
					R.layout.storehome_category_lay_scroll_item, gallery,
					false);
			RelativeLayout itemLay = (RelativeLayout) itemView
					.findViewById(R.id.storehome_category_scroll_item_lay);
			ImageView itemImage = (ImageView) itemView
					.findViewById(R.id.storehome_category_gallery_image);
			TextView itemText = (TextView) itemView
					.findViewById(R.id.storehome_category_gallery_text);
			if ((typeGoodsList != null) && (typeGoodsList.size() != 0)
					&& (typeGoodsList.get(i).get("picture") != null)
					&& (!typeGoodsList.get(i).get("picture")
							.equals(""))
					&& (typeGoodsList.get(i).get("picture").toString()
							.length() != 0)) {
				ViewAnimator.loadImage(typeGoodsList.get(i).get("picture")
						.toString(), itemImage, ImageView.ScaleType.CENTER_CROP);
			}
			if ((typeGoodsList != null) && (typeGoodsList.size() != 0)
					&& (typeGoodsList.get(i).get("name") != null)
					&& (!typeGoodsList.get(i).get("name").equals(""))
					&& (typeGoodsList.get(i).get("name").toString().length() != 0))
				itemText.setText(typeGoodsList.get(i).get("name")
						.toString());
			itemLay.setOnClickListener(new CategoryItemClickListener(
					this, typeGoodsList, i, itemView, context));
			gallery.addView(itemView);
		}
	}
	/**
	 * Used for both the home header and the contact page, which pass their own views. Each text or
	 * count is set only when its field is present and non-empty; otherwise the view keeps its
	 * earlier value. Exactly "Y" in collect sets collected and shows the grey already-collected
	 * style; any other value, or none, clears collected and shows the follow style.
	 */
	public void bindStoreInfo(ImageView logo, TextView nameView,
			TextView fansCountView, TextView allbabyCountView,
			TextView newCountView, TextView discountCountView,
			TextView eventCountView, TextView collectView,
			DataMap<String, Object> store) {
		if ((store != null) && (store.size() != 0)
				&& (!store.equals(""))) {
			if ((store.get("pic") != null)
					&& (!store.get("pic").equals(""))
					&& (store.get("pic").toString().length() != 0)) {
				ViewAnimator.loadImage(store.get("pic").toString(),
						logo, ImageView.ScaleType.FIT_CENTER);
			}
			if ((store.get("app_name") != null)
					&& (!store.get("app_name").equals(""))
					&& (store.get("app_name").toString().length() != 0))
				nameView.setText(store.get("app_name")
						.toString());
			if ((store.get("fans") != null)
					&& (!store.get("fans").equals(""))
					&& (store.get("fans").toString().length() != 0))
				fansCountView.setText(store.get("fans").toString());
			if ((store.get("goods") != null)
					&& (!store.get("goods").equals(""))
					&& (store.get("goods").toString().length() != 0))
				allbabyCountView.setText(store.get("goods")
						.toString());
			if ((store.get("newIn") != null)
					&& (!store.get("newIn").equals(""))
					&& (store.get("newIn").toString().length() != 0))
				newCountView.setText(store.get("newIn").toString());
			if ((store.get("discount") != null)
					&& (!store.get("discount").equals(""))
					&& (store.get("discount").toString().length() != 0))
				discountCountView.setText(store.get("discount")
						.toString());
			if ((store.get("news") != null)
					&& (!store.get("news").equals(""))
					&& (store.get("news").toString().length() != 0))
				eventCountView.setText(store.get("news")
						.toString());
			if ((store.get("collect") != null)
					&& (!store.get("collect").equals(""))
					&& (store.get("collect").toString().length() != 0)
					&& (store.get("collect").toString().equals("Y"))) {
				collected = true;
				Drawable icon = getResources().getDrawable(
						R.drawable.haveyes);
				// setCompoundDrawables draws a drawable at its bounds, so the bounds are first set
				// to its own minimum size.
				icon.setBounds(0, 0,
						icon.getMinimumWidth(),
						icon.getMinimumHeight());
				collectView.setCompoundDrawables(icon, null, null,
						null);
				collectView.setText(getResources().getString(
						R.string.already_collected));
				collectView.setTextColor(Color.parseColor("#838281"));
				collectView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_corner4));
			} else {
				collected = false;
				Drawable icon = getResources().getDrawable(
						R.drawable.focuson);
				icon.setBounds(0, 0,
						icon.getMinimumWidth(),
						icon.getMinimumHeight());
				collectView.setCompoundDrawables(icon, null, null,
						null);
				collectView.setText(getResources()
						.getString(R.string.focus_on));
				collectView.setTextColor(Color.parseColor("#ffffff"));
				collectView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ellipse_red_background_bg2));
			}
		}
	}
	/**
	 * flag is the current collected state. When it is set and requestType is "storehome", a FAVDEL
	 * request with type "2" is sent. When it is clear, a user without a token is sent to login,
	 * and a logged-in user gets an AFAV request with the same parameters. The store goes out as
	 * mid with the uid as "oid", and each task's callback loads the store info again for
	 * requestType on success.
	 */
	public void toggleCollect(boolean flag, String requestType) {
		if (flag) {
			if (requestType.equals("storehome")) {
				HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("mid", AppConfig.mid);
				paramMap.put("oid", AppConfig.uid);
				paramMap.put("type", "2");
				paramMap.put("token", UserSession.userInfo.get("token"));
				HashMap<String, Object> request = new HashMap<String, Object>();
				request.put("request", "FAVDEL");
				request.put("param", paramMap);
				String json = JsonUtil.toJson(request);
				new FavDeleteTask("", this, null, json).execute(new FavDeleteCallback(this, requestType));
			}
		} else if ((UserSession.userInfo == null)
				|| (UserSession.userInfo.get("token") == null)
				|| (UserSession.userInfo.get("token").length() == 0)) {
			// from tells the login screen which activity opened it; when this activity comes back,
			// onRestart loads the store info again.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("from", "HomeStoreActivity");
			startActivity(intent);
		} else {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("mid", AppConfig.mid);
			paramMap.put("oid", AppConfig.uid);
			paramMap.put("type", "2");
			paramMap.put("token", UserSession.userInfo.get("token"));
			HashMap<String, Object> request = new HashMap<String, Object>();
			request.put("request", "AFAV");
			request.put("param", paramMap);
			String json = JsonUtil.toJson(request);
			new FavAddTask("", this, null, json).execute(new FavAddCallback(this, requestType));
		}
	}
	/**
	 * Sends STORETYPE for the uid; StoreTypeCallback fills the category gallery from the reply.
	 */
	public void loadStoreTypes(Context context, ViewGroup dialogView, boolean show) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.uid);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "STORETYPE");
		request.put("param", params);
		String json = JsonUtil.toJson(request);
		StoreTypeTask task = new StoreTypeTask("", context, dialogView, json, show);
		task.execute(new StoreTypeCallback(this, task, context));
	}
	/**
	 * Every view id falls to default, so this does nothing; all clicks go through the dedicated
	 * listener classes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	/**
	 * Clears the static goods lists first, because setPrimaryItem and the scroll listeners treat
	 * null as not loaded; lists left from another store would otherwise be shown and not reloaded.
	 * The rest runs in dependency order: initTabs finds viewPager, the store name is read before
	 * initHomePage writes the title, and initPager needs all three page views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_store);
		UserSession.allGoodsList = null;
		UserSession.newGoodsList = null;
		initTabs();
		String name = getIntent().getStringExtra("store_name");
		if (name != null && !name.equals("") && name.length() != 0) {
			storeName = name;
		}
		initHomePage();
		initAllGoodsPage();
		initContactPage();
		initPager();
	}
	
	@Override
	protected void onRestart() {
		// Loads store info again when the activity comes back, so a collect change made meanwhile,
		// for example after logging in from toggleCollect, shows up. It binds to the page last
		// named in requestType; with a null requestType, StoreInfoCallback binds the home header.
		super.onRestart();
		//请求商店数据
		loadStoreInfo(this, null, true, requestType);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Since getItemPosition reports every page unchanged, the page views are kept as they are.
		this.viewPager.getAdapter().notifyDataSetChanged();
	}

	/** Paging of the new goods (home page) and all goods lists. */
	ListState newGoodsState = new ListState(), allGoodsState = new ListState();
	/** The store type that the all-goods page shows; "" for all. */
	String allGoodsType = "";

	/** Asks for the next page of NEWGOOD (the home list) or GLIST (all goods), one at a time. */
	void loadNextPage(String requestType)
	{
		// Any requestType other than "NEWGOOD" is treated as GLIST. A request goes out only when
		// the state has no page in flight and still expects more, and loading is set before
		// sending, so a second bottom-scroll during the load is ignored.
		boolean home = requestType.equals("NEWGOOD");
		ListState state = home ? newGoodsState : allGoodsState;
		if (!state.loading && state.more)
		{
			state.loading = true;
			(home ? loadingLay : allGoodsLoadingLay).setVisibility(View.VISIBLE);
			// The home list always asks for category "0" and the all-goods list for the current
			// allGoodsType; nextOffset goes out as the action value.
			loadGoodsList(this, home ? "0" : allGoodsType, String.valueOf(state.nextOffset), requestType,
					(ViewGroup) (home ? homePageView : allGoodsView), false);
		}
	}

	/** Drops a goods list and loads it again from its first page. */
	void reloadGoods(String requestType)
	{
		// Nulling the list makes ActionCallback create a fresh list and adapter for the first
		// reply. The new ListState object makes any reply still in flight for the old one fail
		// ActionCallback's identity check and be dropped. The first page is then asked for through
		// loadNextPage, under the new state's guards.
		if (requestType.equals("NEWGOOD"))
		{
			UserSession.newGoodsList = null;
			newGoodsState = new ListState();
		}
		else
		{
			UserSession.allGoodsList = null;
			allGoodsState = new ListState();
		}
		loadNextPage(requestType);
	}

	/** Adds a page of NEWGOOD or GLIST to its list, with the footer's loading and "no more" states. */
	final class ActionCallback implements TaskCallback
	{
		/**
		 * The request name, which decides the list and views a reply goes to.
		 */
		private final String requestType;
		/** The paging that asked; a reload replaces it, and a page for the old one is dropped. */
		private final ListState state;

		ActionCallback(HomeStoreActivity activity, String requestType, Context context, ActionTask task, boolean show)
		{
			this.requestType = requestType;
			// Captured when the request is sent, not when the reply arrives.
			state = requestType.equals("NEWGOOD") ? newGoodsState : allGoodsState;
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			// A reloadGoods between request and reply has replaced the state, so this page belongs
			// to the old list and is discarded.
			if (state != (requestType.equals("NEWGOOD") ? newGoodsState : allGoodsState))
			{
				return;
			}
			if (requestType.equals("NEWGOOD"))
			{
				// The first page for a list creates the list in UserSession and an adapter on it,
				// and attaches the adapter to the ListView. Later pages are passed to addPage with
				// that same list and adapter.
				if (UserSession.newGoodsList == null)
				{
					UserSession.newGoodsList = new ArrayList<DataMap<String, Object>>();
					homeGoodsAdapter = new GoodsAdapter(HomeStoreActivity.this, UserSession.newGoodsList);
					homeListView.setAdapter(homeGoodsAdapter);
				}
				state.addPage(reply, UserSession.newGoodsList, homeGoodsAdapter, loadingLay, noGoodsText);
				// Ends any pull-to-refresh indicator; this runs for every page, including pages
				// loaded by scrolling.
				homeRefreshView.onHeaderRefreshComplete();
			}
			else
			{
				if (UserSession.allGoodsList == null)
				{
					UserSession.allGoodsList = new ArrayList<DataMap<String, Object>>();
					allGoodsAdapter = new GoodsAdapter(HomeStoreActivity.this, UserSession.allGoodsList);
					allGoodsListView.setAdapter(allGoodsAdapter);
				}
				state.addPage(reply, UserSession.allGoodsList, allGoodsAdapter, allGoodsLoadingLay, allGoodsNoGoodsText);
				allGoodsRefreshView.onHeaderRefreshComplete();
			}
		}
	}

	/** Loads the next page of the home list when it stops at its bottom. */
	class HomeScrollListener extends PageScrollListener
	{
		/**
		 * Chooses the list this listener pages. AllGoodsScrollListener overwrites it with "GLIST"
		 * after construction, and onBottom reads it at call time, so the override takes effect.
		 */
		String requestType = "NEWGOOD";

		HomeScrollListener(HomeStoreActivity activity)
		{
		}

		@Override
		protected void onBottom()
		{
			// The first page is asked for by setPrimaryItem, outside the paging, so paging waits for it.
			if ((requestType.equals("NEWGOOD") ? UserSession.newGoodsList : UserSession.allGoodsList) != null)
			{
				loadNextPage(requestType);
			}
		}
	}

	/**
	 * Same bottom behavior for the all-goods list; only the request name differs.
	 */
	final class AllGoodsScrollListener extends HomeScrollListener
	{
		AllGoodsScrollListener(HomeStoreActivity activity)
		{
			super(activity);
			requestType = "GLIST";
		}
	}

	/** A pull on the home list loads the store header and the new goods again. */
	class HomeRefreshListener implements NewPullToRefreshView.OnHeaderRefreshListener
	{
		/**
		 * The adapter argument is not used; the refresh works on the activity's fields.
		 */
		HomeRefreshListener(StorePagerAdapter adapter)
		{
		}

		@Override
		public void onHeaderRefresh(NewPullToRefreshView view)
		{
			// Store info is bound to the home header and only the new goods list is reset; a pull
			// does not reload the banner, the recommended goods or the categories.
			loadStoreInfo(HomeStoreActivity.this, (ViewGroup) homePageView, false, "storehome");
			reloadGoods("NEWGOOD");
		}
	}

	/**
	 * A pull on the all-goods list reloads it from the first page and keeps the current category
	 * filter in allGoodsType.
	 */
	final class AllGoodsRefreshListener implements NewPullToRefreshView.OnHeaderRefreshListener
	{
		AllGoodsRefreshListener(StorePagerAdapter adapter)
		{
		}

		@Override
		public void onHeaderRefresh(NewPullToRefreshView view)
		{
			reloadGoods("GLIST");
		}
	}

	/** Binds STOREINFO to the page that asked: the home header with the brand picture, or the contact page. */
	@SuppressWarnings("unchecked")
	final class StoreInfoCallback implements TaskCallback
	{
		/**
		 * Page to bind: "contactseller" fills the contact page, and any other value, including
		 * null, fills the home header.
		 */
		private final String requestType;

		StoreInfoCallback(HomeStoreActivity activity, StoreInfoTask task, String requestType, Context context)
		{
			this.requestType = requestType;
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			// A failed reply leaves storeInfo and the views as they were.
			if (!TaskCallback.isSuccess(reply))
			{
				return;
			}
			// Replaces the cached info, so later visits to either page bind the new values.
			storeInfo = (DataMap<String, Object>) reply.get("result");
			if ("contactseller".equals(requestType))
			{
				bindStoreInfo(contactLogo, contactNameText, contactFansText, contactAllBabyText2, contactNewText, contactDiscountText, contactBroadcastText, contactCollectText, storeInfo);
				introduceContentText.setText(storeInfo.get("info").toString());
				introduceAddressText.setText(storeInfo.get("address").toString());
				serviceTelephoneText.setText(storeInfo.get("phone").toString());
				shopkeeperText.setText(storeInfo.get("app_name").toString());
			}
			else
			{
				bindStoreInfo(headerLogo, headerNameText, headerFansText, headerAllBabyText, headerNewText, headerDiscountText, headerBroadcastText, collectionText, storeInfo);
				ViewAnimator.loadImage(storeInfo.get("brand").toString(), headerImage, ImageView.ScaleType.CENTER_CROP);
			}
		}
	}

	/** Fills the three recommended goods from WEEK. */
	@SuppressWarnings("unchecked")
	final class GoodsLoadCallback implements TaskCallback
	{
		/**
		 * Handed to bindGoodsItem, which takes the currency symbol from its resources.
		 */
		private final Context context;

		GoodsLoadCallback(HomeStoreActivity activity, GoodsLoadTask task, Context context)
		{
			this.context = context;
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			if (!TaskCallback.isSuccess(reply))
			{
				return;
			}
			// Cached so setPrimaryItem does not ask again; an empty list hides the whole
			// recommendation row.
			weekGoodsList = (ArrayList<DataMap<String, Object>>) reply.get("result");
			todaysRecommendationLay.setVisibility(weekGoodsList.isEmpty() ? View.GONE : View.VISIBLE);
			// One slot is filled per item, up to three. With two items, slots one and two are
			// bound and the third slot is left as it was; items beyond the third are not shown.
			if (weekGoodsList.size() > 0)
			{
				bindGoodsItem(context, 0, recommendGoodsImage, recommendGoodsContent, recommendGoodsPrice, recommendGoodsLay, weekGoodsList);
			}
			if (weekGoodsList.size() > 1)
			{
				bindGoodsItem(context, 1, recommendGoodsImage2, recommendGoodsContent2, recommendGoodsPrice2, recommendGoodsLay2, weekGoodsList);
			}
			if (weekGoodsList.size() > 2)
			{
				bindGoodsItem(context, 2, recommendGoodsImage3, recommendGoodsContent3, recommendGoodsPrice3, recommendGoodsLay3, weekGoodsList);
			}
		}
	}

	/** A recommended goods opens its details. */
	final class GoodsItemClickListener implements OnClickListener
	{
		private final ArrayList<DataMap<String, Object>> goods;
		private final int index;
		private final RelativeLayout layout;

		GoodsItemClickListener(HomeStoreActivity activity, ArrayList<DataMap<String, Object>> goods, int index, RelativeLayout layout, Context context)
		{
			this.goods = goods;
			this.index = index;
			this.layout = layout;
		}

		@Override
		public void onClick(View v)
		{
			ViewAnimator.animateClick(layout, 0.95f);
			Intent intent = new Intent(HomeStoreActivity.this, GoodsDetailsActivity.class);
			// The id is read from the list at click time and sent to the details screen as gid.
			intent.putExtra("gid", goods.get(index).get("id").toString());
			startActivity(intent);
		}
	}

	/** Fills the category gallery from STORETYPE. */
	@SuppressWarnings("unchecked")
	final class StoreTypeCallback implements TaskCallback
	{
		/**
		 * Context for inflating the gallery items.
		 */
		private final Context context;

		StoreTypeCallback(HomeStoreActivity activity, StoreTypeTask task, Context context)
		{
			this.context = context;
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			if (!TaskCallback.isSuccess(reply))
			{
				return;
			}
			// Cached so setPrimaryItem does not ask again; an empty list hides the category row,
			// and the gallery is rebuilt either way.
			storeTypeList = (ArrayList<DataMap<String, Object>>) reply.get("result");
			categoryLay.setVisibility(storeTypeList.isEmpty() ? View.GONE : View.VISIBLE);
			bindCategoryGallery(context, storeTypeList, categoryGallery);
		}
	}

	/** A gallery type shows the all-goods page with that type's goods. */
	final class CategoryItemClickListener implements OnClickListener
	{
		private final ArrayList<DataMap<String, Object>> types;
		private final int index;

		CategoryItemClickListener(HomeStoreActivity activity, ArrayList<DataMap<String, Object>> types, int index, View view, Context context)
		{
			this.types = types;
			this.index = index;
		}

		@Override
		public void onClick(View v)
		{
			// The type's id becomes the all-goods filter. allGoodsLoaded is set before the page
			// switch so setPrimaryItem for page 1 sends no unfiltered GLIST. reloadGoods replaces
			// the list and paging state before the filtered first page is asked for.
			allGoodsType = types.get(index).get("id").toString();
			allGoodsLoaded = true;
			reloadGoods("GLIST");
			openSection(1);
		}
	}

	/** After AFAV, loads the store again so that the page that asked shows the new collect state. */
	class FavAddCallback implements TaskCallback
	{
		/**
		 * Page whose collect button the reload updates; passed on to loadStoreInfo.
		 */
		private final String requestType;

		FavAddCallback(HomeStoreActivity activity, String requestType)
		{
			this.requestType = requestType;
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			// The server's msg is shown for any non-null reply, success or not.
			if (reply != null)
			{
				Toast.makeText(HomeStoreActivity.this, String.valueOf(reply.get("msg")), Toast.LENGTH_SHORT).show();
			}
			if (TaskCallback.isSuccess(reply))
			{
				// On success the store is loaded again, and StoreInfoCallback rebinds the button
				// and resets collected from the new collect field.
				loadStoreInfo(HomeStoreActivity.this, null, false, requestType);
			}
		}
	}

	/**
	 * Removing needs the same handling as adding, showing msg and reloading on success, so this
	 * class only inherits.
	 */
	final class FavDeleteCallback extends FavAddCallback
	{
		FavDeleteCallback(HomeStoreActivity activity, String requestType)
		{
			super(activity, requestType);
		}
	}

	/**
	 * Subclass of Gson's TypeToken that records HashMap<String, Object> as the target type passed
	 * to JsonUtil.fromJson in loadEventBanner; the activity argument is not used.
	 */
	final class ResultTypeParser extends TypeToken<HashMap<String, Object>>
	{
		ResultTypeParser(HomeStoreActivity activity)
		{
		}
	}
}
