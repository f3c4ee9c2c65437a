/*
 * Gathers static helpers for screens. One is a press animation that shrinks a view and brings it
 * back. Another loads pictures through the application's shared image loader and options, with a
 * scale type applied only after the picture arrives. The last is a contact dialog whose optional
 * button opens the dialer.
 */
package com.mx.talbetia.lord.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.mx.store6350.R;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Small view helpers the screens share. */
public class ViewAnimator
{
	/** The press animation: the view shrinks to scale and springs back. */
	public static void clickAnimation(View view, float scale)
	{
		// Both axes scale from 1 to scale around the view's own center (0.5 of its width and
		// height); a scale of 0.9 shrinks it by a tenth.
		ScaleAnimation animation = new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		// One reversed repeat plays the shrink backwards, so the press lasts about 200 ms and ends
		// at full size.
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}

	public static void animateClick(View view, float scale)
	{
		clickAnimation(view, scale);
	}

	/** Loads the picture at url into view and gives it scaleType once it is in. */
	public static void loadImage(String url, ImageView view, ScaleType scaleType)
	{
		MyApplication app = MyApplication.getInstance();
		// Because the scale type is set in the listener, a load that fails or is cancelled leaves
		// the view with the scale type it already had.
		app.imageLoader.displayImage(url, view, app.imageOptions, new ScaleTypeListener(scaleType));
	}

	/** Gives a picture its scale type once it is in. */
	public static class ScaleTypeListener extends SimpleImageLoadingListener
	{
		private final ScaleType scaleType;

		public ScaleTypeListener(ScaleType scaleType)
		{
			this.scaleType = scaleType;
		}

		/**
		 * The view is cast to ImageView, which holds for the loads that loadImage starts.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			((ImageView) view).setScaleType(scaleType);
		}
	}

	/** Shows the service phone and address, with a button that opens the dialer on the phone. */
	public static void showContactDialog(final Context context, final String phone, String address)
	{
		// phone and address go on two lines; phone must not be null, since its length is read
		// next.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.contact_service)
				.setMessage(phone + "\n" + address);
		// An empty phone still shows the dialog, just without the call button.
		if (phone.length() != 0)
		{
			builder.setPositiveButton(R.string.call_phone, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
				}
			});
		}
		builder.show();
	}
}
