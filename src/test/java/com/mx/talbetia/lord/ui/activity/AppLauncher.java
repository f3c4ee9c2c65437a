/*
 * Builds an intent from system properties, starts the chosen screen and runs the loop for three
 * seconds so replies can arrive. It then pushes the ad door open if it is showing. Finally it lays
 * the window out at 480×800, draws it into a bitmap, saves that as PNG and prints the screen's
 * texts.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mx.store6350.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import config.AppConfig;

/**
 * Starts a screen as the app's host does (README): -Dscreen names the activity (HomeShopActivity,
 * the launcher, by default), -Dextras="key=value,..." its extras (whole numbers as int). Prints
 * the texts on the screen and writes target/screen.png. -Dstore sets the store that
 * HomeStoreActivity shows (AppConfig.uid), as the screens that open it do.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends MallTestCase
{
	@Test
	public void launch() throws Exception
	{
		// The name is looked up in this test's own package, so -Dscreen takes a simple class name;
		// an unknown name fails with ClassNotFoundException.
		Class<?> screen = Class.forName(getClass().getPackage().getName() + "." + System.getProperty("screen", "HomeShopActivity"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// With no -Dextras the split yields one empty entry, which has no "=" and is skipped.
		for (String extra : System.getProperty("extras", "").split(","))
		{
			// Limit 2 keeps later "=" signs in the value: "q=a=b" gives key "q" and value "a=b".
			String[] pair = extra.split("=", 2);
			if (pair.length == 2)
			{
				// Only plain digits become int. "from=1" puts int 1, while "n=-1" stays a string
				// because \\d+ allows no sign. A digit run past the int range, such as 9999999999,
				// makes parseInt throw.
				if (pair[1].matches("\\d+"))
				{
					intent.putExtra(pair[0], Integer.parseInt(pair[1]));
				}
				else
				{
					intent.putExtra(pair[0], pair[1]);
				}
			}
		}
		// Set before the screen starts, so it is in place when the screen reads it; this
		// overwrites any uid left from earlier.
		AppConfig.uid = System.getProperty("store", "");
		// asSubclass fails with ClassCastException if -Dscreen names a class that is not an
		// Activity.
		View root = start(screen.asSubclass(android.app.Activity.class), intent).getWindow().getDecorView();
		// idle() runs every 50 ms for three seconds of wall-clock time, giving replies time to
		// arrive and be handled before the picture is taken.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50))
		{
			idle();
		}
		// The ad door covers the home page at launch: it is pushed up, as a user does.
		View door = root.findViewById(R.id.myImage);
		if (door != null && door.isShown())
		{
			// The drag runs from 10 pixels above the door's bottom to y 10, nearly its full height
			// and well past the third that hides it.
			drag(door, 100, door.getHeight() - 10, 10);
		}
		// An exact 480×800 measure and layout fix the picture size whatever the test display is.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream fails if the target directory does not exist; try-with-resources closes
		// the file even when compress throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(screen.getSimpleName() + " shows: " + texts(root));
		System.out.println("screenshot: target/screen.png");
	}
}
