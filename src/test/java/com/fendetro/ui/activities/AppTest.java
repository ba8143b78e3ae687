package com.fendetro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.GCMIntentService;
import com.fendetro.R;
import com.fendetro.services.NetworkService;

import backend.BackendServer;

/**
 * Runs the app the way a user does, from its launcher, against the backend replacement. The test
 * does the host's part only: it hands each started service its intent, keeps the running task on
 * top as a device does, and gives the device a location fix.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** San Francisco, where the backend's seed data has its outlets. */
	static final double LATITUDE = 37.7749, LONGITUDE = -122.4194;

	protected BackendServer server;
	protected Application app;

	/** The screen starts that no Back has answered yet, the latest first. */
	private final List<ShadowActivity.IntentForResult> starts = new ArrayList<ShadowActivity.IntentForResult>();

	/** The screens the user has opened, the front one last. */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	@Before
	public void startHost() throws Exception {
		server = BackendServer.startOnce();
		app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(LATITUDE);
		fix.setLongitude(LONGITUDE);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(fix);
	}

	/** Removes the location fix, as on a device without one. */
	protected void noLocation() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setProviderEnabled(provider, false);
			shadowOf(lm).setLastKnownLocation(provider, null);
		}
	}

	/** Marks the first launch's help pages as seen, as a second start of the app finds it. */
	protected void secondLaunch() {
		app.getSharedPreferences("first_launch", 0).edit().putBoolean("isFirstLaunch", true).commit();
	}

	/** Starts the launcher activity with the given intent data (or none) and returns it. */
	protected Activity launch(android.net.Uri data) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ComponentName launcher = app.getPackageManager().resolveActivity(main, 0).getComponentInfo() == null ? null
				: new ComponentName(app, app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
		Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(launcher).setData(data);
		return open(intent);
	}

	/** Starts the app on a second launch and waits for its home screen. */
	protected HomeActivity startHome() {
		secondLaunch();
		launch(null);
		return waitFor(HomeActivity.class);
	}

	/**
	 * Makes an account on the backend, as a sign-up on another device would, and returns its
	 * e-mail.
	 */
	protected String account(String first, String last, String email, String password) throws Exception {
		String form = "FirstName=" + first + "&LastName=" + last + "&Email=" + URLEncoder.encode(email, "UTF-8")
				+ "&Password=" + URLEncoder.encode(password, "UTF-8") + "&DateOfBirth=1990-01-01&GenderID=1";
		HttpURLConnection c = (HttpURLConnection) new URL("http" + AppConstants.MYPREF_URL + "useraccount/index/register").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
		return email;
	}

	/** Signs in from the home screen's left menu and returns the home screen the app opens then. */
	protected HomeActivity signIn(HomeActivity home, String email, String password) {
		click(home, R.id.home_menu_button);
		click(home, R.id.profile_name_layout);
		LoginActivity login = waitFor(LoginActivity.class);
		type(login, R.id.edtUserId, email);
		type(login, R.id.edtPassword, password);
		click(login, R.id.btnEnter);
		return waitFor(HomeActivity.class);
	}

	/** Starts the app and signs in with a new account; returns the home screen. */
	protected HomeActivity signedIn(String first, String email) throws Exception {
		account(first, "Tester", email, "secret1");
		return signIn(startHome(), email, "secret1");
	}

	/** The screen in front. */
	protected Activity front() {
		return screens.get(screens.size() - 1).get();
	}

	/**
	 * Waits until the app opens a screen of the given type (running its requests meanwhile),
	 * opens it and returns it.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T waitFor(Class<T> type) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			settle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				String name = next.getComponent() == null ? null : next.getComponent().getClassName();
				if (type.getName().equals(name)) {
					return (T) open(next);
				}
				fail("expected " + type.getSimpleName() + " but the app opened " + next);
			}
			sleep(50);
		}
		throw new AssertionError("the app did not open " + type.getSimpleName() + "; front: " + front() + " " + texts(front()));
	}

	/** Builds and resumes the activity the intent names, behind which the front one pauses. */
	protected Activity open(Intent intent) {
		if (!screens.isEmpty()) {
			ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
			if (!top.get().isFinishing()) {
				top.pause().stop();
			}
		}
		Class<? extends Activity> type;
		try {
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (screens.get(i).get().isFinishing()) {
				screens.remove(i).pause().stop().destroy();
			}
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		screens.add(controller);
		onTop(controller.get());
		controller.setup();
		settle();
		return controller.get();
	}

	/**
	 * Closes the front screen if it has finished (or presses Back first if it has not) and hands
	 * its result to the screen behind, which comes back to the front.
	 */
	protected Activity back() {
		ActivityController<? extends Activity> top = screens.remove(screens.size() - 1);
		if (!top.get().isFinishing()) {
			top.get().onBackPressed();
			settle();
		}
		ShadowActivity finished = shadowOf(top.get());
		top.pause().stop().destroy();
		ActivityController<? extends Activity> below = screens.get(screens.size() - 1);
		Activity parent = below.get();
		// the host records every start, the latest last: the front screen's is the latest of its type
		List<ShadowActivity.IntentForResult> latest = new ArrayList<ShadowActivity.IntentForResult>();
		for (ShadowActivity.IntentForResult r; (r = shadowOf(parent).getNextStartedActivityForResult()) != null;) {
			latest.add(r);
		}
		starts.addAll(0, latest);
		ShadowActivity.IntentForResult request = null;
		for (ShadowActivity.IntentForResult r : starts) {
			if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(top.get().getClass().getName())) {
				request = r;
				break;
			}
		}
		starts.remove(request);
		if (request != null && request.requestCode >= 0) {
			shadowOf(parent).receiveResult(request.intent, finished.getResultCode(), finished.getResultIntent());
		}
		onTop(parent);
		below.restart().start().resume();
		settle();
		return parent;
	}

	/** Keeps the task list on the front screen, as a device does. */
	private void onTop(Activity activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, activity.getClass());
		task.baseActivity = task.topActivity;
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		tasks.add(task);
		shadowOf(am).setTasks(tasks);
	}

	/**
	 * Runs what the app has handed to the host until it is quiet: each started service gets its
	 * intent, each request thread ends, and the main looper delivers the replies.
	 */
	protected void settle() {
		for (int round = 0; round < 200; round++) {
			boolean busy = false;
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				busy = true;
				String name = service.getComponent() == null ? "" : service.getComponent().getClassName();
				if (name.equals(NetworkService.class.getName())) {
					replyOnMainLooper(service);
					Robolectric.buildService(NetworkService.class, service).create().startCommand(0, 1);
				} else if (name.equals(GCMIntentService.class.getName())) {
					Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
				}
			}
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.isAlive() && t.getClass().getName().startsWith(NetworkService.class.getName())) {
					busy = true;
					try {
						t.join(30000);
					} catch (InterruptedException e) {
						throw new AssertionError(e);
					}
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			// a layout pass while idling may start a request too (a list asking for its next page)
			if (!busy && shadowOf(app).peekNextStartedService() == null) {
				return;
			}
		}
	}

	/**
	 * A device hands a reply to the receiver's handler; Robolectric's ResultReceiver calls the
	 * receiver on the sending thread instead, so the reply is posted to the main looper here.
	 */
	private static void replyOnMainLooper(Intent service) {
		final ResultReceiver receiver = service.getParcelableExtra(NetworkService.EXTRA_STATUS_RECEIVER);
		if (receiver == null) {
			return;
		}
		service.putExtra(NetworkService.EXTRA_STATUS_RECEIVER, new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(final int resultCode, final Bundle resultData) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						receiver.send(resultCode, resultData);
					}
				});
			}
		});
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks a view the user can see. */
	protected void click(View view) {
		assertNotNull("no such view", view);
		assertTrue("not shown: " + view, view.isShown());
		assertTrue("not enabled: " + view, view.isEnabled());
		view.performClick();
		settle();
	}

	protected void click(Activity screen, int id) {
		click(screen.findViewById(id));
	}

	/** Types text into a field, replacing what it held. */
	protected void type(Activity screen, int id, String text) {
		TextView field = (TextView) screen.findViewById(id);
		assertTrue("not shown: " + field, field.isShown());
		field.requestFocus();
		field.setText(text);
		settle();
	}

	/** Presses the keyboard's action key in a field. */
	protected void submit(Activity screen, int id, int action) {
		((TextView) screen.findViewById(id)).onEditorAction(action);
		settle();
	}

	protected void search(Activity screen, int id) {
		submit(screen, id, EditorInfo.IME_ACTION_SEARCH);
	}

	/** Taps the list row that shows the given text. */
	protected void tapRow(ListView list, String text) {
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row).contains(text)) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				settle();
				return;
			}
		}
		fail("no row shows " + text + ": " + texts(list));
	}

	/** The row view of the list that shows the given text. */
	protected View row(ListView list, String text) {
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text + ": " + texts(list));
	}

	/** Every text the user can see on a screen, one after another. */
	protected static String texts(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof AdapterView && !(view instanceof ListView)) {
			// rows of galleries and grids are read through their adapter views below
		}
		if (view instanceof ListView) {
			shadowOf((ListView) view).populateItems();
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t != null && t.length() > 0) {
				out.append(t).append(" | ");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/**
	 * The dialog in front, or null: the latest shown that still shows on an open screen (one shown
	 * and closed after it, such as a progress dialog, leaves it in front).
	 */
	protected static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			Context c = d.getContext();
			while (!(c instanceof Activity) && c instanceof ContextWrapper) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			if (d.isShowing() && !(c instanceof Activity && ((Activity) c).isDestroyed())) {
				return d;
			}
		}
		return null;
	}

	/** The texts of the dialog in front. */
	protected static String dialogTexts() {
		Dialog d = dialog();
		assertNotNull("no dialog is showing", d);
		return texts(d.getWindow().getDecorView());
	}

	/** Clicks the button of the dialog in front that reads the given text. */
	protected void dialogButton(String label) {
		Dialog d = dialog();
		assertNotNull("no dialog is showing", d);
		View b = find(d.getWindow().getDecorView(), label);
		assertNotNull("no button " + label + " in " + dialogTexts(), b);
		click(b);
	}

	/** The visible view showing exactly the given text. */
	protected static View find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static void assertShows(String expected, String texts) {
		assertTrue("expected \"" + expected + "\" in: " + texts, texts.contains(expected));
	}

	protected static void assertScreen(Class<? extends Activity> type, Activity screen) {
		assertEquals(type, screen.getClass());
	}

	/**
	 * The user leaves the app for another one (the dialler, the maps app) and comes back: the
	 * front screen pauses, stops and resumes.
	 */
	protected void leaveAndReturn() {
		screens.get(screens.size() - 1).pause().stop().restart().start().resume();
		settle();
	}

	/** The user leaves the app for another one (the Home key): the front screen pauses and stops. */
	protected void leaveApp() {
		screens.get(screens.size() - 1).pause().stop();
		settle();
	}

	/**
	 * The host's part of picking an image: the picker that the screen started returns a content
	 * URI, which the device's media store resolves to a file holding the image.
	 */
	protected void pickImage(Activity screen, byte[] image) throws IOException {
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		File file = new File(app.getCacheDir(), "picked" + System.nanoTime() + ".png");
		Files.write(file.toPath(), image);
		Robolectric.setupContentProvider(PickedImages.class, MediaStore.AUTHORITY);
		PickedImages.path = file.getPath();
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/1")));
		settle();
	}

	/** The device's media store, as a picker's choice is read from it: the picked file's path. */
	public static class PickedImages extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * A TabHost as a device has it, with its tab buttons and contents (Robolectric's own keeps
	 * neither). A test class that opens a screen with tabs names both classes in its
	 * {@code @Config(shadows = ...)}.
	 */
	@Implements(TabHost.class)
	public static class DeviceTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class DeviceTabSpec {
	}
}
