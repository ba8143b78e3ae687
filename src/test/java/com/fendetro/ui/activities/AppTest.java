package com.fendetro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowViewGroup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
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
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.GCMIntentService;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Account;
import com.fendetro.services.NetworkService;
import com.fendetro.ui.components.wheelview.WheelView;

import backend.BackendServer;
import backend.Store;

/**
 * Runs the app the way a user does, from its launcher, against the backend replacement. The test
 * does the host's part only: it hands each started service its intent, keeps the running task on
 * top as a device does, and gives the device a location fix, free storage and a media store.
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

	/** The device's media store, which a picked image is read from. */
	private MediaStoreProvider mediaStore;

	@Before
	public void startHost() throws Exception {
		newProcess();
		server = BackendServer.startOnce();
		app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(LATITUDE);
		fix.setLongitude(LONGITUDE);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(fix);
		// 200 MB free: Robolectric reports none, and the image loaders then load nothing
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/**
	 * The session state the app keeps in memory (sign-in and location) starts as in a new process,
	 * before each test and where a test starts the app again: the tests of a class share one JVM.
	 */
	protected static void newProcess() {
		MainApplication.userProfile = new Account();
		MainApplication.loginOption = 2;
		MainApplication.longitude = null;
		MainApplication.latitude = null;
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
		request("http" + AppConstants.MYPREF_URL + "useraccount/index/register", form);
		return email;
	}

	/** Adds an activity of the user's on a dish (3 a pref, 10 a view), as another device makes it. */
	protected Store.Activity dishActivity(Store.User user, int type, Store.Product dish) {
		Store.Activity activity = new Store.Activity();
		activity.type = type;
		activity.user = user;
		activity.product = dish;
		return server.store.add(activity);
	}

	/**
	 * A request from another device (or a web view) to a server, a POST when there is a form:
	 * the reply's text.
	 */
	protected static String request(String url, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}

	/** Opens a row of the home screen's left menu. */
	protected void leftMenu(HomeActivity home, int row) {
		click(home, R.id.home_menu_button);
		click(home, row);
	}

	/** Opens the login screen from the left menu. */
	protected LoginActivity login(HomeActivity home) {
		leftMenu(home, R.id.profile_name_layout);
		return waitFor(LoginActivity.class);
	}

	/** Opens General Settings from the left menu. */
	protected GSettingActivity settings(HomeActivity home) {
		leftMenu(home, R.id.settings_bar);
		return waitFor(GSettingActivity.class);
	}

	/** Signs in from the home screen's left menu and returns the home screen the app opens then. */
	protected HomeActivity signIn(HomeActivity home, String email, String password) {
		LoginActivity login = login(home);
		type(login, R.id.edtUserId, email);
		type(login, R.id.edtPassword, password);
		click(login, R.id.btnEnter);
		return waitFor(HomeActivity.class);
	}

	/**
	 * The app has asked for a login: the user logs in on the login screen it opened, which hands
	 * its result back.
	 */
	protected void logInWhenAsked(String email, String password) {
		LoginActivity login = waitFor(LoginActivity.class);
		type(login, R.id.edtUserId, email);
		type(login, R.id.edtPassword, password);
		click(login, R.id.btnEnter);
		back();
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

	/** Pulls the list down from its top and lets go. */
	protected void pullToRefresh(ListView list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 1 + 40 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 401, 0));
		settle();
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

	/** Waits for what the app does on its own threads (its timers, other libraries' calls) to show. */
	protected void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; front: " + texts(front()));
			}
			settle();
			sleep(50);
		}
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

	/** Chooses a shown item of the screen's options menu. */
	protected void menu(Activity screen, int item) {
		assertTrue(shadowOf(screen).getOptionsMenu().findItem(item).isVisible());
		shadowOf(screen).clickMenuItem(item);
		settle();
	}

	/** Opens the row's ⋮ menu and returns its items. */
	protected Menu openRowMenu(ListView list, String text) {
		click(row(list, text).findViewById(R.id.option_button));
		return ShadowPopupMenu.getLatestPopupMenu().getMenu();
	}

	/** Chooses a shown item of the row's ⋮ menu. */
	protected void rowMenu(ListView list, String text, int item) {
		Menu menu = openRowMenu(list, text);
		assertTrue("menu item hidden", menu.findItem(item).isVisible());
		menu.performIdentifierAction(item, 0);
		settle();
	}

	/** The wheel pop-up in front: turns its wheel by a tap the given rows below the middle, then Done. */
	protected void pickOnWheel(int rowsDown) {
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		WheelView wheel = (WheelView) popup.findViewById(R.id.wheelview);
		if (rowsDown > 0) {
			float y = wheel.getHeight() / 2f + rowsDown * wheel.getHeight() / 6f;
			long now = SystemClock.uptimeMillis();
			wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
		}
		click(popup.findViewById(R.id.btnDone));
	}

	/** Taps the link of a text that reads the given words. */
	protected void clickLink(TextView text, String words) {
		Spanned s = (Spanned) text.getText();
		for (ClickableSpan link : s.getSpans(0, s.length(), ClickableSpan.class)) {
			if (s.subSequence(s.getSpanStart(link), s.getSpanEnd(link)).toString().equals(words)) {
				link.onClick(text);
				settle();
				return;
			}
		}
		throw new AssertionError("no link over " + words + " in " + s);
	}

	/**
	 * The host's part of picking an image: the picker that the screen started returns the media
	 * store's URI of a new picture of the device, a file of the given name.
	 */
	protected void pickImage(Activity screen, String name) throws IOException {
		Intent picker = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		File file = MediaStoreProvider.file(name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(BackendServer.png(name, false));
		out.close();
		Uri picture = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaStore.add(file));
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
		settle();
	}

	/**
	 * The device's media store: a picture's row gives its file (_data), and a new picture (a
	 * shared photo) is written to a file of its own.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		/** The pictures' files, a picture's id one more than its index. */
		private final List<File> pictures = new ArrayList<File>();

		/** A file of the device's pictures. */
		static File file(String name) {
			File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
			dir.mkdirs();
			return new File(dir, name);
		}

		/** Keeps the picture and returns its id. */
		long add(File picture) {
			pictures.add(picture);
			return pictures.size();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { pictures.get((int) ContentUris.parseId(uri) - 1).getPath() });
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			final File file = file((pictures.size() + 1) + ".png");
			Uri picture = ContentUris.withAppendedId(uri, add(file));
			shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(picture, () -> {
				try {
					return new FileOutputStream(file);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			});
			return picture;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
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
