package com.dalnonor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.NoCache;
import com.dalnonor.EpilepsyApplication;
import com.dalnonor.R;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.fragment.BaseFragment;
import com.dalnonor.fragment.DashboardFragment;
import com.dalnonor.model.UserData;
import com.dalnonor.service.AutoSyncService;
import com.dalnonor.setting.Settings;
import com.dalnonor.util.AppController;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.SharedPreference;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the tests that start from MainActivity, run as the app runs them.
 */
public final class Start {

	static EpilepsyApplication app() {
		return (EpilepsyApplication) RuntimeEnvironment.getApplication();
	}

	static Settings settings() {
		return app().getSettings();
	}

	/**
	 * SharedPreference and AppController keep their first context in static fields, which outlive
	 * a test's application here: they are pointed at this test's one; FileProvider forgets the
	 * folders of an earlier test's application. A device id lets the FCM token go out.
	 */
	static void reset() throws Exception {
		for (String name : new String[] {"context", "preferences", "editor"}) {
			set(SharedPreference.class, name, null);
		}
		set(AppController.class, "con", null);
		set(AppController.class, "queue", null);
		set(FileProvider.class, "sCache", new HashMap<>());
		BaseFragment.progressDialog = null;
		SharedPreference.initialize(app());
		AppController.initialize(app());
		Secure.putString(app().getContentResolver(), Secure.ANDROID_ID, "a1b2c3d4");
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * From here on each attempt of the app's Volley requests times out, as when the server doesn't
	 * answer. Returns the queue, for the test to stop.
	 */
	static RequestQueue timingOut() throws Exception {
		RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new BaseHttpStack() {
			@Override
			public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) throws IOException {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				throw new SocketTimeoutException();
			}
		}));
		queue.start();
		set(AppController.class, "queue", queue);
		return queue;
	}

	static MainActivity launch() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return a;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Fragment shown(MainActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/**
	 * Waits for the server's replies, which come back through the main looper.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Starts the sync service as the app does and waits for its tasks and their Volley replies. */
	public static void sync() throws InterruptedException {
		final AtomicInteger pending = new AtomicInteger();
		RequestQueue.RequestEventListener listener = new RequestQueue.RequestEventListener() {
			@Override
			public void onRequestEvent(Request<?> request, int event) {
				if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.incrementAndGet();
				if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.decrementAndGet();
			}
		};
		AppController.getInstance().addRequestEventListener(listener);
		app().setInitsynch(false);
		Robolectric.buildService(AutoSyncService.class).create().startCommand(0, 1);
		long end = System.currentTimeMillis() + 60000;
		while (!(app().isInitsynch() && pending.get() == 0) && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		AppController.getInstance().removeRequestEventListener(listener);
		assertTrue("the sync did not end", app().isInitsynch() && pending.get() == 0);
	}

	static void type(MainActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(MainActivity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Fills the registration form; the date of birth through its picker (month from 0).
	 */
	static void register(MainActivity a, String first, String last, int gender, int year, int month, int day,
			String mobile, boolean member) {
		type(a, R.id.txtFirstName, first);
		type(a, R.id.txtLastName, last);
		((Spinner) a.findViewById(R.id.spnGender)).setSelection(gender);
		click(a, R.id.txtDOB);
		DatePickerDialog picker = (DatePickerDialog) latestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		type(a, R.id.txtMobileNo, mobile);
		if (member)
			click(a, R.id.chkMember);
		click(a, R.id.btnSubmit);
	}

	static SQLiteDatabase db() {
		return new DatabaseHelper(app()).getWritableDatabase();
	}

	/**
	 * The state a later launch finds: a registered user with credentials on this device.
	 */
	static void registered(long patientId, String userName, String password, boolean newUser) throws Exception {
		UserData user = new UserData();
		user.setPatientId(patientId);
		user.setFirstName("Ravi");
		user.setLastName("Kumar");
		user.setUserName(userName);
		user.setPassword(password);
		SQLiteDatabase db = db();
		new UserDetailsDAO(app(), db).create(user);
		db.close();
		settings().setFirstLaunch(false);
		settings().setDBVersion(DatabaseHelper.VERSION);
		settings().setPatientId(patientId);
		settings().setNewUser(newUser);
	}

	/**
	 * A later launch that logs in with the remembered credentials.
	 */
	static MainActivity logIn(long patientId, String userName, boolean newUser) throws Exception {
		registered(patientId, userName, "secret1", newUser);
		settings().setRememberMe(true);
		MainActivity a = launch();
		click(a, R.id.btnLogin1);
		return a;
	}

	/**
	 * Logs patient 7 in offline and taps a dashboard tile: the screen it opens.
	 */
	static <T extends Activity> T open(int tile, Class<T> screen) {
		MainActivity main;
		try {
			reset();
			shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			main = logIn(7L, "asha", false);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		click(main, tile);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		T a = Robolectric.buildActivity(screen, next).setup().get();
		idle();
		return a;
	}

	/**
	 * The dashboard as a login leaves it (LoginFragment puts DashboardFragment into MainActivity), for
	 * patient 1 of stubs/clinic.json, Asha Patil, with the first sync already done.
	 */
	public static MainActivity dashboard() throws Exception {
		registered(1L, "asha", "secret1", false);
		app().setInitsynch(true);
		MainActivity a = launch();
		a.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, new DashboardFragment()).commitNow();
		return a;
	}

	private Start() {
	}
}
