/*
 * Shows one goods item: onCreate sends a GINFO request for the "gid" extra, and GoodsInfoCallback
 * fills the texts, the countdown, the store logo and the picture pager from the reply. The same
 * callback stores goodsInfo, price, stock and the contact and share strings that the click
 * handlers read, so until it has run those handlers work on empty values. Favorite, add-to-cart
 * and buy need a login token in UserSession.userInfo and open LoginActivity without one. The pager
 * is built in a fixed order: image views first, then one dot per image, then the adapter and the
 * page listener.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.JsonUtil;
import com.mx.talbetia.lord.ui.view.LoadingDialog;
import com.mx.talbetia.lord.ui.view.ViewAnimator;
import com.mx.store6350.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cart.AddCartTask;
import data.DataMap;
import favorite.FavAddTask;
import config.AppConfig;
import config.UserSession;
import goods.GoodsInfoTask;
import share.ShareHelper;
import callback.TaskCallback;

public class GoodsDetailsActivity extends BaseActivity implements OnClickListener
{

	/**
	 * One dot per picture, indexed like the pager pages and rebuilt by initDots.
	 */
	private ImageView[] dotViews;
	private ImageView dotView;
	
	/**
	 * Page views of the picture pager; GoodsPagerAdapter holds this same list.
	 */
	private List<View> imageViews = null;

	/**
	 * Both copies are set to price by each GINFO reply.
	 */
	float unitPrice = 0f;
	
	float cachedPrice = 0f;
	
	/**
	 * Two decimals after the currency symbol, so 12.5 shows as 12.50.
	 */
	DecimalFormat priceFormat = new DecimalFormat("0.00");
	private RelativeLayout leftReturnBtn;
	private TextView titleView;
	RelativeLayout warrantyLayout;
	
	LoadingDialog dialog = null;
	
	/**
	 * The GINFO result, null until the reply arrives; the click handlers test it before reading
	 * its keys.
	 */
	DataMap<String, Object> goodsInfo = null;
	
	private String goodsId;
	
	ArrayList<String> imageUrls = null;

	private View detailsLayout;
	
	ViewPager imagePager;
	
	GoodsPagerAdapter pagerAdapter;
	
	TextView goodsNameView;
	
	TextView priceView;
	
	TextView originalPriceView;
	
	TextView salesView;
	
	ImageView soldLabelView;
	
	TextView amountView;
	
	ImageView storeLogoView;
	
	TextView storeNameView;
	
	TextView warrantyDateView;
	
	TextView detailInfoView;
	
	LinearLayout countdownLayout;
	
	TextView dayView;
	
	TextView hourView;
	
	TextView minuteView;
	
	TextView secondView;
	
	private TextView graphicDetailsView;
	
	private RelativeLayout kefuButton;
	
	private RelativeLayout shareButton;
	
	private RelativeLayout collectionButton;
	
	RelativeLayout addToCartButton;
	
	RelativeLayout buyButton;
	
	/**
	 * Contact strings from GINFO; while they are empty, the contact dialog falls back to
	 * UserSession.serviceInfo.
	 */
	String kefuPhone="";
	
	String kefuAddress="";
	
	String shareTitle="";
	
	String shareContent ="";
	
	String shareUrl = "";
	
	/**
	 * Stays 0 until the reply is parsed, so the cart and buy checks refuse before the goods has
	 * loaded.
	 */
	float price =0;
	
	float stock =0;
	

	private void initViews()
	{
		detailsLayout = findViewById(R.id.goods_details_lay);
		leftReturnBtn = (RelativeLayout) findViewById(R.id.left_return_btn);
		shareButton = (RelativeLayout) findViewById(R.id.right_share_btn);
		shareButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.the_title);
		titleView.setText(getResources().getString(R.string.goods_details));
		imagePager = (ViewPager) findViewById(R.id.viewpager2);
		goodsNameView = (TextView) findViewById(R.id.detail_goods_name);
		priceView = (TextView) findViewById(R.id.detail_price);
		originalPriceView = (TextView) findViewById(R.id.original_price);
		salesView = (TextView) findViewById(R.id.detail_saled);
		amountView = (TextView) findViewById(R.id.detail_amount);
		storeLogoView = (ImageView) findViewById(R.id.store_log);
		storeNameView = (TextView) findViewById(R.id.store_name);
		
		warrantyLayout = (RelativeLayout) findViewById(R.id.warranty_in);
		warrantyDateView = (TextView) findViewById(R.id.warranty_date);
		detailInfoView = (TextView) findViewById(R.id.detail_info);
		countdownLayout= (LinearLayout) findViewById(R.id.start_early_time);
		dayView = (TextView) findViewById(R.id.start_early_day);
		hourView = (TextView) findViewById(R.id.start_early_hour);
		minuteView = (TextView) findViewById(R.id.start_early_minute);
		secondView = (TextView) findViewById(R.id.start_early_second);
		graphicDetailsView = (TextView) findViewById(R.id.graphic_details);
		kefuButton = (RelativeLayout) findViewById(R.id.kefu);
		collectionButton = (RelativeLayout) findViewById(R.id.collection);
		addToCartButton = (RelativeLayout) findViewById(R.id.addto_cart);
		buyButton = (RelativeLayout) findViewById(R.id.buy);
		soldLabelView = (ImageView) findViewById(R.id.sold_labels);
		leftReturnBtn.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		storeNameView.setOnClickListener(this);
		graphicDetailsView.setOnClickListener(this);
		kefuButton.setOnClickListener(this);
		collectionButton.setOnClickListener(this);
		addToCartButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
	}

	/**
	 * Loads through the application-wide image loader and options, and the scale type goes to
	 * ImageLoadListener.
	 */
	private void loadImage(String url, ImageView view, ScaleType scaleType)
	{
		MyApplication.getInstance().imageLoader.displayImage(url, view, MyApplication.getInstance().imageOptions, new ImageLoadListener(
				this, scaleType));
	}
	
	/**
	 * A missing or empty picture list leaves an adapter with no pages, and initDots then builds no
	 * dots.
	 */
	final void initImagePager()
	{
		if (imageViews != null)
		{
			imageViews = null;
		}
		imageViews = new ArrayList<View>();
		
		if (imageUrls == null || imageUrls.size() == 0 || imageUrls.equals(""))
		{
			
		}
		else
		{
			for (int i = 0; i < imageUrls.size(); i++)
			{
				// Each picture gets its own ImageView, kept in imageViews so the adapter can add
				// and remove it.
				ImageView img = new ImageView(this);
				img.setScaleType(ScaleType.FIT_XY);
				this.loadImage(imageUrls.get(i), img, ScaleType.FIT_CENTER);
				imageViews.add(img);
			}
		}
		pagerAdapter = new GoodsPagerAdapter(imageViews);
	}

	/**
	 * Must run after initImagePager, since the dot count comes from imageViews.
	 */
	final void initDots()
	{
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		if (group != null)
		{
			// Removes dots from an earlier build so a second reply does not add a second row.
			group.removeAllViews();
		}
		if (dotViews != null)
		{
			
			dotViews = null;
			
		}
		
		dotViews = new ImageView[imageViews.size()];
		for (int i = 0; i < imageViews.size(); i++)
		{
			dotView = new ImageView(this);
			
			// Each dot is 10 by 10 pixels with 5 pixels on each side; the first dot starts checked
			// to match page 0.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(10, 10));

			params.setMargins(5, 0, 5, 0);
			dotView.setLayoutParams(params);
			dotViews[i] = dotView;

			if (i == 0)
			{
				dotViews[i].setBackgroundResource(R.drawable.ad_radio_checked);
			}
			else
			{
				dotViews[i].setBackgroundResource(R.drawable.ad_radio_normal2);
			}
			
			group.addView(dotViews[i]);
		}
	}
	
	/**
	 * The id goes as "gid", and GoodsInfoCallback handles the reply.
	 */
	public void loadGoodsInfo(ViewGroup layout,String id,boolean flag){
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", AppConfig.mid);
		params.put("gid",id);
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("request", "GINFO");
		requestMap.put("param", params);
		String data = JsonUtil.toJson(requestMap);
		GoodsInfoTask request = new GoodsInfoTask("", this,layout,data);
		request.execute(new GoodsInfoCallback(this, request));
	}
	
	@Override
	protected void onDestroy()
	{
		// The dialog is also dismissed here so it does not outlive the screen.
		super.onDestroy();
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left_return_btn:
		{
			ViewAnimator.animateClick(leftReturnBtn, 0.75f);
			if(dialog!=null){
				dialog.dismiss();
			}
			finish();
			break;
		}
		case R.id.right_share_btn:
		{
			ViewAnimator.animateClick(shareButton, 0.75f);
			// Before the reply arrives, all three share strings are still empty.
			ShareHelper.share(this,shareTitle,shareContent,shareUrl);
			break;
		}
		case R.id.store_name:
		{
			if(goodsInfo!=null){
				// Needs both a non-empty uid and a non-empty shop_name. The uid replaces any
				// earlier value in the global AppConfig.uid before the store screen opens,
				// and this screen then finishes.
				if(!goodsInfo.equals("")&&goodsInfo.get("uid")!=null&&!goodsInfo.get("uid").equals("")&&goodsInfo.get("shop_name")!=null&&!goodsInfo.get("shop_name").equals("")){
					ViewAnimator.animateClick(storeNameView, 0.95f);
					if(AppConfig.uid!=null&&!AppConfig.uid.equals("")){
						AppConfig.uid="";
						AppConfig.uid=goodsInfo.get("uid").toString();
					}
					else{
						AppConfig.uid=goodsInfo.get("uid").toString();
					}
					Intent details = new Intent(this, HomeStoreActivity.class);
					details.putExtra("FROM_LAY", "HOMESHOP");
					details.putExtra("store_name",goodsInfo.get("shop_name").toString());
					startActivity(details);
					finish();
				}
			}
			break;
		}
		case R.id.graphic_details:
		{
			ViewAnimator.animateClick(graphicDetailsView, 0.75f);
			// Both id and uid must be non-empty; the same test guards the drag-to-details path in
			// PageChangeListener.
			if(goodsInfo!=null&&goodsInfo.get("id")!=null&&!goodsInfo.get("id").equals("")){
				if(goodsInfo.get("uid")!=null&&!goodsInfo.get("uid").equals("")){
					Intent graphicDetailsIntent = new Intent();
					
					graphicDetailsIntent.setClass(GoodsDetailsActivity.this, HtmlGraphicDetailsActivity.class);
					graphicDetailsIntent.putExtra("uid",goodsInfo.get("uid").toString());
					graphicDetailsIntent.putExtra("id",goodsInfo.get("id").toString());
					startActivity(graphicDetailsIntent);
				}
			}
			break;
		}
		case R.id.collection:
		{
			ViewAnimator.animateClick(collectionButton, 0.75f);
			// Sends AFAV with type "1" and the goods id as "oid", once the goods has loaded. Without
			// a token, the login screen opens with "from" set to GoodsDetails.
			if(UserSession.userInfo!=null&&UserSession.userInfo.get("token")!=null&&UserSession.userInfo.get("token").length()!=0){
				if(goodsInfo==null){
					break;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("mid", AppConfig.mid);
				params.put("oid", goodsInfo.get("id").toString());
				params.put("type", "1");
				params.put("token", UserSession.userInfo.get("token"));
				Map<String, Object> requestMap = new HashMap<String, Object>();
				requestMap.put("request", "AFAV");
				requestMap.put("param", params);
				String data = JsonUtil.toJson(requestMap);
			    new FavAddTask("", this,(ViewGroup) detailsLayout, data).execute(new FavoriteCallback(this));
			}
			else{
				Intent i = new Intent(GoodsDetailsActivity.this, LoginActivity.class);
				i.putExtra("from", "GoodsDetails");
				startActivity(i);
			}
			break;
		}
		case R.id.addto_cart:
		{
			ViewAnimator.animateClick(addToCartButton, 0.85f);
			// price only becomes positive after the reply has set goodsInfo, so this check also
			// keeps the goodsInfo reads below from running before it loads. The checks go in
			// order: unpriced, then out of stock, then login.
			if(price<=0){
				Toast.makeText(GoodsDetailsActivity.this, getResources().getString(R.string.not_priced_nto_cart), Toast.LENGTH_LONG).show();
			}
			else if(stock<=0){
				Toast.makeText(GoodsDetailsActivity.this, getResources().getString(R.string.inventory_not_enough), Toast.LENGTH_LONG).show();
			}
			else{
			   if(UserSession.userInfo!=null&&UserSession.userInfo.get("token")!=null&&UserSession.userInfo.get("token").length()!=0){
					Map<String, String> params = new HashMap<String, String>();
					params.put("mid", AppConfig.mid);
					// An empty uid goes when the goods has none, as buy does.
					params.put("uid",goodsInfo.get("uid")==null?"":goodsInfo.get("uid").toString());
					params.put("gid",goodsInfo.get("id").toString());
					Map<String, Object> requestMap = new HashMap<String, Object>();
					params.put("token", UserSession.userInfo.get("token"));
					requestMap.put("request", "ADDCAR");
					requestMap.put("param", params);
					String data = JsonUtil.toJson(requestMap);
					new AddCartTask("", this, (ViewGroup) detailsLayout, data).execute(new AddCartCallback(this));
				}
				else{
					Intent intent = new Intent();
					intent.putExtra("from", "GoodsDetails");
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				}
			}
			break;
		}
		case R.id.buy:
		{
			ViewAnimator.animateClick(buyButton, 0.85f);
			// Until the goods has loaded, or when there is no token, the login screen opens.
			if(goodsInfo!=null&&UserSession.userInfo!=null&&UserSession.userInfo.get("token")!=null&&UserSession.userInfo.get("token").length()!=0){
				if(price==0){
					Toast.makeText(GoodsDetailsActivity.this, getResources().getString(R.string.toast_reminder_colourful10), Toast.LENGTH_LONG).show();
				}else if(stock<=0){
					Toast.makeText(GoodsDetailsActivity.this, getResources().getString(R.string.inventory_not_enough), Toast.LENGTH_LONG).show();
				}else{
					Intent orderIntent = new Intent(this, MyCheckOrderActivity.class);
					orderIntent.putExtra("from", "GoodsDetails");
					orderIntent.putExtra("id",goodsInfo.get("id").toString());
					// The order screen gets an empty uid when the goods has none.
					if(goodsInfo.equals("")||goodsInfo.get("uid")==null||goodsInfo.get("uid").equals("")){
						orderIntent.putExtra("uid", "");
					}else{
						orderIntent.putExtra("uid", goodsInfo.get("uid").toString());
					}
					startActivity(orderIntent);
					// This screen closes once the order screen has been started.
					finish();
				}
			}
			else{
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
		case R.id.kefu:
		{
			ViewAnimator.animateClick(kefuButton, 0.75f);
			// Per-goods contact details win. Otherwise the mall-wide UserSession.serviceInfo is
			// used, and an empty string is passed when neither has a value.
			String address="";
			if(kefuAddress!=null&&!kefuAddress.equals("")){
				address=kefuAddress;
			}
			else{
				if(UserSession.serviceInfo != null && UserSession.serviceInfo.size() != 0){		
					if(UserSession.serviceInfo.get("address")!=null&&!UserSession.serviceInfo.get("address").equals("")){
						address=UserSession.serviceInfo.get("address");
					}
				}
			}
			String phone="";
			if(kefuPhone!=null&&!kefuPhone.equals("")){
				phone=kefuPhone;
			}
			else{
				if(UserSession.serviceInfo != null && UserSession.serviceInfo.size() != 0){		
					if(UserSession.serviceInfo.get("phone")!=null&&!UserSession.serviceInfo.get("phone").equals("")){
						phone=UserSession.serviceInfo.get("phone");
					}
				}
			}
	        ViewAnimator.showContactDialog(this, phone, address);
			break;
		}
		default:
			break;
		}
	}
	
	final class PageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageSelected(int position)
		{
			// The chosen dot is checked and every other dot is set back to normal. Example: with 3
			// pictures and page 2 selected, dots 0 and 1 are normal and dot 2 is checked.
			for (int i = 0; i < dotViews.length; i++)
			{
				dotViews[position].setBackgroundResource(R.drawable.ad_radio_checked);
				if (position != i)
				{
					dotViews[i].setBackgroundResource(R.drawable.ad_radio_normal2);
				}
			}
		}
		
		/**
		 * The last scroll state.
		 */
		int scrollState;
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			// dragging further on the last image opens the graphic details
			if(position==dotViews.length-1&&position!=0){
				// Only a finger drag on the last page opens the details, not a settling scroll,
				// and only once per drag: the state is reset once the details are opened.
				// position != 0 above means a single image never triggers it.
				if(scrollState==ViewPager.SCROLL_STATE_DRAGGING){
					if(goodsInfo!=null&&goodsInfo.get("id")!=null&&!goodsInfo.get("id").equals("")){
						if(goodsInfo.get("uid")!=null&&!goodsInfo.get("uid").equals("")){
							Intent graphicDetailsIntent = new Intent();
							graphicDetailsIntent.setClass(GoodsDetailsActivity.this, HtmlGraphicDetailsActivity.class);
							graphicDetailsIntent.putExtra("uid",goodsInfo.get("uid").toString());
							graphicDetailsIntent.putExtra("id",goodsInfo.get("id").toString());
							startActivity(graphicDetailsIntent);
							scrollState=ViewPager.SCROLL_STATE_IDLE;
						}
					}
				}
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int state)
		{
			// onPageScrolled reads this to tell a finger drag from a settling scroll.
			scrollState=state;
		}
		
	}
	
	/**
	 * Pages are the prebuilt views from initImagePager, and each page's key object is its own
	 * view.
	 */
	final class GoodsPagerAdapter extends PagerAdapter
	{
		List<View> views = null;
		
		public GoodsPagerAdapter(List<View> image)
		{
			views = image;
		}
		
		/**
		 * Removes the view from the pager only; it stays in the list so the page can be added
		 * again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(views.get(position));
		}
		
		@Override
		public int getCount()
		{
			return views.size();
		}
		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(views.get(position), 0);
			// Each time a page is added it gets a fresh click listener, which opens the graphic
			// details.
			views.get(position).setOnClickListener(new ImageClickListener(this, position));
			return views.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Identity works because instantiateItem returns the page view itself.
			return view == object;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_details_lay);
		
		// Both caches are cleared so the previous goods' data is not seen before this reply
		// arrives.
		UserSession.goodsDetailCache = null;
		UserSession.goodsSpecCache = null;
		
		Bundle extras = getIntent().getExtras();
		// The caller must supply "gid", which is sent unchanged in the GINFO request.
		goodsId = (String) extras.get("gid");
		
		this.initViews();
		
		this.loadGoodsInfo((ViewGroup) detailsLayout, goodsId, false);
		
	}

	

	/**
	 * Hands the scale type to ViewAnimator.ScaleTypeListener for the pictures that loadImage
	 * loads.
	 */
	final class ImageLoadListener extends ViewAnimator.ScaleTypeListener
	{
		ImageLoadListener(GoodsDetailsActivity activity, ScaleType scaleType)
		{
			super(scaleType);
		}
	}

	/** A picture opens the graphic details, as the button does. */
	final class ImageClickListener implements OnClickListener
	{
		ImageClickListener(GoodsPagerAdapter adapter, int position)
		{
		}

		@Override
		public void onClick(View v)
		{
			GoodsDetailsActivity.this.onClick(graphicDetailsView);
		}
	}

	/** Shows the GINFO reply: texts, the gates of add-to-cart and buy, then the picture pager. */
	@SuppressWarnings("unchecked")
	final class GoodsInfoCallback implements TaskCallback
	{
		GoodsInfoCallback(GoodsDetailsActivity activity, GoodsInfoTask task)
		{
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			// After a failed reply nothing is shown, and price and stock stay 0, so cart and buy
			// show their toasts.
			if (!TaskCallback.isSuccess(reply))
			{
				return;
			}
			goodsInfo = (DataMap<String, Object>) reply.get("result");
			// The same map is also shared through UserSession.goodsDetailCache.
			UserSession.goodsDetailCache = goodsInfo;
			String currency = getResources().getString(R.string.currency_symbol);
			// Each key read below must be present in the result, since toString is called on its
			// value; price and stock must parse as numbers.
			price = Float.parseFloat(goodsInfo.get("price").toString());
			stock = Float.parseFloat(goodsInfo.get("stock").toString());
			unitPrice = price;
			cachedPrice = price;
			goodsNameView.setText(goodsInfo.get("name").toString());
			priceView.setText(currency + priceFormat.format(price));
			originalPriceView.setText(currency + priceFormat.format(Float.parseFloat(goodsInfo.get("oprice").toString())));
			salesView.setText(goodsInfo.get("sales").toString());
			amountView.setText(goodsInfo.get("stock").toString());
			// The sold label shows only when stock is 0 or below.
			soldLabelView.setVisibility(stock <= 0 ? View.VISIBLE : View.GONE);
			storeNameView.setText(goodsInfo.get("shop_name").toString());
			loadImage(goodsInfo.get("shop_pic").toString(), storeLogoView, ScaleType.FIT_CENTER);
			String warranty = goodsInfo.get("warranty").toString();
			warrantyLayout.setVisibility(warranty.length() == 0 ? View.GONE : View.VISIBLE);
			warrantyDateView.setText(warranty);
			detailInfoView.setText(goodsInfo.get("info").toString());
			String time = goodsInfo.get("time").toString();
			countdownLayout.setVisibility(time.length() == 0 ? View.GONE : View.VISIBLE);
			if (time.length() != 0)
			{
				// time is a count of seconds, split into days, hours, minutes and seconds.
				// Example: 90061 gives 1 day, 1 hour, 1 minute and 1 second.
				long seconds = Long.parseLong(time);
				dayView.setText(String.valueOf(seconds / 86400));
				hourView.setText(String.valueOf(seconds / 3600 % 24));
				minuteView.setText(String.valueOf(seconds / 60 % 60));
				secondView.setText(String.valueOf(seconds % 60));
			}
			kefuPhone = goodsInfo.get("phone").toString();
			kefuAddress = goodsInfo.get("address").toString();
			shareTitle = goodsInfo.get("name").toString();
			shareContent = goodsInfo.get("info").toString();
			shareUrl = goodsInfo.get("share_url").toString();
			// These are the picture URLs. initImagePager and initDots must run before the adapter
			// and the page listener are set, because the listener reads dotViews.
			imageUrls = (ArrayList<String>) goodsInfo.get("pictures");
			initImagePager();
			initDots();
			imagePager.setAdapter(pagerAdapter);
			imagePager.setOnPageChangeListener(new PageChangeListener());
		}
	}

	/** Says in a toast what the server answered. */
	class FavoriteCallback implements TaskCallback
	{
		FavoriteCallback(GoodsDetailsActivity activity)
		{
		}

		@Override
		public void onResult(DataMap<String, Object> reply)
		{
			// A null reply shows no toast; any other reply shows its "msg" value.
			if (reply != null)
			{
				Toast.makeText(GoodsDetailsActivity.this, String.valueOf(reply.get("msg")), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Add-to-cart replies are shown the same way as favorite replies.
	 */
	final class AddCartCallback extends FavoriteCallback
	{
		AddCartCallback(GoodsDetailsActivity activity)
		{
			super(activity);
		}
	}
}
