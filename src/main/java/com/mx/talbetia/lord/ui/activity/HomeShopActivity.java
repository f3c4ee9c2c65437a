/*
 * Runs the mall's main screen: a ViewPager of five prebuilt pages (home, category, brand, cart, my
 * center) switched by five bottom tabs, with every page inflated in onCreate and served by
 * HomePagerAdapter. When a page becomes primary, setPrimaryItem starts its loads. Each load builds
 * a JSON request of the form {request, param} and runs a task whose TaskCallback fills the views
 * and keeps the result in fields or in the static UserSession. Flags such as storeRequested or
 * categoryRequested keep a page from asking twice, while a pull-to-refresh or a scroll to the
 * list's bottom asks again with a fresh or advanced ListState. The banner carousel uses two
 * background threads, one reading the cached banners and one stepping the shared AtomicInteger
 * index, and both hand over to main-looper handlers that alone touch the views. onStart redraws
 * the login-dependent parts each time: the cart tab icon, the cart, the order counts and the
 * account header.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import adapter.BrandListAdapter;
import adapter.CartListAdapter;
import adapter.CategoryAdapter;
import adapter.CategoryDetailAdapter;
import adapter.GoodsAdapter;
import data.DataMap;
import cache.DataCache;
import callback.TaskCallback;
import cart.ShoppingCartTask;
import config.AppConfig;
import config.UserSession;
import goodslist.ListState;
import goodslist.PageScrollListener;
import popup.SettingsPopup;
import request.GoodsTask;
import request.MallServiceTask;
import task.BuyEarlyTask;
import task.MallTypeTask;
import task.OrderStatusTask;
import task.ShopListTask;
import task.TypeTwoTask;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.ImageCacheUtil;
import com.mx.talbetia.lord.common.util.JsonUtil;
import com.mx.talbetia.lord.common.util.PrefsManager;
import com.mx.talbetia.lord.ui.view.ActivityNavigator;
import com.mx.talbetia.lord.ui.view.DampView;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.PullDoorView;
import com.mx.talbetia.lord.ui.view.RoundImageView;
import com.mx.talbetia.lord.ui.view.ViewAnimator;
import com.mx.talbetia.sdk.qrcode.activity.BarCodeTestActivity;
import com.mx.store6350.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** 主页视图Activity */
@SuppressLint({ "ResourceAsColor" })
public class HomeShopActivity extends BaseActivity implements View.OnClickListener {
	
    /** 首页视图对象、分类视图对象、品牌视图对象、购物车视图对象 */
    private View homePageView, categoryView, brandView, cartView;
    /** 我的中心视图对象 */
    View myCenterView;
    /** 分类视图头部对象、品牌视图头部对象、首页视图头部对象、首页底部加载视图、品牌底部加载视图 */
	private View categoryHeadView, brandHeadView, headView, loadingView, brandFooterView;
	// Footer row of the home goods list, taken from loadingView. GoodsListScrollListener shows
	// loadingLayout before asking for the next page, and GoodsCallback hands both views to
	// goodsState.addPage together with the list and its adapter.
	LinearLayout loadingLayout;
	TextView noGoodsView;
    
	/** 品牌街按钮 */
	private TextView brandStreetTitle2;
	/** 今日推荐图片 */
	private ImageView recommendedGoods;
	/** 分类标题、分类名、品牌标题、品牌标题名、营销活动标题 */
	private TextView categoryTheTitle, categoryTitleName, brandTheTitle, brandTitleName,hotMarketTitle;

	/** 广告提示内容文本、广告链接按钮 */
	private TextView tvHint,btnHint;
	/** 门对象 */
	private PullDoorView pullDoorView;
	/** 首页搜索框 */
	private TextView searchEdit;
	
	// Voice search entry: QuickClickListener id 9 opens SearchActivity with "from" set to "B",
	// where the search box above it uses "A".
	private RelativeLayout voiceSearchLayout;
	
	/** 首页快捷入口 */
	private TextView quickEvent, quickFood, quickMessage, quickQrcode, quickOrder, quickMovie, quickCollection, quickService;
	
	/** 品牌街名称2、名称3 */
	TextView brandStreetName2, brandStreetName3;
	
	/** 品牌街LOGO1 */
	ImageView brandStreetLog1;
	/** 品牌街LOGO2-7*/
	ImageView brandStreetLog2,brandStreetLog3,brandStreetLog4,brandStreetLog5,brandStreetLog6,brandStreetLog7;
	
	// Clickable frames around the second and third brand street slots. StreetClickListener ids 3
	// and 4 open brandStreetList indices 1 and 2, while brandStreetLog2 and brandStreetLog3 inside
	// these frames get no listener of their own.
	private RelativeLayout brandStreetLogTitle2;
	private RelativeLayout brandStreetLogTitle3;
	
	// 抢先听
	RelativeLayout startEarlyLayout;
	// Countdown fields of the buy-early block, rewritten once a second by HomeHandler from its
	// endTime.
	TextView startEarlyDay;
	TextView startEarlyHour;
	TextView startEarlyMinute;
	TextView startEarlySecond;
	ImageView startEarlyLog;
	// Filled by BuyEarlyCallback from the first item of the reply; both prices get the
	// currency_symbol string in front.
	TextView startEarlyDescribe;
	TextView startEarlyOriginalPrice;
	TextView startEarlyDiscountPrice;
	
	// Home goods list: headView is its header and loadingView its footer, and its adapter is set
	// only once GoodsCallback creates UserSession.goodsList.
	ListView homeGoodsList;
	GoodsAdapter goodsAdapter;
	// Filled by loadBrandRecommend from the cached JSON. It keeps its earlier value when the cache
	// is empty or the code is not 1000, and RecommendClickListener id 3 passes it to
	// HomeStoreActivity.
	private DataMap<String, Object> brandRecommendInfo = null;
	// Time of the back press that last showed the exit toast. onCreate sets it to 0, so the first
	// press is always more than 2000 ms after it and only shows the toast.
	private long exitTime;// 退出时间	
	
	/** 品牌列表 */
	ListView brandList;
	/** 首页、品牌下拉刷新和上拉加载 */
	NewPullToRefreshView homePullToRefresh, brandPullToRefresh;
	/** 品牌适配器 */
	BrandListAdapter brandAdapter;
	// Footer row of the brand list, taken from brandFooterView; both views go to
	// brandState.addPage in ShopListByTypeCallback.
	TextView brandNoGoodsView;
	LinearLayout brandLoadingLayout;
	
	// Banner list parsed by loadBanners on a background thread. It stays null until then, which is
	// what lets setPrimaryItem start initBanner. Its last entry also supplies the recommendedGoods
	// picture and the target of QuickClickListener id 11.
	ArrayList<DataMap<String, Object>> homeBanners = null;
	// Stores of the home brand street, set by ShopListCallback. Null means not loaded yet, which
	// page 0 checks together with storeRequested.
	ArrayList<DataMap<String, Object>> brandStreetList = null;
	/** 首页商品是否请求、是否自动刷新 */
	boolean homeRequestedFlag = false, autoRefresh = true;
	/** 抢先听是否请求 */
	boolean buyEarlyRequested = false;
	/** 请求接口类型 */
	String requestType = "MallType";
	/** 品牌是否请求 */
	boolean brandRequestedFlag = false;
	/** 品牌推荐信息是否已加载 */
	private boolean brandRecommendLoaded = false;
	/** 自动刷新品牌信息 */
	boolean autoRefreshBrand = true;
	/** 品牌推荐名称 */
	TextView brandRecommendedName1, brandRecommendedName2, brandRecommendedName3, brandRecommendedName4, brandRecommendedName5, brandRecommendedName6;
	/** 品牌推荐图片 */
	ImageView brandRecommendedImag1, brandRecommendedImag2, brandRecommendedImag3, brandRecommendedImag4, brandRecommendedImag5, brandRecommendedImag6;
	/** 品牌列表视图头部的品牌推荐图 */
	private ImageView brandRecommendedImage;
	/** 品牌推荐布局 */
	private RelativeLayout brandRecommendedLay1, brandRecommendedLay2, brandRecommendedLay3, brandRecommendedLay4, brandRecommendedLay5, brandRecommendedLay6;
	
	// Built in code by initBanner and added to viewPagerContent, not found in a layout;
	// MainHandler sets its adapter and page listener later.
	ViewPager bannerPager;
	private LinearLayout viewPagerContent;
	BannerPagerAdapter bannerAdapter;
	boolean bannerPaused = false;
	// 0 while no banner load is running or pending. setPrimaryItem sets 1 before initBanner,
	// loadBanners sets 0 again, and buildBannerViews sets 1 when no banner came, so an empty
	// result does not start a second load.
	private int bannerState = 0;
	long lastBackPressTime = 0L;
	/** 活动是否存活 */
	boolean activityAlive = true;
	
    // Banner数据：视图、分页点、当前分页点
	private List<View> bannerViews; 
	// One dot per banner page. It stays null until buildBannerDots runs, and BannerRotateThread
	// polls for it before its first turn because nextBannerPage wraps on its length.
	private ImageView[] dotViews;
	private ImageView dotView;
	// Index of the banner page the rotation goes to next. The rotation thread and
	// BannerPageChangeListener on the main thread both write it, which is why it is atomic and
	// stepped with compareAndSet.
	AtomicInteger bannerIndex = new AtomicInteger(0);
	/** True while the rotation shows its page, so that BannerPageChangeListener takes only a user's swipe. */
	boolean bannerTurning = false;
	Thread bannerThread = null;
	
	/** 处理程序实例 */
	@SuppressLint("HandlerLeak")
	final Handler loadingHandler = new MainHandler(this);
	/** 主页底部分页信息文本 */
	private TextView homePageTitle, categoryTitle, brandTitle, shoppingCartTitle,myCenterTitle; 

	/** 主页视图滚动查看组件、分页视图 */
	private ViewPager pager; 
	// Page views in tab order: 0 home, 1 category, 2 brand, 3 cart, 4 my center. The
	// TabClickListener indices and the cases in setPrimaryItem and updateTabs rely on this order.
	private ArrayList<View> pageViews; 
	
	// 首页营销活动
	private RelativeLayout hotMarketLayChild1,hotMarketLayChild2,hotMarketLayChild3,hotMarketLayChild4,hotMarketLayChild5;
	
	// Name, description and picture of the five marketing slots, filled by showMarketItem from
	// productList when a reply is for "HomePage".
	TextView hotMarketLayChildName1, hotMarketLayChildName2, hotMarketLayChildName3, hotMarketLayChildName4, hotMarketLayChildName5;
	TextView hotMarketLayChildDescribe1, hotMarketLayChildDescribe2, hotMarketLayChildDescribe3, hotMarketLayChildDescribe4, hotMarketLayChildDescribe5;
	
	ImageView hotMarketLayChildLog1,hotMarketLayChildLog2,hotMarketLayChildLog3,hotMarketLayChildLog4,hotMarketLayChildLog5;
	
	// Mall types shared by two pages. MallTypeCallback stores every reply here, whether the home
	// marketing block or the category page asked for it, so the field holds whichever reply
	// arrived last.
	ArrayList<DataMap<String,Object>> productList = null;
	// Always a HomeHandler. BuyEarlyCallback casts it to set the countdown's endTime, so
	// initHomeView must create it before any buy-early reply comes.
	Handler homeHandler;

	/** 首页品牌街、首页营销活动是否已请求 */
	boolean storeRequested = false, hotMarketRequested = false;
	/** 首页广告是否已请求 */
	private boolean bannerRequested = false;
	
	/** 分类列表、分类详情列表 */
	ListView categoryList, categoryDetailList;
	
	// 分类数据
	ArrayList<DataMap<String, Object>> categoryItems = null;
	/** 分类广告图片 */
	ImageView billboardPic;
	/** 分类返回按钮、分类搜索布局、品牌返回按钮 */
	private RelativeLayout categoryLeftReturn, categorySearchLayout, brandLeftReturn;
	
	/** 分类适配器、分类详情适配器、分类是否已请求、分类详情是否刷新 */
	CategoryAdapter categoryAdapter; 
	// Second-level adapter, created over categoryItems by the first TypeTwoCallback reply.
	// categoryRefresh records the refresh flag of the last reloadCategory call.
	CategoryDetailAdapter categoryDetailAdapter;
	boolean categoryRequested = false, categoryRefresh = false;
	
    // 购物车数据
	private RelativeLayout cartLeftReturn;
	// Cart views. cartEmptyLayout replaces the list and the edit button whenever no one is logged
	// in or the cart reply is empty.
	RelativeLayout cartEmptyLayout,cartEditorLayout;
	ListView cartList;
	private TextView cartGoShopping,cartTheTitle,cartTitleName;
	TextView cartEditorText;
	CartListAdapter cartListAdapter;
	// Ids of the checked cart goods, rebuilt from UserSession.cartCheckedMap by CartHandler on
	// every message.
	ArrayList<String> cartGoodsIds = new ArrayList<String>();
	Handler cartHandler;
	/** handler对象、设置弹框实例 */
	private Handler settingsHandler;
	// Settings popup of the my-center page. It is given settingsHandler and reports a logout to it
	// as SettingsPopup.LOGOUT.
	private SettingsPopup settingsPopup;
	/** 我的中心用户账号 */
	TextView myAccountNum;
	/** 我的中心设置按钮 */
	TextView mycenterEditorBtn;
	/** 我的中心我的地址、订单、收藏店铺、收藏商品 */
	private TextView myAddressText, myOrderText, myStoreText, myProductText ;
	/** 我的中心消息盒子、资讯、电影、售后、关于 */
	private TextView myMessageText, myFoodText, myMovieText, myAfterServiceText,myAboutText;
	RoundImageView headImage;
	/** 我的中心头部布局 */
	private RelativeLayout mycenterHeadLayout;
	// Counts from the last order-status reply. orderStatusLoaded keeps page 4 from asking twice,
	// while onStart asks on every start when someone is logged in.
	DataMap<String, Object> orderStatus = null;
	boolean orderStatusLoaded = false;
	
	/** 我的中心待付款、待发货、待收货、待评价、退款/售后 */
	private RelativeLayout stateNopayLayout,stateNodeliveryLayout, stateNogoodsLayout, stateNoevaluationLayout, stateNorefundLayout;
	// Filled by OrderStatusCallback from "unpay", "wait" and "road", and emptied by
	// SettingsHandler on logout.
	TextView stateNopayNum,stateNodeliveryNum, stateNogoodsNum, stateNoevaluationNum, stateNorefundNum;

	
	/**
	 * 截取过长的文字
	 * @param val 文本内容
	 * @param type 文本类型：name或describe
	 * @return
	 */
	private String truncateText(String val, String type)
	{
		// A "name" is cut to its first 4 characters and a "describe" to its first 6; shorter text
		// and any other type pass through unchanged. For example, "Weekend" becomes "Week" as a
		// name and "Weeken" as a describe. type must not be null, since equals is called on it.
		if(type.equals("name"))
		{
			if(val.length() > 4)
			{
				val = val.substring(0, 4);
			}
		}
		else if(type.equals("describe"))
		{
			if(val.length() > 6)
			{
				val = val.substring(0, 6);
			}
		}
		return val;
	}
	
