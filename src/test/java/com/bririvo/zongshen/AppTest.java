package com.bririvo.zongshen;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.bririvo.server.Server;

/**
 * Base of the app's tests: the backend stand-in is up with its seed data, and asynchronous
 * replies are waited for on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Server server;
	protected Context context;

	private static final ProxySelector ONLINE = ProxySelector.getDefault();

	@Before
	public void startServer() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = Server.start(context.getString(R.string.http_app_url));
	}

	/** Cuts the app's connections off (each one is refused), as a lost network does; false brings them back. */
	protected void offline(boolean off) {
		ProxySelector.setDefault(!off ? ONLINE : new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	@After
	public void online() {
		offline(false);
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Waits until the stand-in has answered more than "before" requests on this path
	 * ("Module/Controller/action"), then runs the main looper once more for the app's reply.
	 */
	protected void waitForAnswer(String path, int before) throws Exception {
		waitFor(() -> server.answered(path) > before);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags the list down from its top and lets go, as a pull to refresh does. */
	protected static void dragDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	/** Waits until this toast text is shown. */
	protected void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Stores the session of seed user 1, as a login does. */
	protected void logIn() {
		SharedPreferences.Editor e = Common.getSharedPreferences(context).edit();
		e.putBoolean("_LOGON_STATUS", true).putString("_user_id", "1").putString("_user_name", "张骑士")
				.putInt("_user_jifen", 500).putString("_user_img", "Uploads/head1.png").putString("_token", "token1")
				.putString("_user_mobile", "13800000001").putString("_user_uid", "13800000001")
				.putString("_user_pwd", "123456").commit();
	}
}
