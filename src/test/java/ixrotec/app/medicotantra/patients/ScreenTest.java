package ixrotec.app.medicotantra.patients;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ixrotec.app.medicotantra.controls.wheel.WheelView;

import stubs.StandInService;

/**
 * Runs the screens against a fresh stand-in service (stubs/) on this machine for every test. The
 * app finds it through the medico.service.url setting, set before any app class is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	private static int port;
	/** AsyncTasks handed to the executor and not yet finished. */
	private static final AtomicInteger running = new AtomicInteger();
	protected StandInService service;
	private NetworkInfo network;

	@Before
	public void startService() throws Exception {
		// The screens' tasks still run one after another on a background thread, but counted
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			running.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					command.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
		service = StandInService.start(port, "stubs/service-data.txt");
		if (port == 0) {
			port = service.getPort();
			System.setProperty("medico.service.url", "http://localhost:" + port + "/PatientsService.asmx");
		}
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Starts a screen as Android would, with the given intent's extras, and lets its loading finish. */
	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		finishTasks();
		return activity;
	}

	/** Starts the screen that the given one asked for, with that intent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", next);
		if (!next.getComponent().getClassName().equals(expected.getName())) {
			fail("started " + next.getComponent().getClassName());
		}
		return start(expected, next);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		finishTasks();
	}

	/**
	 * Idles the main thread until no AsyncTask is running or waiting and nothing is left to run. A
	 * task posts its result before it counts as finished.
	 */
	protected static void finishTasks() {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("the screen's work did not finish");
	}

	/** The message of the alert shown last, or null when none is showing. */
	protected static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Presses the OK button of the alert shown last. */
	protected static void pressOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		finishTasks();
	}

	/** The texts of every row of the list, each row's TextViews joined by " | ". */
	protected static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	protected static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = texts(((ViewGroup) view).getChildAt(i));
				if (text.length() > 0) {
					sb.append(sb.length() > 0 ? " | " : "").append(text);
				}
			}
		}
		return sb.toString();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Turns the device's network off, or back on. */
	protected void setNetwork(boolean on) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on) {
			network = connectivity.getActiveNetworkInfo();
		}
		shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
	}

	/** A finger taps the wheel's row (0 is the top row shown). */
	protected static void tap(WheelView wheel, int row) {
		float y = middle(wheel, row);
		touch(wheel, MotionEvent.ACTION_DOWN, y);
		touch(wheel, MotionEvent.ACTION_UP, y);
	}

	/** A finger drags the wheel by whole rows, downwards when rows is positive. */
	protected static void drag(WheelView wheel, int rows) {
		float y = middle(wheel, 2);
		float by = rows * wheel.getChildAt(2).getHeight();
		touch(wheel, MotionEvent.ACTION_DOWN, y);
		touch(wheel, MotionEvent.ACTION_MOVE, y + Math.signum(by) * 20);
		touch(wheel, MotionEvent.ACTION_MOVE, y + by + Math.signum(by) * 2);
		touch(wheel, MotionEvent.ACTION_UP, y + by + Math.signum(by) * 2);
	}

	private static float middle(WheelView wheel, int row) {
		wheel.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		wheel.layout(0, 0, 320, wheel.getMeasuredHeight());
		View view = wheel.getChildAt(row);
		return view.getTop() + view.getHeight() / 2f;
	}

	private static void touch(WheelView wheel, int action, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, 100, y, 0);
		wheel.dispatchTouchEvent(event);
		event.recycle();
		finishTasks();
	}
}