	/***
	 * 设置TAB标题高亮
	 * @param index TAB菜单索引
	 */
	private void updateTabs(int index)
	{
		// Every tab is reset to its plain icon and white text. Afterwards only the selected
		// tab is highlighted. An index outside 0..4 leaves every tab plain.
		homePageTitle.setBackgroundDrawable(null);
		categoryTitle.setBackgroundDrawable(null);
		brandTitle.setBackgroundDrawable(null);
		shoppingCartTitle.setBackgroundDrawable(null);
		myCenterTitle.setBackgroundDrawable(null);
		
		setTabIcon(homePageTitle, R.drawable.home_page_log, Color.WHITE);
		setTabIcon(categoryTitle, R.drawable.category_log, Color.WHITE);
		setTabIcon(brandTitle, R.drawable.brand_log, Color.WHITE);
		// The cart tab gets its logged-in icon only when the int stored under the saved phone
		// account's own key is nonzero and the session holds a non-empty token. SettingsHandler
		// writes 0 under that key on logout, which brings back the plain icon.
		PrefsManager preManager = PrefsManager.getInstance();
		String phoneAccount =  preManager.getPreferences().getString("phone_account","");
		int loginVal =  preManager.getPreferences().getInt(phoneAccount,0);
		if(loginVal != 0 && UserSession.userInfo != null
				&& UserSession.userInfo.get("token") != null && UserSession.userInfo.get("token").length() != 0)
		{
			setTabIcon(shoppingCartTitle, R.drawable.shopping_cart_log3, Color.WHITE);
		}
		else
		{
			setTabIcon(shoppingCartTitle, R.drawable.shopping_cart_log, Color.WHITE);
		}
		setTabIcon(myCenterTitle, R.drawable.mycenter_log, Color.WHITE);
		
		// The selected tab then gets its second icon and the accent color; for the cart tab this
		// replaces the logged-in icon chosen above.
		switch(index)
		{
			case 0:
				setTabIcon(homePageTitle, R.drawable.home_page_log2, getResources().getColor(R.color.accent));
				break;
			case 1:
				setTabIcon(categoryTitle, R.drawable.category_log2, getResources().getColor(R.color.accent));
				break;
			case 2:
				setTabIcon(brandTitle, R.drawable.brand_log2, getResources().getColor(R.color.accent));
				break;
			case 3:
				setTabIcon(shoppingCartTitle, R.drawable.shopping_cart_log2, getResources().getColor(R.color.accent));
				break;
			case 4:
				setTabIcon(myCenterTitle, R.drawable.mycenter_log2, getResources().getColor(R.color.accent));
				break;
		}
	}
	
    // Puts the icon above the tab's text and sets the text color.
    private void setTabIcon(TextView tab, int img, int textColor)
	{
		Drawable icon = getResources().getDrawable(img);
		// setCompoundDrawables draws a drawable only within bounds already set on it, so the icon
		// is first given its minimum size.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		tab.setCompoundDrawables(null, icon, null, null);
		tab.setTextColor(textColor);
	}
	
	// Shows the picture at url in panel through the application's shared image loader and display
	// options; the callback is built with the scale type to apply.
	private void loadImage(String url, ImageView panel, ScaleType scaleType)
	{
		MyApplication.getInstance().imageLoader.displayImage(url, panel, MyApplication.getInstance().imageOptions, new ImageLoadCallback(this, scaleType));
	}
	
	// Sets up the pull-down ad door from the ad JSON stored in preferences. With no stored ads, an
	// empty list or no cached picture, the door is hidden.
	private void initAdView()
	{
		pullDoorView = (PullDoorView) findViewById(R.id.myImage);
		tvHint = (TextView) findViewById(R.id.tv_hint);		
		btnHint = (TextView) findViewById(R.id.btn_hint);	
		
		// The hint text pulses between 20% and full opacity, 1.5 s each way, without end, because
		// REVERSE with INFINITE repeats plays the animation back and forth.
		AlphaAnimation anima= new AlphaAnimation(0.2f, 1.0f);
        anima.setDuration(1500);// 设置动画显示时间     
        anima.setRepeatMode(Animation.REVERSE);      
        anima.setRepeatCount(Animation.INFINITE);      
        tvHint.startAnimation(anima);      
		
		PrefsManager preManager = PrefsManager.getInstance();
		String message = preManager.getPreferences().getString("guang_gao", "");
		if(message != null && !message.equals("") && message.length() != 0)
		{
			// The JSON is read as a map of lists and only its "result" list is used; a parse that
			// yields null is treated like an empty list.
			HashMap<String, ArrayList<DataMap<String, Object>>> uData = JsonUtil.fromJson(message, new ListTypeToken(this));
			ArrayList<DataMap<String, Object>> dataList = uData == null ? null : uData.get("result");
			// A list with no ads keeps the door hidden, as no stored JSON does.
			if(dataList == null || dataList.isEmpty())
			{
				pullDoorView.setVisibility(View.GONE);
				return;
			}
			// Picks one ad at random. Math.random() lies in [0, 1), so the value runs from 1 to
			// size and randomNum-1 is a valid index. For 3 ads and a draw of 0.7, 1 + 0.7 × 3 =
			// 3.1 truncates to 3, the third ad.
			int randomNum = (int) (1+Math.random()*(dataList.size()+1-1));
			// The door shows only when the ad's picture is already in ImageCacheUtil's cache. The
			// same ad's link still decides the link button below.
			if(null != ImageCacheUtil.getBitmap((String) dataList.get(randomNum-1).get("picture"), this)){
				pullDoorView.setBgImage(ImageCacheUtil.getBitmap((String) dataList.get(randomNum-1).get("picture"), this));
				pullDoorView.setVisibility(View.VISIBLE);
			}else{
				pullDoorView.setVisibility(View.GONE);
			}
            // Link of the same randomly chosen ad. A non-empty one shows the link button, which
            // opens it in HtmlActivity.
            final String link = (String) dataList.get(randomNum-1).get("link");
            if(link != null && !link.equals("") && link.length() != 0)
            {
            	btnHint.setVisibility(View.VISIBLE);
            	btnHint.setOnClickListener(new BannerLinkClickListener(HomeShopActivity.this, link));
            }
            else
            {
            	btnHint.setVisibility(View.GONE);
            }
		}
		else
		{
			pullDoorView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化底部分页TAB
	 */
	private void initTabs()
	{
		// The bottom tabs drive the main pager: a tab click moves the pager, and a swipe updates
		// the tabs through PageChangeListener.
		pager = (ViewPager)findViewById(R.id.pager);
		homePageTitle = (TextView)findViewById(R.id.home_page_title);
		categoryTitle = (TextView)findViewById(R.id.category_title);
		brandTitle = (TextView)findViewById(R.id.brand_title);
		shoppingCartTitle = (TextView)findViewById(R.id.shopping_cart_title);
		myCenterTitle = (TextView)findViewById(R.id.myCenter_title);
		// Page 0 is shown first, so the home tab starts highlighted. The other tabs keep the
		// layout's look until updateTabs first runs.
		setTabIcon(homePageTitle, R.drawable.home_page_log2, getResources().getColor(R.color.accent));
		homePageTitle.setFocusable(true);
		
		homePageTitle.setOnClickListener(new TabClickListener(0));
		categoryTitle.setOnClickListener(new TabClickListener(1));
		brandTitle.setOnClickListener(new TabClickListener(2));
		shoppingCartTitle.setOnClickListener(new TabClickListener(3));
		myCenterTitle.setOnClickListener(new TabClickListener(4));
	}
	
	/**
	 * 初始化主页视图
	 */
	@SuppressLint({"NewApi", "HandlerLeak"})
	private void initHomeView()
	{
		// Inflates the home page and the header that scrolls with its list, finds their views, and
		// gives each clickable view a listener whose id selects the action in that listener class.
		LayoutInflater inflater = getLayoutInflater();
		homePageView = inflater.inflate(R.layout.mall_home_page, null);
		headView = inflater.inflate(R.layout.mall_home_head_lan, null);
		loadingView = inflater.inflate(R.layout.loading_lay, null);
		
		loadingLayout = (LinearLayout)loadingView.findViewById(R.id.loading_lay);
		noGoodsView = (TextView)loadingView.findViewById(R.id.noGoods);
		searchEdit = (TextView)homePageView.findViewById(R.id.home_shops_search_edit);
		voiceSearchLayout = (RelativeLayout)homePageView.findViewById(R.id.home_shops_voice_search);
		quickEvent = (TextView)headView.findViewById(R.id.quick_event);
		quickFood = (TextView)headView.findViewById(R.id.quick_food);
		quickMessage = (TextView)headView.findViewById(R.id.quick_message_ima);
		quickQrcode = (TextView)headView.findViewById(R.id.quick_qrcode_button);
		quickOrder = (TextView)headView.findViewById(R.id.quick_order);
		quickMovie = (TextView)headView.findViewById(R.id.quick_movie);
		quickCollection = (TextView)headView.findViewById(R.id.quick_collection);
		quickService = (TextView)headView.findViewById(R.id.quick_kefu);
		
		// QuickClickListener ids 0 to 11: quick entries 0 to 7, search box 8, voice search 9,
		// brand street title 10 and today's recommendation 11.
		quickEvent.setOnClickListener(new QuickClickListener(0));
		quickFood.setOnClickListener(new QuickClickListener(1));
		quickMessage.setOnClickListener(new QuickClickListener(2));
		quickQrcode.setOnClickListener(new QuickClickListener(3));
		quickOrder.setOnClickListener(new QuickClickListener(4));
		quickMovie.setOnClickListener(new QuickClickListener(5));
		quickCollection.setOnClickListener(new QuickClickListener(6));
		quickService.setOnClickListener(new QuickClickListener(7));
		
		//首页搜索栏+语音搜索
		searchEdit.setOnClickListener(new QuickClickListener(8));
		voiceSearchLayout.setOnClickListener(new QuickClickListener(9));
		
		//品牌街
		brandStreetTitle2 = (TextView)headView.findViewById(R.id.brand_street_title2);	
		brandStreetName2 = (TextView)headView.findViewById(R.id.brand_street_name2);		
		brandStreetName3 = (TextView)headView.findViewById(R.id.brand_street_name3);
		brandStreetLogTitle2 = (RelativeLayout)headView.findViewById(R.id.brand_street_log_title2);
		brandStreetLogTitle3 = (RelativeLayout)headView.findViewById(R.id.brand_street_log_title3);
		brandStreetLog1 = (ImageView)headView.findViewById(R.id.brand_street_log1);	
		brandStreetLog2 = (ImageView)headView.findViewById(R.id.brand_street_log2);	
		brandStreetLog3 = (ImageView)headView.findViewById(R.id.brand_street_log3);	
		brandStreetLog4 = (ImageView)headView.findViewById(R.id.brand_street_log4);	
		brandStreetLog5 = (ImageView)headView.findViewById(R.id.brand_street_log5);	
		brandStreetLog6 = (ImageView)headView.findViewById(R.id.brand_street_log6);	
		brandStreetLog7 = (ImageView)headView.findViewById(R.id.brand_street_log7);	
		
		brandStreetTitle2.setOnClickListener(new QuickClickListener(10));
		// StreetClickListener ids 2 to 8 open brandStreetList indices 0 to 6, that is the id minus
		// 2. Id 0 is the buy-early block, and ids 9 to 14 belong to the marketing block.
		brandStreetLog1.setOnClickListener(new StreetClickListener(2));
		brandStreetLogTitle2.setOnClickListener(new StreetClickListener(3));
		brandStreetLogTitle3.setOnClickListener(new StreetClickListener(4));
		brandStreetLog4.setOnClickListener(new StreetClickListener(5));
		brandStreetLog5.setOnClickListener(new StreetClickListener(6));
		brandStreetLog6.setOnClickListener(new StreetClickListener(7));
		brandStreetLog7.setOnClickListener(new StreetClickListener(8));
		
		
		startEarlyLayout = (RelativeLayout)headView.findViewById(R.id.start_early_listening_lay);	
		startEarlyDay = (TextView)headView.findViewById(R.id.start_early_day);		
		startEarlyHour = (TextView)headView.findViewById(R.id.start_early_hour);			
		startEarlyMinute = (TextView)headView.findViewById(R.id.start_early_minute);			
		startEarlySecond = (TextView)headView.findViewById(R.id.start_early_second);			
		startEarlyLog = (ImageView)headView.findViewById(R.id.start_early_log);			
		startEarlyDescribe = (TextView)headView.findViewById(R.id.start_early_describe);			
		startEarlyOriginalPrice = (TextView)headView.findViewById(R.id.start_early_original_price);			
		startEarlyDiscountPrice = (TextView)headView.findViewById(R.id.start_early_discount_price);
		
		startEarlyLayout.setOnClickListener(new StreetClickListener(0));
		// Created here because BuyEarlyCallback casts it to HomeHandler to run the countdown.
		homeHandler = new HomeHandler(this);
		
		//首页今日推荐
		recommendedGoods = (ImageView)headView.findViewById(R.id.recommended_goods);
		recommendedGoods.setOnClickListener(new QuickClickListener(11));
		
		//首页营销活动
		hotMarketTitle = (TextView)headView.findViewById(R.id.hot_market_title);	
		hotMarketLayChild1 = (RelativeLayout)headView.findViewById(R.id.hot_market_lay_child1);		
		hotMarketLayChild2 = (RelativeLayout)headView.findViewById(R.id.hot_market_lay_child2);
		hotMarketLayChild3 = (RelativeLayout)headView.findViewById(R.id.hot_market_lay_child3);
		hotMarketLayChild4 = (RelativeLayout)headView.findViewById(R.id.hot_market_lay_child4);
		hotMarketLayChild5 = (RelativeLayout)headView.findViewById(R.id.hot_market_lay_child5);	
		
		hotMarketLayChildName1 = (TextView)headView.findViewById(R.id.hot_market_lay_child_name1);
		hotMarketLayChildName2 = (TextView)headView.findViewById(R.id.hot_market_lay_child_name2);
		hotMarketLayChildName3 = (TextView)headView.findViewById(R.id.hot_market_lay_child_name3);
		hotMarketLayChildName4 = (TextView)headView.findViewById(R.id.hot_market_lay_child_name4);
		hotMarketLayChildName5 = (TextView)headView.findViewById(R.id.hot_market_lay_child_name5);
		
		hotMarketLayChildDescribe1 = (TextView)headView.findViewById(R.id.hot_market_lay_child_describe1);
		hotMarketLayChildDescribe2 = (TextView)headView.findViewById(R.id.hot_market_lay_child_describe2);
		hotMarketLayChildDescribe3 = (TextView)headView.findViewById(R.id.hot_market_lay_child_describe3);
		hotMarketLayChildDescribe4 = (TextView)headView.findViewById(R.id.hot_market_lay_child_describe4);
		hotMarketLayChildDescribe5 = (TextView)headView.findViewById(R.id.hot_market_lay_child_describe5);
		
		hotMarketLayChildLog1 = (ImageView)headView.findViewById(R.id.hot_market_lay_child_log1);
		hotMarketLayChildLog2 = (ImageView)headView.findViewById(R.id.hot_market_lay_child_log2);
		hotMarketLayChildLog3 = (ImageView)headView.findViewById(R.id.hot_market_lay_child_log3);
		hotMarketLayChildLog4 = (ImageView)headView.findViewById(R.id.hot_market_lay_child_log4);
		hotMarketLayChildLog5 = (ImageView)headView.findViewById(R.id.hot_market_lay_child_log5);	
		
		// The marketing title (id 9) switches to the category page. Slots 1 to 5 (ids 10 to 14)
		// open ProductListActivity on productList indices 0 to 4.
		hotMarketTitle.setOnClickListener(new StreetClickListener(9));
		hotMarketLayChild1.setOnClickListener(new StreetClickListener(10));
		hotMarketLayChild2.setOnClickListener(new StreetClickListener(11));
		hotMarketLayChild3.setOnClickListener(new StreetClickListener(12));
		hotMarketLayChild4.setOnClickListener(new StreetClickListener(13));
		hotMarketLayChild5.setOnClickListener(new StreetClickListener(14));
		
		homeGoodsList = (ListView)homePageView.findViewById(R.id.home_goods_list);
		homePullToRefresh = (NewPullToRefreshView)homePageView.findViewById(R.id.mallhome_PullToRefreshView);
		
		// Header and footer go in before any adapter, which ListView on older Android versions
		// requires; GoodsCallback sets the adapter later.
		homeGoodsList.addHeaderView(headView);
		homeGoodsList.addFooterView(loadingView);
		homeGoodsList.setOnScrollListener(new GoodsListScrollListener(this));
	}
	
	// Adds a pager a quarter of the screen high to the home header and starts the two banner
	// threads. setPrimaryItem calls it only while no banners are loaded and no load is pending.
	private synchronized void initBanner()
	{
		viewPagerContent = (LinearLayout)headView.findViewById(R.id.view_pager_content);
		bannerPager = new ViewPager(this);
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;  
	    int screenHeight = dm.heightPixels;
	    // Full screen width and a quarter of the height: on a 1080 × 1920 px display the banner is
	    // 1080 × 480 px.
	    bannerPager.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight / 4));
	    viewPagerContent.addView(bannerPager);
	    
	    // The rotation thread idles until dotViews exists. The runnable reads the banners and
	    // posts BANNERS_LOADED, after which MainHandler builds the pages and dots.
	    new BannerRotateThread(this).start();
	    new Thread(new BannerRunnable(this)).start();
	}
	
