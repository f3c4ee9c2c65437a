/*
 * Base of the screen tests. startStub keeps one MallServer for the whole JVM in a static field, on
 * a free port (0), and points ServerConfig at it for each test class. clearSession empties the
 * static session before every test and installs a fresh paused executor as AsyncTask's executor,
 * so app requests wait until idle() runs them. The helpers start screens, sign in through the real
 * login screen, and imitate scrolling, dragging and reading started intents and texts.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store6350.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import api.ServerConfig;
import config.AppConfig;
import config.UserSession;
import mallstub.MallServer;

/**
 * Shared by the screen tests: the mall stub runs in this JVM on a free port with ServerConfig
 * pointing at it, and the app's requests run when a test calls idle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTestCase
{
	/**
	 * Static and created only once, so every test class in the JVM shares one server and its
	 * in-memory carts, tokens and favourites.
	 */
	static MallServer server;
	/**
	 * A new executor per test, so requests left over from an earlier test never run.
	 */
	PausedExecutorService requests;

	@BeforeClass
	public static void startStub() throws Exception
	{
		if (server == null)
		{
			server = MallServer.start(0);
		}
		ServerConfig.serverUrl = server.baseUrl();
		ServerConfig.graphicDetailsUrl = server.baseUrl() + "graphic/uid/";
	}

	@Before
	public void clearSession()
	{
		UserSession.userInfo = null;
		UserSession.serviceInfo = null;
		UserSession.shopList = null;
		UserSession.cartGoods = null;
		AppConfig.uid = "";
		requests = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(requests);
	}

	/** Runs the pending requests and the main looper until neither has work left. */
	void idle()
	{
		do
		{
			// Idling the looper can queue requests, and running requests posts their results back
			// to the looper. The loop repeats until a round runs no request, which covers chains
			// such as a result that starts the next page.
			shadowOf(Looper.getMainLooper()).idle();
		}
		while (requests.runAll() > 0);
	}

	/** Idles until the condition holds, for at most five seconds. */
	void waitFor(BooleanSupplier condition)
	{
		// The deadline is five seconds of wall time. Thread.yield gives MallServer's own HTTP
		// threads a chance to run between rounds.
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end;)
		{
			idle();
			Thread.yield();
		}
		// Asserting after the loop makes a timeout fail the test.
		assertTrue(condition.getAsBoolean());
	}

	<T extends Activity> T start(Class<T> screen, Intent intent)
	{
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Signs in through LoginActivity, as the app does. */
	void signIn(String phone)
	{
		// LoginActivity is started with a null intent.
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		login.findViewById(R.id.login_button).performClick();
		idle();
		// LoginActivity finishing is the sign of success. MallServer rejects phones that are not
		// 11 digits, so such a phone fails here.
		assertTrue(login.isFinishing());
	}

	/** Scrolls the list to its last row and lets it stop there. */
	void scrollToBottom(ListView list)
	{
		// The first idle() lets the list lay out at its last row. The listener is then called with
		// 0, SCROLL_STATE_IDLE, and the second idle() runs the page request it queues.
		list.setSelection(list.getCount() - 1);
		idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		idle();
	}

	/** Drags a finger over view from (x, fromY) to (x, toY). */
	static void drag(View view, float x, float fromY, float toY)
	{
		// One MOVE goes straight to toY at 10 ms and UP follows at 20 ms, so the view sees the
		// whole distance in a single step.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, toY, 0));
	}

	/** The intent that the screen started last. */
	static Intent started(Activity activity)
	{
		// Takes the intent off Robolectric's record of started activities, so each start is seen
		// once and null comes back when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The texts of the visible TextViews under view. */
	static List<String> texts(View view)
	{
		List<String> texts = new ArrayList<String>();
		// isShown() leaves out TextViews that are hidden themselves or through an ancestor.
		if (view instanceof TextView && view.isShown())
		{
			texts.add(((TextView) view).getText().toString());
		}
		// Depth-first in child order, so the result follows layout order, as the category gallery
		// check relies on.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