	// Moves the carousel index one step forward and wraps it. For 3 dots, an index of 2 becomes 3,
	// which is greater than 2, so the index becomes 0. The step is set only if no swipe changed the
	// index meanwhile; else it is taken again from the swiped page. dotViews must already be built
	// by buildBannerDots, because its length is the wrap limit.
	final void nextBannerPage()
	{
		int index = bannerIndex.get();
	    while(!bannerIndex.compareAndSet(index, index + 1 > dotViews.length - 1 ? 0 : index + 1))
	    {
	        index = bannerIndex.get();
	    }
	    // This sleep on the rotation thread sets the two-second period between turns; an interrupt
	    // only ends the wait early.
	    try
	    {
	        Thread.sleep(2000); 
	    }
	    catch(InterruptedException e){} 
	}
	
	// Pager adapter over a fixed list of banner ImageViews. A page is added at index 0 of the
	// pager when instantiated and removed when destroyed, and each view serves as its own key
	// object.
	final class BannerPagerAdapter extends PagerAdapter
	{
		List<View> items = null;
		
		public BannerPagerAdapter(List<View> items)
		{
			this.items = items;
		}

		@Override
		public int getCount()
		{
			return items.size();
		}
		
		@Override
		public Object instantiateItem(View v, int position)
		{
			((ViewPager) v).addView(items.get(position), 0);
			// The click listener is attached again each time the page is instantiated; its
			// position indexes homeBanners and is range-checked on click.
			items.get(position).setOnClickListener(new BannerItemClickListener(this, position));
			return (items.get(position));
		}

		@Override
		public boolean isViewFromObject(View v, Object object)
		{
			return v == object;
		}

		@Override
		public void destroyItem(View v, int position, Object object)
		{
			((ViewPager) v).removeView(items.get(position));
		}
	}
	
	@SuppressWarnings("unchecked")
	public String loadBanners()
	{
		// Reads the banner JSON from DataCache; a null or empty value leaves homeBanners as it
		// was.
		String resultData = DataCache.getBannerJson();
		if(resultData != null && !resultData.equals(""))
		{
			HashMap<String, Object> banners = JsonUtil.fromJson(resultData, new MapTypeToken(HomeShopActivity.this));
			if(banners != null && banners.get("code") != null && !banners.get("code").equals(""))
			{
				// The code is read through its text form as a Double, so a value parsed as 1000.0
				// becomes the int 1000. Only code 1000 replaces the banners.
				int code = Double.valueOf(banners.get("code").toString()).intValue();
				if(code == 1000)
				{
					ArrayList<DataMap<String, Object>> result = (ArrayList<DataMap<String, Object>>)banners.get("result");
					
					if(homeBanners == null)
					{
						homeBanners = result;
					}
					else
					{
						// The old list is emptied before the field points to the new one, so any
						// other holder of the old list sees it empty.
						homeBanners.removeAll(homeBanners);
						homeBanners = result;
					}
				}
			}
		}
		// Resets the load flags. When no banner came, buildBannerViews then sets bannerState to 1,
		// so setPrimaryItem does not start initBanner again.
		bannerRequested = false;
		bannerState = 0;
		
		return resultData; 
	}
	
	// Builds one ImageView per banner, or a single default-picture page when there are none, and
	// wraps them in a new BannerPagerAdapter. MainHandler calls it on the main thread.
	final void buildBannerViews()
	{
		bannerViews = new ArrayList<View>();
		if(homeBanners == null || homeBanners.size() == 0 || homeBanners.equals(""))
		{
			bannerState = 1;
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setBackgroundResource(R.drawable.default_pic);
			bannerViews.add(imageView);
		}
		else
		{
			// The last banner's picture also fills recommendedGoods in the home header, and
			// QuickClickListener id 11 opens the same entry's id.
			if(homeBanners.get(homeBanners.size()-1).get("pic") != null)
			{
		        loadImage(homeBanners.get(homeBanners.size()-1).get("pic").toString(), recommendedGoods, ScaleType.CENTER_CROP);
			}
			for (int i = 0; i < homeBanners.size(); i++) 
	        {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ScaleType.FIT_XY);
		        if(homeBanners.get(i).get("pic") != null)
				{
					loadImage(homeBanners.get(i).get("pic").toString(), imageView, ScaleType.CENTER_CROP);
				}
				bannerViews.add(imageView);
			}
		}
		bannerAdapter = new BannerPagerAdapter(bannerViews);
	}
	
	final void buildBannerDots()
	{
		ViewGroup group = (ViewGroup) headView.findViewById(R.id.viewGroup);
		// Sized from bannerViews, so dots and pages match, and nextBannerPage wraps at this
		// length. With only the default page the length is 1, 0 + 1 > 0, and the index stays 0.
		dotViews = new ImageView[bannerViews.size()];
		for (int i = 0; i < bannerViews.size(); i++) 
		{
		    dotView = new ImageView(this);
		    // Each dot is 10 × 10 px with 5 px on each side. Only the first starts focused, and
		    // BannerPageChangeListener moves the focus afterwards.
		    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(10,10));    
		    lp.setMargins(5, 0, 5, 0);    
		    dotView.setLayoutParams(lp);    
		    dotViews[i] = dotView;   
		    
		    if (i == 0) 
		    {
		        dotViews[i].setBackgroundResource(R.drawable.point_focused); 
		    }
		    else
		    {
		        dotViews[i].setBackgroundResource(R.drawable.point_unfocused); 
		    } 
		    
		    group.addView(dotViews[i]);  
		}
	}
	
	/**
	 * 初始化分类视图
	 */
	private void initCategoryView()
	{
		// Inflates the category page with its back button and subtitle hidden, wires the search
		// box, and puts the billboard header on the detail list. MallTypeCallback and
		// TypeTwoCallback fill the two lists later.
		LayoutInflater factory = getLayoutInflater();
		categoryView = factory.inflate(R.layout.mall_category_page, null); 
		categoryHeadView = factory.inflate(R.layout.view_category_billboards, null);		
		
		categoryLeftReturn = (RelativeLayout)categoryView.findViewById(R.id.left_return_btn);	
		categoryTheTitle =(TextView)categoryView.findViewById(R.id.the_title);			
		categoryTitleName =(TextView)categoryView.findViewById(R.id.title_name);	
		// INVISIBLE keeps the back button's space in the title bar, unlike the GONE used on the
		// brand and cart pages.
		categoryLeftReturn.setVisibility(View.INVISIBLE);
		categoryTheTitle.setVisibility(View.INVISIBLE);
		categoryTitleName.setVisibility(View.VISIBLE);
		categoryTitleName.setText(getResources().getString(R.string.category));
		
		
		categorySearchLayout = (RelativeLayout)categoryView.findViewById(R.id.mall_category_search_lay);
		categoryList = (ListView)categoryView.findViewById(R.id.category_list_container);
		categoryDetailList = (ListView)categoryView.findViewById(R.id.category_detail_container);
		billboardPic = (ImageView)categoryHeadView.findViewById(R.id.view_category_billboards_pic);
		
		categorySearchLayout.setOnClickListener(new RecommendClickListener(0));
		// The billboard header goes in before TypeTwoCallback sets the detail adapter.
		categoryDetailList.addHeaderView(categoryHeadView);
	}
	
	// Inflates the brand page: the recommended picture and six recommended slots in the list
	// header, the loading row in the footer, and the scroll listener that pages the list.
	private void initBrandView()
	{
		LayoutInflater factory = getLayoutInflater();
		brandView = factory.inflate(R.layout.mall_brand_page, null); 
		brandHeadView = factory.inflate(R.layout.view_brand_head_lan, null);
		brandFooterView = factory.inflate(R.layout.loading_lay, null);
		
		brandLoadingLayout = (LinearLayout)brandFooterView.findViewById(R.id.loading_lay);
		brandNoGoodsView = (TextView)brandFooterView.findViewById(R.id.noGoods);
		brandLeftReturn = (RelativeLayout)brandView.findViewById(R.id.left_return_btn);	
		brandTheTitle =(TextView)brandView.findViewById(R.id.the_title);			
		brandTitleName =(TextView)brandView.findViewById(R.id.title_name);	
		brandLeftReturn.setVisibility(View.GONE);
		brandTheTitle.setVisibility(View.GONE);
		brandTitleName.setVisibility(View.VISIBLE);
		brandTitleName.setText(getResources().getString(R.string.brand));
		
		brandRecommendedImage = (ImageView)brandHeadView.findViewById(R.id.mall_brand_recommended_imag);			
		brandRecommendedLay1 = (RelativeLayout)brandHeadView.findViewById(R.id.brand_recommended_lay1);		
		brandRecommendedLay2 = (RelativeLayout)brandHeadView.findViewById(R.id.brand_recommended_lay2);			
		brandRecommendedLay3 = (RelativeLayout)brandHeadView.findViewById(R.id.brand_recommended_lay3);			
		brandRecommendedLay4 = (RelativeLayout)brandHeadView.findViewById(R.id.brand_recommended_lay4);				
		brandRecommendedLay5 = (RelativeLayout)brandHeadView.findViewById(R.id.brand_recommended_lay5);				
		brandRecommendedLay6 = (RelativeLayout)brandHeadView.findViewById(R.id.brand_recommended_lay6);
		
		brandRecommendedImag1 = (ImageView)brandHeadView.findViewById(R.id.brand_recommended_imag1);
		brandRecommendedImag2 = (ImageView)brandHeadView.findViewById(R.id.brand_recommended_imag2);
		brandRecommendedImag3 = (ImageView)brandHeadView.findViewById(R.id.brand_recommended_imag3);
		brandRecommendedImag4 = (ImageView)brandHeadView.findViewById(R.id.brand_recommended_imag4);
		brandRecommendedImag5 = (ImageView)brandHeadView.findViewById(R.id.brand_recommended_imag5);
		brandRecommendedImag6 = (ImageView)brandHeadView.findViewById(R.id.brand_recommended_imag6);
		
		brandRecommendedName1 = (TextView)brandHeadView.findViewById(R.id.brand_recommended_name1);
		brandRecommendedName2 = (TextView)brandHeadView.findViewById(R.id.brand_recommended_name2);
		brandRecommendedName3 = (TextView)brandHeadView.findViewById(R.id.brand_recommended_name3);
		brandRecommendedName4 = (TextView)brandHeadView.findViewById(R.id.brand_recommended_name4);
		brandRecommendedName5 = (TextView)brandHeadView.findViewById(R.id.brand_recommended_name5);
		brandRecommendedName6 = (TextView)brandHeadView.findViewById(R.id.brand_recommended_name6);
		
		// RecommendClickListener id 3 opens brandRecommendInfo. Ids 4 to 9 open
		// UserSession.shopList indices 0 to 5, the stores shown in the six slots.
		brandRecommendedImage.setOnClickListener(new RecommendClickListener(3));
		brandRecommendedLay1.setOnClickListener(new RecommendClickListener(4));
		brandRecommendedLay2.setOnClickListener(new RecommendClickListener(5));
		brandRecommendedLay3.setOnClickListener(new RecommendClickListener(6));
		brandRecommendedLay4.setOnClickListener(new RecommendClickListener(7));
		brandRecommendedLay5.setOnClickListener(new RecommendClickListener(8));
		brandRecommendedLay6.setOnClickListener(new RecommendClickListener(9));
		
		brandList = (ListView)brandView.findViewById(R.id.mall_brand_list_shops);	
		brandList.addHeaderView(brandHeadView);
		brandPullToRefresh = (NewPullToRefreshView)brandView.findViewById(R.id.mallbrand_PullToRefreshView);
		
		brandList.addFooterView(brandFooterView);
		brandList.setOnScrollListener(new BrandListScrollListener(this));
	}
	
	@SuppressLint("HandlerLeak")
	private void initCartView()
	{
		// The static cart state is reset so nothing from an earlier screen remains.
		// ShoppingCartCallback later puts entries into these two maps, so they must exist before
		// it runs.
		UserSession.cartGoods = null;
		UserSession.cartCheckedMap = null;
		UserSession.cartNumberMap = null;
		UserSession.cartCheckedMap = new HashMap<>();
		UserSession.cartNumberMap = new HashMap<>();
		LayoutInflater factory = getLayoutInflater();
		cartView = factory.inflate(R.layout.mall_shopping_cart_page, null); 	
		cartLeftReturn = (RelativeLayout)cartView.findViewById(R.id.left_return_btn);
		cartLeftReturn.setVisibility(View.GONE);
		cartTheTitle =(TextView)cartView.findViewById(R.id.the_title);	
		cartTheTitle.setVisibility(View.GONE);
		cartTitleName =(TextView)cartView.findViewById(R.id.title_name);	
		cartTitleName.setVisibility(View.VISIBLE);
		cartTitleName.setText(getResources().getString(R.string.shopping_cart));
		
		cartEditorLayout =(RelativeLayout)cartView.findViewById(R.id.editor_btn);	
		cartEditorLayout.setVisibility(View.VISIBLE);
		cartEditorText = (TextView)cartView.findViewById(R.id.editor_btn_text);
		cartEmptyLayout = (RelativeLayout)cartView.findViewById(R.id.mall_shopcar_noshoping);		
		cartGoShopping =  (TextView)cartView.findViewById(R.id.mall_shopcar_go_shopping);
		cartList = (ListView)cartView.findViewById(R.id.mall_shopcar_listview);
		
		cartGoShopping.setOnClickListener(new RecommendClickListener(1));
		// The edit button toggles cartListAdapter's edit mode. cartHandler goes to each new
		// CartListAdapter so checks can be reported back.
		cartEditorLayout.setOnClickListener(new CartEditorClickListener(HomeShopActivity.this));
		cartHandler = new CartHandler(this);
	}
	
	@SuppressLint("HandlerLeak")
	private void initMyCenterView()
	{
		LayoutInflater factory = getLayoutInflater();
		myCenterView = factory.inflate(R.layout.mall_my_center_page, null); 
		//popWindow
		settingsHandler = new SettingsHandler(this);
		settingsPopup = new SettingsPopup(this, settingsHandler);
		mycenterEditorBtn =(TextView)myCenterView.findViewById(R.id.mycenter_editor_btn);
		mycenterEditorBtn.setText(getResources().getString(R.string.set_up));
		myAccountNum = (TextView)myCenterView.findViewById(R.id.mall_myaccount_num);	
		mycenterHeadLayout = (RelativeLayout)myCenterView.findViewById(R.id.mall_mycenter_head);
		
		//拖拽控件
		DampView dragView = (DampView) myCenterView.findViewById(R.id.mall_mycenter_scrollview);
		dragView.setView(mycenterHeadLayout);
		
		headImage =(RoundImageView)myCenterView.findViewById(R.id.mall_mycenter_head_image);
		
		//我的中心订单小模块布局索引
		stateNopayLayout =(RelativeLayout)myCenterView.findViewById(R.id.mycenter_state_nopay);	
		stateNodeliveryLayout =(RelativeLayout)myCenterView.findViewById(R.id.mycenter_state_nodelivery);	
		stateNogoodsLayout =(RelativeLayout)myCenterView.findViewById(R.id.mycenter_state_nogoods);	
		stateNoevaluationLayout =(RelativeLayout)myCenterView.findViewById(R.id.mycenter_state_noevaluation);	
		stateNorefundLayout =(RelativeLayout)myCenterView.findViewById(R.id.mycenter_state_norefund);	
		
		stateNopayNum =(TextView)myCenterView.findViewById(R.id.mycenter_state_nopay_num);	
		stateNodeliveryNum =(TextView)myCenterView.findViewById(R.id.mycenter_state_nodelivery_num);				
		stateNogoodsNum =(TextView)myCenterView.findViewById(R.id.mycenter_state_nogoods_num);			
		stateNoevaluationNum =(TextView)myCenterView.findViewById(R.id.mycenter_state_noevaluation_num);		
		stateNorefundNum =(TextView)myCenterView.findViewById(R.id.mycenter_state_norefund_num);	
		
		//我的中心标题文本
		myAddressText = (TextView)myCenterView.findViewById(R.id.mall_myaddress);
		myOrderText = (TextView)myCenterView.findViewById(R.id.mall_myorder);
		myStoreText = (TextView)myCenterView.findViewById(R.id.mall_mystore);
		myProductText = (TextView)myCenterView.findViewById(R.id.mall_myproduct);
		myMessageText = (TextView)myCenterView.findViewById(R.id.mall_mymessage_box);
		myFoodText = (TextView)myCenterView.findViewById(R.id.mall_mythefood);
		myMovieText = (TextView)myCenterView.findViewById(R.id.mall_mylatest_movie);
		myAfterServiceText = (TextView)myCenterView.findViewById(R.id.mall_myafter_service);
		myAboutText = (TextView)myCenterView.findViewById(R.id.mall_myabout_our);	
		
		// The two leading tabs indent every row title the same way.
		myAddressText.setText("\t\t"+getResources().getString(R.string.shipping_address));
		myOrderText.setText("\t\t"+getResources().getString(R.string.my_orders));
		myStoreText.setText("\t\t"+getResources().getString(R.string.collection_shops));
		myProductText.setText("\t\t"+getResources().getString(R.string.my_collection));
		myMessageText.setText("\t\t"+getResources().getString(R.string.the_message_box));
		myFoodText.setText("\t\t"+getResources().getString(R.string.hot_news));
		myMovieText.setText("\t\t"+getResources().getString(R.string.my_movie));
		myAfterServiceText.setText("\t\t"+getResources().getString(R.string.after_sales_service));
		myAboutText.setText("\t\t"+getResources().getString(R.string.about_us));
		//我的中心点击事件
		mycenterEditorBtn.setOnClickListener(new MyCenterClickListener(0));
		stateNopayLayout.setOnClickListener(new MyCenterClickListener(1));
		stateNodeliveryLayout.setOnClickListener(new MyCenterClickListener(2));
		stateNogoodsLayout.setOnClickListener(new MyCenterClickListener(3));
		stateNoevaluationLayout.setOnClickListener(new MyCenterClickListener(4));
		stateNorefundLayout.setOnClickListener(new MyCenterClickListener(5));
		
		myAddressText.setOnClickListener(new MyCenterClickListener(6));
		myOrderText.setOnClickListener(new MyCenterClickListener(7));
		myStoreText.setOnClickListener(new MyCenterClickListener(8));
		myProductText.setOnClickListener(new MyCenterClickListener(9));
		myMessageText.setOnClickListener(new MyCenterClickListener(10));
		myFoodText.setOnClickListener(new MyCenterClickListener(11));
		myMovieText.setOnClickListener(new MyCenterClickListener(12));
		myAfterServiceText.setOnClickListener(new MyCenterClickListener(13));
		myAboutText.setOnClickListener(new MyCenterClickListener(14));
		headImage.setOnClickListener(new MyCenterClickListener(15));
	}
	
	private void initMainPages()
	{
		//首页底部分页信息
		pageViews = new ArrayList<View>();
		// The add order is the tab order. Every page view must be inflated before this runs, which
		// onCreate ensures by calling this last among the init methods.
		pageViews.add(homePageView);
		pageViews.add(categoryView);
		pageViews.add(brandView);
		pageViews.add(cartView);
		pageViews.add(myCenterView);
		// The adapter's setPrimaryItem starts each page's loading, and PageChangeListener keeps
		// the tab highlight in step with swipes.
		pager.setAdapter(new HomePagerAdapter());
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new PageChangeListener());
	}	
	
	// Serves the five prebuilt page views and, from setPrimaryItem, starts the loading of
	// whichever page becomes primary. lastPosition remembers the last primary page, so repeated
	// calls for the same page do nothing.
	class HomePagerAdapter extends PagerAdapter 
	{
		String pageName = "homePage";
		/**
		 * 100 matches no page, so the first setPrimaryItem, for page 0, counts as a change and
		 * starts the home loading.
		 */
		private int lastPosition = 100;
		
		@Override
		public int getItemPosition(Object object)
		{
	        // The default result keeps every page where it is, so notifyDataSetChanged in onStart
	        // leaves the pages in place.
	        return super.getItemPosition(object);
	    }
		
		@Override
		public Object instantiateItem(View v, int position)
		{
			((ViewPager) v).addView(pageViews.get(position));
			return pageViews.get(position);
		}
		
		public void setPageTag(int index)
		{
			switch(index)
			{
				// Records the current page's name in UserSession.currentPage.
				case 0: UserSession.currentPage = "homePage"; break;
				case 1: UserSession.currentPage = "category"; break;
				case 2: UserSession.currentPage = "brand"; break;
				case 3: UserSession.currentPage = "shoppingcart"; break;
				case 4: UserSession.currentPage = "myCenter"; break;
			}
			lastPosition = index;
		}
		
		public int getPosition(){return lastPosition;}
		
		@Override
		public void setPrimaryItem(View v, int position, Object object) 
		{
			// ViewPager calls this on each layout pass, not only on a page change, so the work
			// below is guarded by the comparison with the last primary position.
			super.setPrimaryItem(v, position, object);
			Log.i("setPrimaryItem", "position=="+position);
			if(getPosition() != position)
			{
				switch(lastPosition)
				{
					default:
						setPageTag(position);
						switch(position)
						{
							case 0:
								// Banners start only while none are loaded, no request is flagged
								// and bannerState is 0. The other home blocks each have their own
								// null check and flag, so a block whose request came back empty is
								// not asked for again here.
								if(homeBanners == null && !bannerRequested && bannerState == 0)
								{
									bannerRequested = true;
									bannerState = 1;
									initBanner();
								}
								if(brandStreetList == null && !storeRequested)
								{
									storeRequested = true;
									loadShopList("1", (ViewGroup) homePageView, false);
								}
								if(UserSession.buyEarlyInfo == null && !buyEarlyRequested)
								{
									buyEarlyRequested = true;
									loadBuyEarly((ViewGroup) homePageView, false);
								}
								 
								if(productList == null && !hotMarketRequested)
								{
									hotMarketRequested = true;
									// requestType tells MallTypeCallback where to show the mall
									// types; "HomePage" fills the five marketing slots.
									requestType = "HomePage";
									loadMallType("", (ViewGroup) homePageView, false, requestType);
								}
								
								if(UserSession.goodsList == null && !homeRequestedFlag)
								{
									homeRequestedFlag = true;
									loadGoods("", "", "", (ViewGroup) homePageView, false);
								}
								
								homePullToRefresh.setOnHeaderRefreshListener(new HeaderRefreshListener(this));
					            break;
							case 1:
								// The category page reuses productList when the home page has
								// already loaded it. While productList is still null after a first
								// request, or is empty, every visit asks again.
								if(productList == null && !categoryRequested)
								{
									categoryRequested = true;
									requestType = "MallType";
									loadMallType(getResources().getString(R.string.toast_reminder_colourful6), (ViewGroup) categoryView, false, requestType);
								} 
								else 
								{
									if(productList != null && productList.size() != 0)
									{	
										if(categoryAdapter == null)
										{
											// On the first visit with data, the adapter is built
											// and the second level of the first type is loaded at
											// once.
											categoryAdapter = new CategoryAdapter(HomeShopActivity.this, productList);
											categoryList.setAdapter(categoryAdapter);
											reloadCategory(true, productList.get(0).get("id").toString());
										} 
										else 
										{
											categoryAdapter.notifyDataSetChanged();
										}
										categoryList.setOnItemClickListener(new CategoryItemClickListener(this));
									} 
									else 
									{
										categoryRequested = true;
										requestType = "MallType";
										loadMallType(getResources().getString(R.string.toast_reminder_colourful6), (ViewGroup) categoryView, false, requestType);
									}
								}
					            break;
							case 2:
								if(!brandRecommendLoaded)
								{
									// loadBrandRecommend sets brandRecommendLoaded itself and runs
									// a second time here when its first result is non-null. A null
									// or empty result leaves the flag false, so the next visit
									// reads the cache again.
									if(loadBrandRecommend() == null || loadBrandRecommend().size() <= 0 || brandRecommendInfo == null)
									{
										brandRecommendLoaded = false;
									}
								}
								
								// The brand list loads from offset "" only once here. Later pages
								// come from BrandListScrollListener, and fresh loads come from a
								// pull.
								if(UserSession.shopList == null && !brandRequestedFlag)
								{
									brandRequestedFlag = true;
									loadShopListByType("0", "", "", (ViewGroup) brandView, false);
								}
						        brandPullToRefresh.setOnHeaderRefreshListener(new BrandHeaderRefreshListener(this));
								break;
							case 3: 
								// With a token the cart reloads on every visit. The maps are
								// replaced first because ShoppingCartCallback adds every id to
								// them; without a token the empty-cart layout shows.
								if(UserSession.userInfo != null && UserSession.userInfo.get("token") != null && UserSession.userInfo.get("token").length() != 0)
								{
									UserSession.cartGoods = null;
									UserSession.cartCheckedMap = null;
									UserSession.cartNumberMap = null;
									UserSession.cartCheckedMap = new HashMap<>();
									UserSession.cartNumberMap = new HashMap<>();
									loadShoppingCart("", (ViewGroup) cartView, false);
								}
								else
								{
									cartEditorLayout.setVisibility(View.GONE);
									cartList.setVisibility(View.GONE);
									cartEmptyLayout.setVisibility(View.VISIBLE);
								}
								break;		
							case 4:
								if(UserSession.userInfo != null && UserSession.userInfo.get("token") != null && UserSession.userInfo.get("token").length() != 0)
								{
									// Order counts load on the first visit with a token, and
									// onStart reloads them on each start.
									if(orderStatus == null && !orderStatusLoaded)
									{
										orderStatusLoaded = true;
										loadOrderStatus((ViewGroup) myCenterView, false);
									}
								}
								break;					
							}
						break;
				}
			}
		}
		
		@Override
		public int getCount()
		{
			return pageViews.size();
		}
		
		@Override
		public boolean isViewFromObject(View v, Object object) 
		{
			return v == object;
		}
		
		@Override
		public void destroyItem(View v, int position, Object object)
		{
			((ViewPager) v).removeView(pageViews.get(position));
		}
	}
	
	/**
	 * TAB菜单点击事件监听类
	 */
	private class TabClickListener implements View.OnClickListener
	{
		private int tabIndex = 0;
		
		public TabClickListener(int tabIndex)
		{
			this.tabIndex = tabIndex;
		}
		
		@Override
		public void onClick(View v)
		{
			// updateTabs is also called here because the pager reports onPageSelected only when
			// the page actually changes, so a tap on the current tab would otherwise not redraw
			// the icons.
			pager.setCurrentItem(tabIndex);
			updateTabs(tabIndex);
		}
		
	}
	
	public class PageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			// Keeps the tab highlight in step with swipes.
			updateTabs(position);
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}
		
	}
	
	/** 首页快捷入口点击事件监听类：活动、美食、消息盒子、扫码、订单、电影、收藏、客服、搜索、语音搜索、品牌街、今日推荐 */
	private class QuickClickListener implements View.OnClickListener
	{
		/** 点击事件Id */
		private int clickId = 100;
		
		public QuickClickListener(int clickId)
		{
			this.clickId = clickId;
		}
		
		@Override
		public void onClick(View v)
		{
			// Each case first plays a short press animation on its own view. Ids 4 and 6 send a
			// visitor without a token to LoginActivity instead.
			switch(clickId)
			{
				case 0: 
					ViewAnimator.clickAnimation(quickEvent, 0.85f);
					Intent intent = new Intent(HomeShopActivity.this, MallEventListActivity.class);
					startActivity(intent);
					break;		
		        case 1:
		        	ViewAnimator.clickAnimation(quickFood, 0.85f);
		        	// Opens HtmlActivity on a fixed address passed as "addressUrl".
		        	Intent food = new Intent(HomeShopActivity.this, HtmlActivity.class);
		        	food.putExtra("addressUrl", "http://xw.qq.com");
		        	startActivity(food);
					break;
		        case 2:
		        	ViewAnimator.clickAnimation(quickMessage, 0.85f);
		      		Intent messageBox = new Intent();
		      		messageBox.setClass(HomeShopActivity.this, MessageBoxActivity.class);
		      		messageBox.putExtra("FROM_LAY", "shop_message");
		      		startActivity(messageBox);
					break;
		        case 3:
		        	ViewAnimator.clickAnimation(quickQrcode, 0.85f);
		      		Intent qrcoded = new Intent(HomeShopActivity.this, BarCodeTestActivity.class);
		      		// The scanner receives AppConfig.mid as "uid", together with the app's name.
		      		qrcoded.putExtra("uid", AppConfig.mid);
		      		qrcoded.putExtra("app_name", getResources().getString(R.string.app_name));
		      		startActivity(qrcoded);
					break;
		        case 4:	      	
		        	ViewAnimator.clickAnimation(quickOrder, 0.85f);	
		      		if(UserSession.userInfo == null || UserSession.userInfo.get("token") == null 
		        			|| UserSession.userInfo.get("token").length() == 0)
		      		{
		      			Intent intentLogin = new Intent();
		            	intentLogin.putExtra("from", "home");
		            	intentLogin.setClass(HomeShopActivity.this, LoginActivity.class);
		            	startActivity(intentLogin);
		      		}
		      		else
		      		{
		      			Intent myorder = new Intent();
			      		myorder.setClass(HomeShopActivity.this, MyOrderActivity.class);
		          		myorder.putExtra("from", "home_alllist");
			      		startActivity(myorder);
		      		}
					break;
		        case 5:
		        	ViewAnimator.clickAnimation(quickMovie, 0.85f);
		      		Intent movie = new Intent(HomeShopActivity.this, HtmlActivity.class);
		      		movie.putExtra("addressUrl", "http://m.iqiyi.com/dianying/");
		      		startActivity(movie);
					break;
		        case 6:
		        	ViewAnimator.clickAnimation(quickCollection, 0.85f);
		      		if(UserSession.userInfo == null || UserSession.userInfo.get("token") == null 
		      				|| UserSession.userInfo.get("token").length() == 0)
		      		{
		      			Intent intentLogin = new Intent();
		            	intentLogin.putExtra("from", "home");
		            	intentLogin.setClass(HomeShopActivity.this, LoginActivity.class);
		            	startActivity(intentLogin);
		      		}
		      		else
		      		{
		      			Intent myCollection = new Intent();
		      			myCollection.setClass(HomeShopActivity.this, MyCollectionActivity.class);
		      			myCollection.putExtra("from", "GoodsCollection");
		            	startActivity(myCollection);
		      		}
					break;
		        case 7:
		        	ViewAnimator.clickAnimation(quickService, 0.85f);
		        	// Phone and address default to empty text when UserSession.serviceInfo, loaded
		        	// through loadMallService in onCreate, is missing or lacks a value.
		        	String phone = "";
		        	String address = "";
					if(UserSession.serviceInfo != null && UserSession.serviceInfo.size() != 0)
					{
						if(UserSession.serviceInfo.get("phone") != null && !UserSession.serviceInfo.get("phone").equals(""))
						{
							phone = UserSession.serviceInfo.get("phone");
						}
						if(UserSession.serviceInfo.get("address") != null && !UserSession.serviceInfo.get("address").equals(""))
						{
							address = UserSession.serviceInfo.get("address");
						}
					}
					ViewAnimator.showContactDialog(HomeShopActivity.this, phone, address);
					break;
		        case 8:
		        	// Two press animations run, at 0.85 and then 0.97.
		        	ViewAnimator.clickAnimation(searchEdit, 0.85f);
		        	ViewAnimator.clickAnimation(searchEdit, 0.97f);
		        	Intent searchTest = new Intent();
		        	searchTest.setClass(HomeShopActivity.this, SearchActivity.class);
		        	searchTest.putExtra("from", "A");
		        	startActivity(searchTest);
					break;
		        case 9:
		        	ViewAnimator.clickAnimation(voiceSearchLayout, 0.85f);
		      		Intent voiceSearch = new Intent();
		      		voiceSearch.setClass(HomeShopActivity.this, SearchActivity.class);
		      		voiceSearch.putExtra("from", "B");
		      		startActivity(voiceSearch);
					break;
		        case 10:
		        	ViewAnimator.clickAnimation(brandStreetTitle2, 0.75f);
		      		// Switches to the brand page; updateTabs is called directly, for the same
		      		// reason as in TabClickListener.
		      		pager.setCurrentItem(2);
					updateTabs(2);
					break;
					
		        case 11:
		        	ViewAnimator.clickAnimation(recommendedGoods, 0.95f);
		        	// Today's recommendation is the last banner entry. With a non-empty id it
		        	// opens that event in MallEventActivity, otherwise AboutOurActivity.
		        	if(homeBanners != null && homeBanners.size() != 0 
		        			&& !homeBanners.equals("") && homeBanners.get(homeBanners.size()-1).get("id") != null
		        			&& !homeBanners.get(homeBanners.size()-1).get("id").equals(""))
		        	{
			      		Intent it = new Intent();
			      		it.setClass(HomeShopActivity.this, MallEventActivity.class);
			      		it.putExtra("id", homeBanners.get(homeBanners.size()-1).get("id").toString());
			      		it.putExtra("from", "homeShop");
			      		startActivity(it);
		        	}
		        	else
		        	{
		        		Intent it = new Intent(HomeShopActivity.this, AboutOurActivity.class);
		        		startActivity(it);
		        	}
					break;
			}
		}
	}	
	
	/** 品牌街点击事件监听类 */
	private class StreetClickListener implements View.OnClickListener
	{
		/** 点击事件Id */
		private int clickId = 100;
		
		public StreetClickListener(int clickId)
		{
			this.clickId = clickId;
		}
		
		@Override
		public void onClick(View v) {
			// Ids map to positions: 2 to 8 give brandStreetList index id minus 2, and 10 to 14
			// give productList index id minus 10; id 9 switches to the category page.
			switch(clickId)
			{
				case 0: 
					ViewAnimator.clickAnimation(startEarlyLayout, 0.98f);
					Intent it = new Intent(HomeShopActivity.this,StartSnapUpActivity.class);
					startActivity(it);
		      		break;
					
				case 2:
					ViewAnimator.clickAnimation(brandStreetLog1, 0.95f);
					// Passes index 0 and the brand street list. The last argument, a single map,
					// is non-null only at RecommendClickListener id 3.
					ActivityNavigator.startWithData(0, HomeShopActivity.this, HomeStoreActivity.class, "HOMESHOP", brandStreetList,null);
	        		break;
	        		
				case 3:
					ViewAnimator.clickAnimation(brandStreetLogTitle2, 0.9f);
					ActivityNavigator.startWithData(1, HomeShopActivity.this, HomeStoreActivity.class, "HOMESHOP", brandStreetList,null);
	        		break;
	        		
				case 4:
					ViewAnimator.clickAnimation(brandStreetLogTitle3, 0.9f);
					ActivityNavigator.startWithData(2, HomeShopActivity.this, HomeStoreActivity.class, "HOMESHOP", brandStreetList,null);
	        		break;
	        		
				case 5:
					ViewAnimator.clickAnimation(brandStreetLog4, 0.75f);
					ActivityNavigator.startWithData(3, HomeShopActivity.this, HomeStoreActivity.class, "HOMESHOP", brandStreetList,null);
	        		break;
	        		
				case 6:
					ViewAnimator.clickAnimation(brandStreetLog5, 0.75f);
					ActivityNavigator.startWithData(4, HomeShopActivity.this, HomeStoreActivity.class, "HOMESHOP", brandStreetList,null);
	        		break;
	        		
				case 7:
					ViewAnimator.clickAnimation(brandStreetLog6, 0.75f);
					ActivityNavigator.startWithData(5, HomeShopActivity.this, HomeStoreActivity.class, "HOMESHOP", brandStreetList,null);
	        		break;
	        		
				case 8:
					ViewAnimator.clickAnimation(brandStreetLog7, 0.75f);
					ActivityNavigator.startWithData(6, HomeShopActivity.this, HomeStoreActivity.class, "HOMESHOP", brandStreetList,null);
	        		break;
	        		
				case 9:
					ViewAnimator.clickAnimation(hotMarketTitle, 0.75f);
		      		pager.setCurrentItem(1);
		      		updateTabs(1);
					break;
					
		        case 10:
		        	ViewAnimator.clickAnimation(hotMarketLayChild1, 0.95f);
		      		ActivityNavigator.startWithList(0, HomeShopActivity.this, ProductListActivity.class, "HOMESHOP", productList);
					break;
					
		        case 11:
		        	ViewAnimator.clickAnimation(hotMarketLayChild2, 0.95f);
		      		ActivityNavigator.startWithList(1, HomeShopActivity.this, ProductListActivity.class, "HOMESHOP", productList);
					break;
					
		        case 12:
		        	ViewAnimator.clickAnimation(hotMarketLayChild3, 0.95f);
		      		ActivityNavigator.startWithList(2, HomeShopActivity.this, ProductListActivity.class, "HOMESHOP", productList);
					break;
					
		        case 13:
		        	ViewAnimator.clickAnimation(hotMarketLayChild4, 0.95f);
		      		ActivityNavigator.startWithList(3, HomeShopActivity.this, ProductListActivity.class, "HOMESHOP", productList);
					break;
					
		        case 14:
		        	ViewAnimator.clickAnimation(hotMarketLayChild5, 0.95f);
		      		ActivityNavigator.startWithList(4, HomeShopActivity.this, ProductListActivity.class, "HOMESHOP", productList);
					break;
			}
		}
	}
	
	/** 品牌推荐点击事件监听类 */
	private class RecommendClickListener implements View.OnClickListener
	{
		/** 点击事件Id */
		private int clickId = 100;
		
		public RecommendClickListener(int clickId)
		{
			this.clickId = clickId;
		}
		
		@Override
		public void onClick(View v)
		{
			// Id 0 opens search, 1 returns from the empty cart to the home page, 3 opens the
			// recommended brand, and 4 to 9 open UserSession.shopList indices 0 to 5.
			switch(clickId)
			{
                case 0:
					ViewAnimator.clickAnimation(categorySearchLayout, 0.95f);
					Intent it = new Intent();
					it.setClass(HomeShopActivity.this, SearchActivity.class);
					it.putExtra("from", "A");
					startActivity(it);
					break;
                    
				case 1:
		        	ViewAnimator.clickAnimation(cartGoShopping, 0.90f);
		     		pager.setCurrentItem(0);
					updateTabs(0);
					break;


		      	case 3:
		      		ViewAnimator.clickAnimation(brandRecommendedImage, 0.98f);
		      		// Index 0 with no list and brandRecommendInfo as the single map, which stays
		      		// null until loadBrandRecommend has stored a result.
		      		ActivityNavigator.startWithData(0, HomeShopActivity.this, HomeStoreActivity.class, "HOMESHOP", null,brandRecommendInfo);
		      		break;
		      		
				case 4:
					ViewAnimator.clickAnimation(brandRecommendedLay1, 0.95f);
					ActivityNavigator.startWithData(0, HomeShopActivity.this, HomeStoreActivity.class, "HOMESHOP", UserSession.shopList,null);
					break;
					
				case 5:
					ViewAnimator.clickAnimation(brandRecommendedLay2, 0.95f);
					ActivityNavigator.startWithData(1, HomeShopActivity.this, HomeStoreActivity.class, "HOMESHOP", UserSession.shopList,null);
					break;
					
				case 6:
					ViewAnimator.clickAnimation(brandRecommendedLay3, 0.95f);
					ActivityNavigator.startWithData(2, HomeShopActivity.this, HomeStoreActivity.class, "HOMESHOP", UserSession.shopList,null);
					break;
					
				case 7:
					ViewAnimator.clickAnimation(brandRecommendedLay4, 0.95f);
					ActivityNavigator.startWithData(3, HomeShopActivity.this, HomeStoreActivity.class, "HOMESHOP", UserSession.shopList,null);
					break;
					
				case 8:
					ViewAnimator.clickAnimation(brandRecommendedLay5, 0.95f);
					ActivityNavigator.startWithData(4, HomeShopActivity.this, HomeStoreActivity.class, "HOMESHOP", UserSession.shopList,null);
					break;
					
				case 9:
					ViewAnimator.clickAnimation(brandRecommendedLay6, 0.95f);
					ActivityNavigator.startWithData(5, HomeShopActivity.this, HomeStoreActivity.class, "HOMESHOP", UserSession.shopList,null);
					break;
			}
		}
	}
	
	/** 我的center列表点击事件监听类 */
	class MyCenterClickListener implements View.OnClickListener
	{
		/** 点击事件Id */
		private int clickId = 100;
		
		public MyCenterClickListener(int clickId)
		{
			this.clickId = clickId;
		}
		
		@Override
		public void onClick(View v)
		{
			// Most rows need a token and open LoginActivity without one, some with "from" set to
			// "home". Ids 1 to 3 also need loaded order counts, else they show
			// toast_reminder_colourful8.
			switch(clickId)
			{
				case 0: 
					ViewAnimator.clickAnimation(mycenterEditorBtn, 0.8f);
		      		if(UserSession.userInfo == null || UserSession.userInfo.get("token") == null || UserSession.userInfo.get("token").length() == 0)
		  			{
		      			Intent it = new Intent();
		      			it.setClass(HomeShopActivity.this, LoginActivity.class);
		      			startActivity(it);
		  			}
		  			else
		  			{
		  				// When logged in, the button opens the settings popup just below it,
		  				// shifted 90 px to the right.
		  				settingsPopup.showAsDropDown(mycenterEditorBtn, 90, 0);
		  			}
		      		break;
				case 1: 
					ViewAnimator.clickAnimation(stateNopayLayout, 0.95f);
		      		if(orderStatus == null || orderStatus.size() == 0)
		      		{
		      			Toast.makeText(HomeShopActivity.this, R.string.toast_reminder_colourful8, Toast.LENGTH_SHORT).show();
		      		}
		      		else
		      		{
		      			// The "unpay" value must be non-empty text before the orders open;
		      			// MyOrderActivity gets "home_unpay" and status "1".
		      			if(orderStatus.get("unpay").toString() == null 
		      					|| orderStatus.get("unpay").toString().length() == 0 
		      					|| orderStatus.get("unpay").toString().equals(""))
		      			{
		      				Toast.makeText(HomeShopActivity.this, R.string.toast_reminder_colourful8, Toast.LENGTH_SHORT).show();
		      			}
		      			else
		      			{
		      				if(UserSession.userInfo == null || UserSession.userInfo.get("token") == null 
		      	            		|| UserSession.userInfo.get("token").length() == 0)
		      				{
		      					Intent intent= new Intent();
		      					intent.putExtra("from", "home");
		      					intent.setClass(HomeShopActivity.this, LoginActivity.class);
		      					startActivity(intent);
		      				}
		      				else
		      				{
		      					Intent myorder = new Intent(HomeShopActivity.this, MyOrderActivity.class);
				      			myorder.putExtra("from", "home_unpay");
				      			myorder.putExtra("status", "1");
				      			startActivity(myorder);
		      				}
		      			}
		      		}
		      		break;
				case 2: 
					ViewAnimator.clickAnimation(stateNodeliveryLayout, 0.95f);
					if(orderStatus == null || orderStatus.size() == 0)
		      		{
		      			Toast.makeText(HomeShopActivity.this, R.string.toast_reminder_colourful8, Toast.LENGTH_SHORT).show();
		      		}
		      		else
		      		{
		      			// Same rule for the "wait" count; the orders open with "home_wait" and
		      			// status "2".
		      			if(orderStatus.get("wait").toString() == null 
		      					|| orderStatus.get("wait").toString().length() == 0 
		      					|| orderStatus.get("wait").toString().equals(""))
		      			{
		      				Toast.makeText(HomeShopActivity.this, R.string.toast_reminder_colourful8, Toast.LENGTH_SHORT).show();
		      			}
		      			else
		      			{
						      	if(UserSession.userInfo == null || UserSession.userInfo.get("token") == null 
					            		|| UserSession.userInfo.get("token").length() == 0)
						      	{
						      		Intent intent= new Intent();
						      		intent.putExtra("from", "home");
						      		intent.setClass(HomeShopActivity.this, LoginActivity.class);
						      		startActivity(intent);
						      	}
						      	else
						      	{
						      		Intent myorder = new Intent(HomeShopActivity.this, MyOrderActivity.class);
						      		myorder.putExtra("from", "home_wait");
						      		myorder.putExtra("status", "2");
					          		startActivity(myorder);
						      	}
		      			}
		      		}
		      		break;
		      		
				case 3: 
					ViewAnimator.clickAnimation(stateNogoodsLayout, 0.95f);
		      		if(orderStatus == null || orderStatus.size() == 0)
		      		{
		      			Toast.makeText(HomeShopActivity.this, R.string.toast_reminder_colourful8, Toast.LENGTH_SHORT).show();
		      		}
		      		else
		      		{
		      			// Same rule for the "road" count; the orders open with "home_road" and
		      			// status "3".
		      			if(orderStatus.get("road").toString() == null 
		      					|| orderStatus.get("road").toString().length() == 0 
		      					|| orderStatus.get("road").toString().equals(""))
		      			{
		      				Toast.makeText(HomeShopActivity.this, R.string.toast_reminder_colourful8, Toast.LENGTH_SHORT).show();
		      			}
		      			else
		      			{
		      				if(UserSession.userInfo == null || UserSession.userInfo.get("token") == null 
		      	            		|| UserSession.userInfo.get("token").length() == 0)
		      				{
		      					Intent intent= new Intent();
		      					intent.putExtra("from", "home");
		      					intent.setClass(HomeShopActivity.this, LoginActivity.class);
		      					startActivity(intent);
		      				}
		      				else
		      				{
		      					Intent myorder = new Intent(HomeShopActivity.this, MyOrderActivity.class);
		      					myorder.putExtra("from", "home_road");
		      					myorder.putExtra("status", "3");
			      				startActivity(myorder);
		      				}
		      			}
		      		}
		      		break;
		      		
				case 4: 
					ViewAnimator.clickAnimation(stateNoevaluationLayout, 0.95f);
		      		// The evaluation and refund entries only show the toast.
		      		Toast.makeText(HomeShopActivity.this, R.string.toast_reminder_colourful8, Toast.LENGTH_SHORT).show();
		      		break;
		      		
				case 5: 
					ViewAnimator.clickAnimation(stateNorefundLayout, 0.95f);
		      		Toast.makeText(HomeShopActivity.this, R.string.toast_reminder_colourful8, Toast.LENGTH_SHORT).show();
		      		break;
		      		
				case 6: 
					ViewAnimator.clickAnimation(myAddressText, 0.95f);
		      		if(UserSession.userInfo == null || UserSession.userInfo.get("token") == null || UserSession.userInfo.get("token").length() == 0)
		      		{
		      			Intent it = new Intent();
		      			it.setClass(HomeShopActivity.this, LoginActivity.class);
		      			startActivity(it);
		      		}
		      		else
		      		{
		      			Intent myaddress = new Intent(HomeShopActivity.this, AddressActivity.class);
		          		startActivity(myaddress);
		      		}
		      		break;
					
				case 7: 
					ViewAnimator.clickAnimation(myOrderText, 0.95f);
		      		if(UserSession.userInfo == null || UserSession.userInfo.get("token") == null 
		      				|| UserSession.userInfo.get("token").length() == 0)
		      		{
		      			Intent intent= new Intent();
		      			intent.putExtra("from", "home");
		      			intent.setClass(HomeShopActivity.this, LoginActivity.class);
		      			startActivity(intent);
		      		}
		      		else
		      		{
		      			Intent myorder = new Intent(HomeShopActivity.this, MyOrderActivity.class);
		          		myorder.putExtra("from", "home_alllist");
			      		startActivity(myorder);
		      		}
		          	break;
		          	
				case 8: 
					ViewAnimator.clickAnimation(myStoreText, 0.95f);
		          	if(UserSession.userInfo == null || UserSession.userInfo.get("token") == null 
		          			|| UserSession.userInfo.get("token").length() == 0)
		          	{
		          		Intent intent= new Intent();
		          		intent.putExtra("from", "home");
		          		intent.setClass(HomeShopActivity.this, LoginActivity.class);
		          		startActivity(intent);
		          	}
		          	else
		          	{
		          		Intent mystore = new Intent(HomeShopActivity.this, MyCollectionActivity.class);
			      		mystore.putExtra("from", "StoreCollection");
			      		startActivity(mystore);
		          	}
		          	break;
		          	
				case 9: 
					ViewAnimator.clickAnimation(myProductText, 0.95f);
		          	if(UserSession.userInfo == null || UserSession.userInfo.get("token") == null 
		          			|| UserSession.userInfo.get("token").length() == 0)
		          	{
		          		Intent intent= new Intent();
		          		intent.putExtra("from", "home");
		          		intent.setClass(HomeShopActivity.this, LoginActivity.class);
		          		startActivity(intent);
		          	}
		          	else
		          	{
		          		Intent myproduct = new Intent(HomeShopActivity.this, MyCollectionActivity.class);
		      			myproduct.putExtra("from", "GoodsCollection");
			      		startActivity(myproduct);
		          	}
		          	break;
		          	
				case 10: 
					ViewAnimator.clickAnimation(myMessageText, 0.95f);
					Intent myMessage = new Intent(HomeShopActivity.this, MessageBoxActivity.class);
		      		myMessage.putExtra("FROM_LAY", "shop_message");
		      		startActivity(myMessage);
		      		break;
		      		
				case 11: 
					ViewAnimator.clickAnimation(myFoodText, 0.95f);	
					Intent myFood = new Intent(HomeShopActivity.this, HtmlActivity.class);
		        	myFood.putExtra("addressUrl", "http://xw.qq.com");
		        	startActivity(myFood);
		      		break;
		      		
				case 12: 
					ViewAnimator.clickAnimation(myMovieText, 0.95f);
					Intent myMovie = new Intent(HomeShopActivity.this, HtmlActivity.class);
		      		myMovie.putExtra("addressUrl", "http://m.iqiyi.com/dianying/");
		      		startActivity(myMovie);
		      		break;
		      		
				case 13: 
					ViewAnimator.clickAnimation(myAfterServiceText, 0.95f);
					Intent myAfterService = new Intent(HomeShopActivity.this, AfterServiceActivity.class);
					startActivity(myAfterService);
		      		break;
				case 14: 
					ViewAnimator.clickAnimation(myAboutText, 0.95f);
					Intent it = new Intent(HomeShopActivity.this, AboutOurActivity.class);
					startActivity(it);
		      		break;
		      		
				case 15: 
					ViewAnimator.clickAnimation(headImage, 0.95f);
		      		if(UserSession.userInfo == null || UserSession.userInfo.get("token") == null 
		      				|| UserSession.userInfo.get("token").length() == 0)
		      		{
		      			Intent intent= new Intent();
		      			intent.putExtra("from", "home");
		      			intent.setClass(HomeShopActivity.this, LoginActivity.class);
		      			startActivity(intent);
		      		}
		      		else
		      		{
		      			 // The negative button takes a camera picture and the positive one picks
		      			 // from the photos; both results arrive in onActivityResult.
		      			 new AlertDialog.Builder(HomeShopActivity.this)
		      			   .setTitle(getResources().getString(R.string.modify_the_picture) + "...").setNegativeButton(getResources().getString(R.string.camera_picture), new CameraPickListener(this)).setPositiveButton(getResources().getString(R.string.photo_picture), new PhotoPickListener(this)).show();
		      		}
		      		break;
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public DataMap<String, Object> loadBrandRecommend()
	{
		// Reads the recommended brand from DataCache. When the cache is empty or unparsable, or
		// its code is not 1000, the field keeps its earlier value. A 1000 reply with no result
		// stores that and clears brandRecommendLoaded.
		String resultData = DataCache.getBrandRecommendJson();
		if (resultData != null && !resultData.equals(""))
		{
			HashMap<String, Object> resultParse = JsonUtil.fromJson(resultData, new StringMapTypeToken(this));
			if(resultParse != null && !resultParse.equals(""))
			{
			  if(resultParse != null && resultParse.get("code") != null && !resultParse.get("code").equals(""))
			  {
				  // As in loadBanners, the code goes through a Double, so 1000.0 counts as 1000.
				  int code = Double.valueOf(resultParse.get("code").toString()).intValue();
				  if(code == 1000)
				  {
					  brandRecommendInfo = (DataMap<String, Object>) resultParse.get("result");
					  if (brandRecommendInfo == null || brandRecommendInfo.size() ==0 )
					  {
						  brandRecommendLoaded = false;
					  } 
					  else
					  {
						  if(brandRecommendInfo.get("pic") != null && brandRecommendInfo.get("pic").toString().length() != 0)
						  {
							 ViewAnimator.loadImage(brandRecommendInfo.get("pic").toString(), brandRecommendedImage, ScaleType.CENTER_CROP);
						  }
						  brandRecommendLoaded = true;
					  }
				  }
			  }
			}
		}
		return brandRecommendInfo;
	}
	
	/**
	 * 显示店铺图片和名称：优先使用第一个商品图片，其次使用店铺图片
	 */
	@SuppressWarnings("unchecked")
	public void showShopItem(int index, ImageView logView, TextView nameView, ArrayList<DataMap<String, Object>> list)
	{
		// Picture priority: the first "threegood" item's picture, then the store's own "pic", else
		// no_picture; the name comes from "app_name". A store with an empty threegood list and a
		// pic shows the pic. list.get(index) throws past the end, so callers bound index by the
		// list size.
		if(list != null && !list.equals("") && list.get(index) != null)
		{
			if(list.get(index).get("threegood") != null && !list.get(index).get("threegood").equals(""))
			{
				ArrayList<DataMap<String, Object>> goods = (ArrayList<DataMap<String, Object>>) list.get(index).get("threegood");
				if(goods != null && goods.size() != 0 && goods.get(0).get("picture") != null
						&& !goods.get(0).get("picture").equals(""))
				{
					ViewAnimator.loadImage(goods.get(0).get("picture").toString(), logView, ScaleType.CENTER_CROP);
				}
				else if(list.get(index).get("pic") != null && !list.get(index).get("pic").equals(""))
				{
					ViewAnimator.loadImage(list.get(index).get("pic").toString(), logView, ScaleType.CENTER_CROP);
				}
				else
				{
					logView.setImageDrawable(getResources().getDrawable(R.drawable.no_picture));
				}
			}
			else if(list.get(index).get("pic") != null && !list.get(index).get("pic").equals(""))
			{
				ViewAnimator.loadImage(list.get(index).get("pic").toString(), logView, ScaleType.CENTER_CROP);
			}
			else
			{
				logView.setImageDrawable(getResources().getDrawable(R.drawable.no_picture));
			}
			if(list.get(index).get("app_name") != null && !list.get(index).get("app_name").equals(""))
			{
				nameView.setText(list.get(index).get("app_name").toString());
			}
		}
	}
	
	/**
	 * 显示营销活动的名称、描述和图片
	 */
	public void showMarketItem(int index, TextView nameView, TextView describeView, ImageView logView, ArrayList<DataMap<String, Object>> list)
	{
		// Name and description are cut by truncateText to 4 and 6 characters, and missing values
		// leave the views as they were. Callers bound index by the list size.
		if(list != null && !list.equals("") && list.get(index) != null)
		{
			if(list.get(index).get("name") != null && !list.get(index).get("name").equals(""))
			{
				nameView.setText(truncateText(list.get(index).get("name").toString(), "name"));
			}
			if(list.get(index).get("des") != null && !list.get(index).get("des").equals(""))
			{
				describeView.setText(truncateText(list.get(index).get("des").toString(), "describe"));
			}
			if(list.get(index).get("img") != null && !list.get(index).get("img").equals(""))
			{
				loadImage(list.get(index).get("img").toString(), logView, ScaleType.CENTER_CROP);
			}
		}
	}
	
	/** 请求抢先听信息 */
	public void loadBuyEarly(ViewGroup group, boolean refresh)
	{
		// Builds {"request":"BUYEARLY","param":{"mid":…,"limit":"1"}} and runs it. The limit of 1
		// matches BuyEarlyCallback, which uses only the first item.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("mid", AppConfig.mid);
		param.put("limit", "1");
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "BUYEARLY");
		request.put("param", param);
		String json = JsonUtil.toJson(request);
		BuyEarlyTask task = new BuyEarlyTask("", this, group, json, refresh);
		task.execute(new BuyEarlyCallback(this, task));
	}
	
	/** 请求商城客服信息 */
	public void loadMallService(String message, ViewGroup group)
	{
		// The token goes in only when someone is logged in; onCreate calls this with a null
		// message and group.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("mid", AppConfig.mid);
		if(UserSession.userInfo != null && UserSession.userInfo.get("token") != null && UserSession.userInfo.get("token").length() != 0)
		{
			param.put("token", UserSession.userInfo.get("token"));
		}
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "MALLSERVICE");
		request.put("param", param);
		String json = JsonUtil.toJson(request);
		new MallServiceTask(message, this, group, json).execute(new MallServiceCallback(this));
	}
	
	/** 请求首页品牌街店铺列表 */
	public void loadShopList(String type, ViewGroup group, boolean refresh)
	{
		// type is handed to ShopListTask but not put into the request, unlike in
		// loadShopListByType.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("mid", AppConfig.mid);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "SHOPLIST");
		request.put("param", param);
		String json = JsonUtil.toJson(request);
		ShopListTask task = new ShopListTask("", this, group, json, type, refresh);
		task.execute(new ShopListCallback(this, task));
	}
	
	/** 请求商城分类 */
	public void loadMallType(String message, ViewGroup group, boolean refresh, String from)
	{
		// message is not sent; the task gets an empty one. from travels to MallTypeCallback and
		// decides where the reply is shown.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("mid", AppConfig.mid);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "MALLTYPE");
		request.put("param", param);
		String json = JsonUtil.toJson(request);
		MallTypeTask task = new MallTypeTask("", this, group, json, refresh);
		task.execute(new MallTypeCallback(this, task, from));
	}
	
	/** 请求商品列表 */
	public void loadGoods(String id, String action, String clickNum, ViewGroup group, boolean refresh)
	{
		// All four values are sent as given. GoodsListScrollListener passes the next offset as id,
		// and a fresh load passes empty strings.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("mid", AppConfig.mid);
		param.put("id", id);
		param.put("action", action);
		param.put("clicknum", clickNum);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "GOODS");
		request.put("param", param);
		String json = JsonUtil.toJson(request);
		GoodsTask task = new GoodsTask("", this, group, json, refresh);
		task.execute(new GoodsCallback(this, task));
	}
	
	/** 清空并重新请求分类详情 */
	public void reloadCategory(boolean refresh, String id)
	{
		// Empties the list the detail adapter shares before asking for the new type's second
		// level.
		if(categoryItems != null)
		{
			categoryItems.clear();
		}
		this.categoryRefresh = refresh;
		loadTypeTwo("", (ViewGroup) categoryView, this.categoryRefresh, id);
	}
	
	/** 请求订单状态数量 */
	public void loadOrderStatus(ViewGroup group, boolean refresh)
	{
		// Reads the token without a null check, so callers ask only while UserSession.userInfo is
		// set.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("mid", AppConfig.mid);
		param.put("token", UserSession.userInfo.get("token"));
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "ORDERSTATUS");
		request.put("param", param);
		String json = JsonUtil.toJson(request);
		OrderStatusTask task = new OrderStatusTask("", this, (ViewGroup) this.cartView, json);
		task.execute(new OrderStatusCallback(this, task));
	}
	
	/** 请求购物车 */
	public void loadShoppingCart(String message, ViewGroup group, boolean refresh)
	{
		// Same precondition; onStart and page 3 check the token before calling.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("mid", AppConfig.mid);
		param.put("token", UserSession.userInfo.get("token"));
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "SHOPPINGCAR");
		request.put("param", param);
		String json = JsonUtil.toJson(request);
		ShoppingCartTask task = new ShoppingCartTask("", this, (ViewGroup) this.cartView, json);
		task.execute(new ShoppingCartCallback(this, task));
	}
	
	/** 请求二级分类 */
	public void loadTypeTwo(String message, ViewGroup group, boolean refresh, String id)
	{
		// id is the first-level type whose second level is wanted.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("mid", AppConfig.mid);
		param.put("id", id);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "TYPETWO");
		request.put("param", param);
		String json = JsonUtil.toJson(request);
		TypeTwoTask task = new TypeTwoTask("", this, group, json);
		task.execute(new TypeTwoCallback(this, task));
	}
	
	/** 按类型请求品牌店铺列表 */
	public void loadShopListByType(String type, String uid, String action, ViewGroup group, boolean refresh)
	{
		// type, uid and action all go into the request. BrandListScrollListener passes the next
		// offset as action, while the first load and a pull pass "".
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("mid", AppConfig.mid);
		param.put("type", type);
		param.put("uid", uid);
		param.put("action", action);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "SHOPLIST");
		request.put("param", param);
		String json = JsonUtil.toJson(request);
		ShopListTask task = new ShopListTask("", this, group, json, type, refresh);
		task.execute(new ShopListByTypeCallback(this, task));
	}
	
	@Override
	public void onClick(View v) {
		// No view id is handled here, so every click returns at once; the pages use their own
		// listener classes.
		switch (v.getId())
		{
			default:
				return;
	    }
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.home_shop);
		
		// UserSession fields are static and outlive a screen, so they are cleared to make the
		// pages load afresh.
		UserSession.goodsList = null;
		UserSession.shopList = null;
		UserSession.buyEarlyInfo = null;
		
		initAdView();
		
        exitTime = 0;
		// Order matters: initTabs finds the pager that initMainPages later fills, and every page
		// view must be inflated before initMainPages collects them.
		initTabs();
		initHomeView();
		initCategoryView();
		initBrandView();
		initCartView();
		initMyCenterView();
		initMainPages();
		
		// The service contact loads only while serviceInfo is not yet set; QuickClickListener id 7
		// reads it.
		if(UserSession.serviceInfo == null)
		{
			loadMallService(null, null);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends BannerRotateThread's loop and stops HomeHandler from scheduling another countdown
		// tick.
		activityAlive = false;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within 2000 ms end the process. A first press at 10,000 ms gives 10,000
		// − 0 > 2000, so it shows the toast and sets exitTime. A press at 11,500 gives 1,500, not
		// above 2000, and System.exit(0) runs, while one at 12,500 would show the toast again.
		boolean back = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.again_to_exit) + "\u300a"
								+ getResources().getString(R.string.app_name) + "\u300b", Toast.LENGTH_LONG)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				System.exit(0);
			}
		} else {
			// Other keys, and the back key's up event, go to the default handling.
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Same login rule as updateTabs: a nonzero int under the saved account's key plus a
		// non-empty token.
		PrefsManager preManager = PrefsManager.getInstance();
		String phoneAccount =  preManager.getPreferences().getString("phone_account","");
		int loginVal =  preManager.getPreferences().getInt(phoneAccount,0);
		
		if(loginVal != 0 && UserSession.userInfo != null
				&& UserSession.userInfo.get("token") != null && UserSession.userInfo.get("token").length() != 0)
		{
			setTabIcon(shoppingCartTitle, R.drawable.shopping_cart_log3, Color.WHITE);
		}
		else
		{
			setTabIcon(shoppingCartTitle, R.drawable.shopping_cart_log, Color.WHITE);
		}
		
		if(UserSession.userInfo == null || UserSession.userInfo.get("token") == null 
				|| UserSession.userInfo.get("token").length() == 0)
		{
			cartEditorLayout.setVisibility(View.GONE);
			cartList.setVisibility(View.GONE);
			cartEmptyLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			// When logged in, the cart maps are replaced before the reload because
			// ShoppingCartCallback adds to them.
			UserSession.cartGoods = null;
	        UserSession.cartCheckedMap = null;
	        UserSession.cartNumberMap = null;
	        UserSession.cartCheckedMap = new HashMap<>();
	        UserSession.cartNumberMap = new HashMap<>();
	        
	        loadShoppingCart("", (ViewGroup) cartView, false);
		}
		
		//我的中心
		if(UserSession.userInfo == null || UserSession.userInfo.get("token") == null || UserSession.userInfo.get("token").length() == 0)
  		{
			mycenterEditorBtn.setText(getResources().getString(R.string.the_login));
			myAccountNum.setText(getResources().getString(R.string.tourists));
			headImage.setImageDrawable(getResources().getDrawable(R.drawable.head));
  		}
  		else
  		{
  			mycenterEditorBtn.setText(getResources().getString(R.string.set_up));
  			// The saved phone account is shown as the account name.
  			String account =  PrefsManager.getInstance().getPreferences().getString("phone_account","");
  			myAccountNum.setText(account);
  			String headPortrait =  PrefsManager.getInstance().getPreferences().getString("HeadPortrait","");
  			if(headPortrait != null && !headPortrait.equals("") && headPortrait.length() != 0)
  			{
  				// The head picture comes back from the Base64 PNG that onActivityResult stored;
  				// bytes that do not decode leave the current image.
  				byte[] value = Base64.decode(headPortrait, Base64.DEFAULT);  
                Bitmap bitmap = BitmapFactory.decodeByteArray(value, 0, value.length);  
                if (bitmap != null)
                {
                	headImage.setImageBitmap(bitmap); 
                }
  			}
  			
  			// Order counts reload on every start while logged in, regardless of orderStatusLoaded.
  			loadOrderStatus((ViewGroup) myCenterView, false);
  		}
		
		// Pages stay where they are, since getItemPosition returns the default.
		pager.getAdapter().notifyDataSetChanged();
	}
	
	// Set on bannerPager by MainHandler once the banner pages and dots are built.
	final class BannerPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) 
		{
		}

		@Override
		public void onPageSelected(int position) 
		{
			
			// Copies a swipe by the user into the shared index, so automatic rotation continues
			// from the page now shown and not from a stale position. A turn of the rotation itself
			// is not copied: its thread has already moved the index on to the next page.
			if (!bannerTurning)
			{
				bannerIndex.getAndSet(position);
			}
			// The selected dot is focused and every other one unfocused. position is in range
			// because pages and dots both come from bannerViews.
			for (int i = 0; i < dotViews.length; i++) 
			{
				dotViews[position].setBackgroundResource(R.drawable.point_focused);
	            if (position != i) 
	            {
	                dotViews[i].setBackgroundResource(R.drawable.point_unfocused);
	            }
	        }
		}

		@Override
		public void onPageScrollStateChanged(int state) 
		{
		}
		
	}

	/** Paging of the home goods list and of the brand list. */
	ListState goodsState = new ListState(), brandState = new ListState();
	/** loadingHandler's messages: the banners are read, and the rotation moves on. */
	static final int BANNERS_LOADED = 0, NEXT_BANNER = 1;
	/** Request codes of the head picture's camera and photo picks. */
	static final int CAMERA_PICK = 1, PHOTO_PICK = 2;

	// Gives ViewAnimator.ScaleTypeListener the scale type chosen by loadImage's caller.
	final class ImageLoadCallback extends ViewAnimator.ScaleTypeListener
	{
		ImageLoadCallback(HomeShopActivity activity, ScaleType scaleType)
		{
			super(scaleType);
		}
	}

	// Gson's TypeToken keeps the full generic type for JsonUtil.fromJson; this one reads a map of
	// lists of DataMap, used by initAdView.
	final class ListTypeToken extends TypeToken<HashMap<String, ArrayList<DataMap<String, Object>>>>
	{
		ListTypeToken(HomeShopActivity activity)
		{
		}
	}

	// The same for a map with Object values, used by loadBanners.
	final class MapTypeToken extends TypeToken<HashMap<String, Object>>
	{
		MapTypeToken(HomeShopActivity activity)
		{
		}
	}

	// Same type as MapTypeToken, used by loadBrandRecommend.
	final class StringMapTypeToken extends TypeToken<HashMap<String, Object>>
	{
		StringMapTypeToken(HomeShopActivity activity)
		{
		}
	}

	/** The ad's link opens in HtmlActivity. */
	final class BannerLinkClickListener implements View.OnClickListener
	{
		private final String link;

		BannerLinkClickListener(HomeShopActivity activity, String link)
		{
			this.link = link;
		}

		@Override
		public void onClick(View v)
		{
			// Opens the link in HtmlActivity as "addressUrl".
			Intent intent = new Intent(HomeShopActivity.this, HtmlActivity.class);
			intent.putExtra("addressUrl", link);
			startActivity(intent);
		}
	}

	/** Reads the banners off the main thread, then hands over to loadingHandler. */
	final class BannerRunnable implements Runnable
	{
		BannerRunnable(HomeShopActivity activity)
		{
		}

		@Override
		public void run()
		{
			// loadBanners runs here, off the main thread; the message hands the view building to
			// MainHandler on the main looper.
			loadBanners();
			loadingHandler.sendEmptyMessage(BANNERS_LOADED);
		}
	}

	/** Builds the banner pages and dots on the main thread, and moves the pager to the rotation's page. */
	final class MainHandler extends Handler
	{
		MainHandler(HomeShopActivity activity)
		{
			// Bound to the main looper, so messages sent from the banner threads are handled on
			// the UI thread, the only thread allowed to touch views.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg)
		{
			// Order matters: the dots are counted from bannerViews, and the adapter must exist
			// before the pager gets it. Once dotViews is set, the rotation thread starts turning.
			if (msg.what == BANNERS_LOADED)
			{
				buildBannerViews();
				buildBannerDots();
				bannerPager.setAdapter(bannerAdapter);
				bannerPager.setOnPageChangeListener(new BannerPageChangeListener());
			}
			else
			{
				// setCurrentItem calls onPageSelected synchronously, so the flag is true for
				// exactly that call and BannerPageChangeListener leaves bannerIndex alone.
				bannerTurning = true;
				bannerPager.setCurrentItem(msg.arg1);
				bannerTurning = false;
			}
		}
	}

	/** Turns the banners every two seconds while the activity is alive, once the dots exist. */
	final class BannerRotateThread extends Thread
	{
		BannerRotateThread(HomeShopActivity activity)
		{
			// A daemon thread does not keep the process alive.
			setDaemon(true);
		}

		@Override
		public void run()
		{
			// Runs until onDestroy clears activityAlive; until the dots exist, it checks every 200
			// ms.
			while (activityAlive)
			{
				if (dotViews == null)
				{
					SystemClock.sleep(200);
					continue;
				}
				// Advances bannerIndex and sleeps two seconds before the page is posted, so the
				// first turn shows page 1 about two seconds after the dots appear.
				nextBannerPage();
				// The page is taken now: the next turn moves bannerIndex on before this message is handled.
				loadingHandler.obtainMessage(NEXT_BANNER, bannerIndex.get(), 0).sendToTarget();
			}
		}
	}

	/** A banner opens its event. */
	final class BannerItemClickListener implements View.OnClickListener
	{
		private final int position;

		BannerItemClickListener(BannerPagerAdapter adapter, int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// The position is checked against homeBanners, which has no entry for the default
			// page.
			if (homeBanners != null && position < homeBanners.size() && homeBanners.get(position).get("id") != null)
			{
				Intent intent = new Intent(HomeShopActivity.this, MallEventActivity.class);
				intent.putExtra("id", homeBanners.get(position).get("id").toString());
				intent.putExtra("from", "homeShop");
				startActivity(intent);
			}
		}
	}

	/** Fills the brand street's seven slots: picture and name where a slot has a name view, else the picture. */
	@SuppressWarnings("unchecked")
	final class ShopListCallback implements TaskCallback
	{
		ShopListCallback(HomeShopActivity activity, ShopListTask task)
		{
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			// A failed reply leaves the street as it was.
			if (!TaskCallback.isSuccess(reply))
			{
				return;
			}
			brandStreetList = (ArrayList<DataMap<String, Object>>) reply.get("result");
			ImageView[] logos = { brandStreetLog1, brandStreetLog2, brandStreetLog3, brandStreetLog4, brandStreetLog5, brandStreetLog6, brandStreetLog7 };
			// Only slots 1 and 2 have name views; the others show the store's "pic" alone. With 4
			// stores the loop stops after index 3, and later slots keep their old pictures.
			TextView[] names = { null, brandStreetName2, brandStreetName3, null, null, null, null };
			for (int i = 0; i < logos.length && i < brandStreetList.size(); i++)
			{
				if (names[i] != null)
				{
					showShopItem(i, logos[i], names[i], brandStreetList);
				}
				else if (brandStreetList.get(i).get("pic") != null)
				{
					loadImage(brandStreetList.get(i).get("pic").toString(), logos[i], ScaleType.CENTER_CROP);
				}
			}
		}
	}

	/** Fills the buy-early block and starts its countdown; without an item the block hides. */
	@SuppressWarnings("unchecked")
	final class BuyEarlyCallback implements TaskCallback
	{
		BuyEarlyCallback(HomeShopActivity activity, BuyEarlyTask task)
		{
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			// A failed or empty reply hides the block.
			ArrayList<DataMap<String, Object>> items = TaskCallback.isSuccess(reply) ? (ArrayList<DataMap<String, Object>>) reply.get("result") : null;
			if (items == null || items.isEmpty())
			{
				startEarlyLayout.setVisibility(View.GONE);
				return;
			}
			// The first item is kept in UserSession.buyEarlyInfo, which setPrimaryItem checks so
			// that the block is not asked for again.
			UserSession.buyEarlyInfo = items.get(0);
			startEarlyLayout.setVisibility(View.VISIBLE);
			String currency = getResources().getString(R.string.currency_symbol);
			loadImage(UserSession.buyEarlyInfo.get("picture").toString(), startEarlyLog, ScaleType.CENTER_CROP);
			startEarlyDescribe.setText(UserSession.buyEarlyInfo.get("des").toString());
			startEarlyOriginalPrice.setText(currency + UserSession.buyEarlyInfo.get("price"));
			startEarlyDiscountPrice.setText(currency + UserSession.buyEarlyInfo.get("dprice"));
			HomeHandler countdown = (HomeHandler) homeHandler;
			// "time" is taken as seconds left and added to elapsedRealtime, a clock that changes
			// of the wall clock do not affect. A "time" of 90061 ends 90,061,000 ms from now.
			countdown.endTime = SystemClock.elapsedRealtime() + Long.parseLong(UserSession.buyEarlyInfo.get("time").toString()) * 1000;
			// Removing any pending tick first keeps a refresh from starting a second once-a-second
			// chain.
			countdown.removeMessages(0);
			countdown.sendEmptyMessage(0);
		}
	}

	/** Shows the buy-early time left in days, hours, minutes and seconds, every second until it ends. */
	final class HomeHandler extends Handler
	{
		/**
		 * End of the countdown on the elapsedRealtime clock, set by BuyEarlyCallback.
		 */
		long endTime;

		HomeHandler(HomeShopActivity activity)
		{
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg)
		{
			// Seconds left, never below zero. 90061 shows 1 day (90061 / 86400), 1 hour (90061 /
			// 3600 = 25, mod 24), 1 minute (1501 mod 60) and 1 second.
			long seconds = Math.max(0, (endTime - SystemClock.elapsedRealtime()) / 1000);
			startEarlyDay.setText(String.valueOf(seconds / 86400));
			startEarlyHour.setText(String.valueOf(seconds / 3600 % 24));
			startEarlyMinute.setText(String.valueOf(seconds / 60 % 60));
			startEarlySecond.setText(String.valueOf(seconds % 60));
			// Ticks reschedule every 1000 ms until zero is shown or the activity is destroyed.
			if (seconds > 0 && activityAlive)
			{
				sendEmptyMessageDelayed(0, 1000);
			}
		}
	}

	/**
	 * Keeps the mall types in productList: from "HomePage" into the five marketing slots, from
	 * "MallType" into the category list, whose first type's second level is then loaded.
	 */
	@SuppressWarnings("unchecked")
	final class MallTypeCallback implements TaskCallback
	{
		private final String from;

		MallTypeCallback(HomeShopActivity activity, MallTypeTask task, String from)
		{
			this.from = from;
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			// A failed reply leaves productList and both pages as they were.
			if (!TaskCallback.isSuccess(reply))
			{
				return;
			}
			productList = (ArrayList<DataMap<String, Object>>) reply.get("result");
			// from is "HomePage" or "MallType". Any value other than "HomePage" fills the category
			// page, where an empty list changes nothing further.
			if (from.equals("HomePage"))
			{
				TextView[] names = { hotMarketLayChildName1, hotMarketLayChildName2, hotMarketLayChildName3, hotMarketLayChildName4, hotMarketLayChildName5 };
				TextView[] describes = { hotMarketLayChildDescribe1, hotMarketLayChildDescribe2, hotMarketLayChildDescribe3, hotMarketLayChildDescribe4, hotMarketLayChildDescribe5 };
				ImageView[] logos = { hotMarketLayChildLog1, hotMarketLayChildLog2, hotMarketLayChildLog3, hotMarketLayChildLog4, hotMarketLayChildLog5 };
				// Slots past the list's end keep their layout text.
				for (int i = 0; i < names.length && i < productList.size(); i++)
				{
					showMarketItem(i, names[i], describes[i], logos[i], productList);
				}
			}
			else if (!productList.isEmpty())
			{
				categoryAdapter = new CategoryAdapter(HomeShopActivity.this, productList);
				categoryList.setAdapter(categoryAdapter);
				// The cast holds because initMainPages set a HomePagerAdapter on pager.
				categoryList.setOnItemClickListener(new CategoryItemClickListener((HomePagerAdapter) pager.getAdapter()));
				// The first type's second level loads straight away so that the detail list is not
				// empty.
				reloadCategory(true, productList.get(0).get("id").toString());
			}
		}
	}

	/** Picks a first-level type: it is highlighted and its second level loads. */
	final class CategoryItemClickListener implements AdapterView.OnItemClickListener
	{
		CategoryItemClickListener(HomePagerAdapter adapter)
		{
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// selected is the adapter's highlighted row; the row's "id" asks for that type's
			// second level.
			categoryAdapter.selected = position;
			categoryAdapter.notifyDataSetChanged();
			reloadCategory(true, ((DataMap<String, Object>) categoryAdapter.getItem(position)).get("id").toString());
		}
	}

	/** Shows a type's second level and its billboard picture. */
	@SuppressWarnings("unchecked")
	final class TypeTwoCallback implements TaskCallback
	{
		TypeTwoCallback(HomeShopActivity activity, TypeTwoTask task)
		{
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			if (!TaskCallback.isSuccess(reply))
			{
				return;
			}
			DataMap<String, Object> result = (DataMap<String, Object>) reply.get("result");
			// The detail adapter is created on the first reply and then reused over the same list.
			if (categoryItems == null)
			{
				categoryItems = new ArrayList<DataMap<String, Object>>();
				categoryDetailAdapter = new CategoryDetailAdapter(HomeShopActivity.this, categoryItems);
				categoryDetailList.setAdapter(categoryDetailAdapter);
			}
			// Cleared again because another reply may have filled the list since reloadCategory
			// cleared it.
			categoryItems.clear();
			categoryItems.addAll((ArrayList<DataMap<String, Object>>) result.get("list"));
			categoryDetailAdapter.notifyDataSetChanged();
			// "billboard" fills the header picture above the detail list.
			loadImage(result.get("billboard").toString(), billboardPic, ScaleType.CENTER_CROP);
		}
	}

	/** Adds a page of goods to the home list, with the footer's loading and "no more" states. */
	final class GoodsCallback implements TaskCallback
	{
		/** The paging that asked; a refresh replaces it, and a page for the old one is dropped. */
		private final ListState state = goodsState;

		GoodsCallback(HomeShopActivity activity, GoodsTask task)
		{
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			// state was captured from goodsState when this callback was built.
			// HeaderRefreshListener replaces goodsState, so a page asked for before a pull is
			// dropped.
			if (state != goodsState)
			{
				return;
			}
			// A pull sets goodsList to null, so a new list and adapter are built here for the
			// first page after it.
			if (UserSession.goodsList == null)
			{
				UserSession.goodsList = new ArrayList<DataMap<String, Object>>();
				goodsAdapter = new GoodsAdapter(HomeShopActivity.this, UserSession.goodsList);
				homeGoodsList.setAdapter(goodsAdapter);
			}
			goodsState.addPage(reply, UserSession.goodsList, goodsAdapter, loadingLayout, noGoodsView);
			homePullToRefresh.onHeaderRefreshComplete();
		}
	}

	/** Loads the next page of goods when the home list stops at its bottom. */
	final class GoodsListScrollListener extends PageScrollListener
	{
		GoodsListScrollListener(HomeShopActivity activity)
		{
		}

		@Override
		protected void onBottom()
		{
			// loading is set here before asking, so further bottoms ask nothing until ListState
			// clears it; more must be true for another page.
			if (!goodsState.loading && goodsState.more)
			{
				goodsState.loading = true;
				loadingLayout.setVisibility(View.VISIBLE);
				// The next offset is sent as the id parameter.
				loadGoods(String.valueOf(goodsState.nextOffset), "", "", (ViewGroup) homePageView, false);
			}
		}
	}

	/** A pull on the home list loads the brand street, buy-early, marketing and the goods again. */
	final class HeaderRefreshListener implements NewPullToRefreshView.OnHeaderRefreshListener
	{
		HeaderRefreshListener(HomePagerAdapter adapter)
		{
		}

		@Override
		public void onHeaderRefresh(NewPullToRefreshView view)
		{
			// Each home block is asked for again with refresh set to true.
			loadShopList("1", (ViewGroup) homePageView, true);
			loadBuyEarly((ViewGroup) homePageView, true);
			loadMallType("", (ViewGroup) homePageView, true, "HomePage");
			// Order matters: the list and paging are replaced before loadGoods, so the new
			// GoodsCallback captures the new goodsState.
			UserSession.goodsList = null;
			goodsState = new ListState();
			loadGoods("", "", "", (ViewGroup) homePageView, true);
		}
	}

	/** Keeps the mall's service contact in UserSession.serviceInfo. */
	@SuppressWarnings("unchecked")
	final class MallServiceCallback implements TaskCallback
	{
		MallServiceCallback(HomeShopActivity activity)
		{
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			// A failed reply keeps any earlier service contact.
			if (TaskCallback.isSuccess(reply))
			{
				DataMap<String, Object> result = (DataMap<String, Object>) reply.get("result");
				// Replaced with a new map in which phone and address are kept as text.
				UserSession.serviceInfo = new HashMap<String, String>();
				UserSession.serviceInfo.put("phone", result.get("phone").toString());
				UserSession.serviceInfo.put("address", result.get("address").toString());
			}
		}
	}

	/** Adds a page of stores to the brand list, and shows the first six as the recommended brands. */
	final class ShopListByTypeCallback implements TaskCallback
	{
		/** The paging that asked; a refresh replaces it, and a page for the old one is dropped. */
		private final ListState state = brandState;

		ShopListByTypeCallback(HomeShopActivity activity, ShopListTask task)
		{
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			// Same rule as in GoodsCallback: a page asked for before a brand pull is dropped.
			if (state != brandState)
			{
				return;
			}
			if (UserSession.shopList == null)
			{
				UserSession.shopList = new ArrayList<DataMap<String, Object>>();
				brandAdapter = new BrandListAdapter(HomeShopActivity.this, UserSession.shopList);
				brandList.setAdapter(brandAdapter);
			}
			brandState.addPage(reply, UserSession.shopList, brandAdapter, brandLoadingLayout, brandNoGoodsView);
			brandPullToRefresh.onHeaderRefreshComplete();
			// The first six stores also fill the recommended slots that RecommendClickListener ids
			// 4 to 9 open. With fewer stores, the remaining slots keep their old content.
			ImageView[] images = { brandRecommendedImag1, brandRecommendedImag2, brandRecommendedImag3, brandRecommendedImag4, brandRecommendedImag5, brandRecommendedImag6 };
			TextView[] names = { brandRecommendedName1, brandRecommendedName2, brandRecommendedName3, brandRecommendedName4, brandRecommendedName5, brandRecommendedName6 };
			for (int i = 0; i < images.length && i < UserSession.shopList.size(); i++)
			{
				showShopItem(i, images[i], names[i], UserSession.shopList);
			}
		}
	}

	/** Loads the next page of stores when the brand list stops at its bottom. */
	final class BrandListScrollListener extends PageScrollListener
	{
		BrandListScrollListener(HomeShopActivity activity)
		{
		}

		@Override
		protected void onBottom()
		{
			// Same guard as on the home list.
			if (!brandState.loading && brandState.more)
			{
				brandState.loading = true;
				brandLoadingLayout.setVisibility(View.VISIBLE);
				// The next offset goes as the action parameter, with type "0" as on the first
				// load.
				loadShopListByType("0", "", String.valueOf(brandState.nextOffset), (ViewGroup) brandView, false);
			}
		}
	}

	/** A pull on the brand list loads it again from its first page. */
	final class BrandHeaderRefreshListener implements NewPullToRefreshView.OnHeaderRefreshListener
	{
		BrandHeaderRefreshListener(HomePagerAdapter adapter)
		{
		}

		@Override
		public void onHeaderRefresh(NewPullToRefreshView view)
		{
			// List and paging are replaced before the request so that its callback captures the
			// new brandState.
			UserSession.shopList = null;
			brandState = new ListState();
			loadShopListByType("0", "", "", (ViewGroup) brandView, true);
		}
	}

	/** Lists the cart; an empty cart shows the empty layout. */
	@SuppressWarnings("unchecked")
	final class ShoppingCartCallback implements TaskCallback
	{
		ShoppingCartCallback(HomeShopActivity activity, ShoppingCartTask task)
		{
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			if (!TaskCallback.isSuccess(reply))
			{
				return;
			}
			// Every cart item's "id" gets its number and an unchecked state in the session maps,
			// which the callers have just replaced.
			UserSession.cartGoods = (ArrayList<DataMap<String, Object>>) reply.get("result");
			for (DataMap<String, Object> goods : UserSession.cartGoods)
			{
				// "number" is read as an integer: "3" gives 3.
				UserSession.cartNumberMap.put(goods.get("id").toString(), Integer.parseInt(goods.get("number").toString()));
				UserSession.cartCheckedMap.put(goods.get("id").toString(), false);
			}
			// An empty cart shows the empty layout and hides the list and the edit button.
			boolean empty = UserSession.cartGoods.isEmpty();
			cartEmptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
			cartList.setVisibility(empty ? View.GONE : View.VISIBLE);
			cartEditorLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
			// The edit button returns to its plain text because a new adapter is built.
			cartEditorText.setText(R.string.edit);
			cartListAdapter = new CartListAdapter(HomeShopActivity.this, UserSession.cartGoods, cartHandler);
			cartList.setAdapter(cartListAdapter);
		}
	}

	/** Toggles the cart's edit mode: the button's text changes and the rows show the number stepper. */
	final class CartEditorClickListener implements View.OnClickListener
	{
		CartEditorClickListener(HomeShopActivity activity)
		{
		}

		@Override
		public void onClick(View v)
		{
			// Before the first cart reply there is no adapter, and the click does nothing.
			if (cartListAdapter != null)
			{
				cartListAdapter.editing = !cartListAdapter.editing;
				cartEditorText.setText(cartListAdapter.editing ? R.string.finish_edit : R.string.edit);
				cartListAdapter.notifyDataSetChanged();
			}
		}
	}

	/** Carries the cart adapter's changes back to the page: the checked goods ids, and the rows drawn again. */
	final class CartHandler extends Handler
	{
		CartHandler(HomeShopActivity activity)
		{
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg)
		{
			// Rebuilt from scratch so that unchecked ids drop out: with entries a true and b
			// false, cartGoodsIds becomes [a].
			cartGoodsIds.clear();
			for (Map.Entry<String, Boolean> entry : UserSession.cartCheckedMap.entrySet())
			{
				if (entry.getValue())
				{
					cartGoodsIds.add(entry.getKey());
				}
			}
			cartListAdapter.notifyDataSetChanged();
		}
	}

	/** Shows the unpaid, waiting and on-the-road order counts. */
	@SuppressWarnings("unchecked")
	final class OrderStatusCallback implements TaskCallback
	{
		OrderStatusCallback(HomeShopActivity activity, OrderStatusTask task)
		{
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			if (!TaskCallback.isSuccess(reply))
			{
				return;
			}
			// The three counts come from "unpay", "wait" and "road".
			orderStatus = (DataMap<String, Object>) reply.get("result");
			stateNopayNum.setText(orderStatus.get("unpay").toString());
			stateNodeliveryNum.setText(orderStatus.get("wait").toString());
			stateNogoodsNum.setText(orderStatus.get("road").toString());
		}
	}

	/** Logout from the settings popup: clears the login state, and the pages show the logged-out state. */
	final class SettingsHandler extends Handler
	{
		SettingsHandler(HomeShopActivity activity)
		{
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg)
		{
			// Only LOGOUT is handled.
			if (msg.what == SettingsPopup.LOGOUT)
			{
				SharedPreferences preferences = PrefsManager.getInstance().getPreferences();
				// Zero under the account's key makes updateTabs and onStart choose the plain cart
				// icon.
				preferences.edit().putInt(preferences.getString("phone_account", ""), 0).commit();
				UserSession.userInfo = null;
				orderStatus = null;
				stateNopayNum.setText("");
				stateNodeliveryNum.setText("");
				stateNogoodsNum.setText("");
				mycenterEditorBtn.setText(getResources().getString(R.string.the_login));
				myAccountNum.setText(getResources().getString(R.string.tourists));
				headImage.setImageDrawable(getResources().getDrawable(R.drawable.head));
				cartEditorLayout.setVisibility(View.GONE);
				cartList.setVisibility(View.GONE);
				cartEmptyLayout.setVisibility(View.VISIBLE);
				// Redraws the tabs so the cart tab loses its logged-in icon.
				updateTabs(pager.getCurrentItem());
			}
		}
	}

	final class CameraPickListener implements DialogInterface.OnClickListener
	{
		CameraPickListener(MyCenterClickListener listener)
		{
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Without an output location, the camera returns a small bitmap in the result's "data"
			// extra, which onActivityResult reads.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_PICK);
		}
	}

	final class PhotoPickListener implements DialogInterface.OnClickListener
	{
		PhotoPickListener(MyCenterClickListener listener)
		{
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Any image type may be picked; the result's data is a content Uri.
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PHOTO_PICK);
		}
	}

	/** A picture from the camera or the photos becomes the head picture, kept Base64 in the pref HeadPortrait. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one without data, changes nothing.
		if (resultCode != RESULT_OK || data == null)
		{
			return;
		}
		Bitmap bitmap = null;
		try
		{
			// openInputStream throws FileNotFoundException, an IOException, for a Uri it cannot
			// open; the catch logs it and leaves bitmap null.
			bitmap = requestCode == CAMERA_PICK ? (Bitmap) data.getParcelableExtra("data")
					: BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
		}
		catch (IOException e)
		{
			Log.w("HomeShopActivity", "no picture", e);
		}
		if (bitmap != null)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality of 100 is ignored. The bytes are stored as Base64
			// text, which onStart decodes.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			PrefsManager.getInstance().getPreferences().edit().putString("HeadPortrait", Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)).commit();
			headImage.setImageBitmap(bitmap);
		}
	}
}
