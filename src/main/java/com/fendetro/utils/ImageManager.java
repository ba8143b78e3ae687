/*
 * Loads remote images into ImageViews through an in-memory WeakHashMap of bitmaps keyed by URL,
 * backed by files in the app's cache directory. A display call shows a memory hit at once; on a
 * miss it pushes a request onto a shared stack, which a single low-priority background thread
 * drains. That thread reads the cached file, or downloads it first, then decodes it downsampled
 * and stores the result in the map, even when the result is null. It posts a BitmapDisplayer to
 * the UI thread only if the view's tag still equals the URL. The stack is shared by callers and
 * the loader and guarded by synchronizing on it; the thread starts on the first queued request and
 * stopThread ends it.
 */
package com.fendetro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fendetro.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.WeakHashMap;

public class ImageManager {

	Context mContext;
	/**
	 * Refreshed by getAvailableFreeSpace at construction and before most display calls; decodeFile
	 * refuses to decode when it is at or below 64 KB.
	 */
	long freeSpaceInBytes;
	/**
	 * Static, so all instances share it; each memory hit increments it and it wraps to 0 after
	 * passing 10, keeping it between 0 and 10.
	 */
	private static int deleteCount = 0;
	/**
	 * Like null, this flag value sends the first displayImage overload straight to the default
	 * image.
	 */
	private final String IMAGE_NOT_AVAILABLE = "0";

	public ImageManager(Context context) {
		// Make background thread low priority
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);

		mContext = context;
		// WeakHashMap entries can vanish once a URL key string is no longer strongly reachable
		// elsewhere, so a hit is not guaranteed even for a loaded URL.
		cache = new WeakHashMap<String, Bitmap>();
		cacheDir = context.getCacheDir();
		try {

			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			// logoCache is static, so each construction replaces the list seen by every instance.
			logoCache = new ArrayList<String>();
		} catch (Throwable e) {

		}
		getAvailableFreeSpace();
	}

	/**
	 * Recycles and removes up to ten entries when mLength is 0 or above 10; for 1 through 10, or
	 * an empty map, nothing happens. Example: mLength 25 with 30 entries removes 10, leaving 20.
	 * Which entries go follows the map's unspecified iteration order.
	 */
	public void clear1(int mLength) {
		int count = 0;
		Set<String> set = null;
		Iterator<String> itr;
		if (cache != null) {
			set = cache.keySet();
		}
		if ((mLength == 0 || mLength > 10) && set != null && set.size() > 0) {
			itr = set.iterator();
			while (itr.hasNext()) {
				if (++count > 10) {
					break;
				}

				Bitmap bm = cache.get(itr.next());
				if (bm != null) {
					bm.recycle();
				}
				// keySet is a live view, so removing through the iterator removes the map entry.
				itr.remove();
				System.gc();
			}
		} else {
			return;
		}
	}

	/**
	 * Only a memory hit changes the view; a miss leaves it untouched and queues nothing.
	 */
	public void getDetailImage(String memberImg, ImageView imageView) {
		if (cache.containsKey(memberImg)) {

			imageView.setImageBitmap(cache.get(memberImg));
		}
	}

	private void getAvailableFreeSpace() {
		long AVAILABLE_SIZE = 0;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The cast makes the product a long: 4096-byte blocks times 1,000,000 blocks is about 4.1
		// billion, past the int range.
		AVAILABLE_SIZE = stat.getBlockSize() * (long) stat.getAvailableBlocks();
		if (AVAILABLE_SIZE == 0) {
			StatFs stats = new StatFs("/data");
			long availableBlocks = (long) stats.getAvailableBlocks();
			long blockSizeInBytes = stats.getBlockSize();
			AVAILABLE_SIZE = availableBlocks * blockSizeInBytes;
		}
		freeSpaceInBytes = AVAILABLE_SIZE;
	}

	boolean bOutOfMemory = false;

	/**
	 * The imageAvailable flag is checked before any lookup; null or the not-available value shows
	 * the default image, and progressView must then be non-null.
	 */
	public void displayImage(String url, Activity activity, ImageView imageView, ProgressBar progressView, int imageID, String imageAvailable,
			boolean bVisibity) {
		if (imageAvailable == null || imageAvailable.equals(IMAGE_NOT_AVAILABLE)) {
			progressView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(getDefaultImage(imageID));
			return;
		}
		getAvailableFreeSpace();
		// A stored null from a failed load counts as a miss, so that URL is queued again.
		if (cache.containsKey(url) && cache.get(url) != null) {
			if (imageView != null) {
				imageView.setImageBitmap(cache.get(url));
				imageView.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.GONE);
				deleteCount++;
				if (deleteCount > 10) {
					deleteCount = 0;
				}
			}
		} else {

			// Only URLs that URLUtil reports as network URLs are queued; any other non-hit still
			// shows the spinner with nothing pending.
			if (url != null && url.trim().length() > 0 && URLUtil.isNetworkUrl(url)) {
				queuePhoto(url, activity, imageView, progressView, imageID, bVisibity);
			}
			if (imageView != null) {
				// bVisibity decides whether the view hides or stays visible while loading; the
				// spinner is shown in both cases.
				if (!bVisibity) {
					imageView.setVisibility(View.GONE);
				} else {
					imageView.setVisibility(View.VISIBLE);
				}
				progressView.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * A null url shows the default image; if that throws, control falls through and the
	 * network-URL check below keeps null from being queued.
	 */
	public void displayImage(String url, Activity activity, ImageView imageView, ProgressBar progressView, int imageID, boolean bVisibity) {
		if (url == null) {
			try {
				imageView.setImageBitmap(getDefaultImage(imageID));
				imageView.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.GONE);
				return;
			} catch (Throwable e) {

			}
		}

		getAvailableFreeSpace();
		if (cache.containsKey(url) && cache.get(url) != null) {
			if (imageView != null) {
				imageView.setImageBitmap(cache.get(url));
				imageView.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.GONE);
				deleteCount++;
				if (deleteCount > 10) {
					deleteCount = 0;
				}
			}
		} else {

			if (url != null && url.trim().length() > 0 && URLUtil.isNetworkUrl(url)) {
				queuePhoto(url, activity, imageView, progressView, imageID, bVisibity);
			}
			if (imageView != null) {
				if (!bVisibity) {
					imageView.setVisibility(View.GONE);
				} else {
					imageView.setVisibility(View.VISIBLE);
				}
				progressView.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * No progress bar is passed, so a throwaway ProgressBar and imageID -1 go to the loader; a
	 * failed load then takes BitmapDisplayer's no-default branch.
	 */
	public void displayImage(String url, Activity activity, ImageView imageView, boolean bVisibity) {
		getAvailableFreeSpace();
		if (cache.containsKey(url) && cache.get(url) != null) {
			if (imageView != null) {
				imageView.setImageBitmap(cache.get(url));
				imageView.setVisibility(View.VISIBLE);
				deleteCount++;
				if (deleteCount > 10) {
					deleteCount = 0;
				}
			}
		} else {

			if (url != null && url.trim().length() > 0 && URLUtil.isNetworkUrl(url)) {
				queuePhoto(url, activity, imageView, new ProgressBar(activity), -1, bVisibity);
			}
		}

	}

	/**
	 * Same flow as the second overload but without the null-url default or a free-space refresh,
	 * so decodeFile uses the last measured value.
	 */
	public void displayImage1(String url, Activity activity, ImageView imageView, ProgressBar progressView, int imageID, boolean bVisibity) {
		if (cache.containsKey(url) && cache.get(url) != null) {
			if (imageView != null) {
				imageView.setImageBitmap(cache.get(url));
				imageView.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.GONE);
				deleteCount++;
				if (deleteCount > 10) {
					deleteCount = 0;
				}
			}
		} else {

			if (url != null && url.trim().length() > 0 && URLUtil.isNetworkUrl(url)) {
				queuePhoto(url, activity, imageView, progressView, imageID, bVisibity);
			}
			if (imageView != null) {
				if (!bVisibity) {
					imageView.setVisibility(View.GONE);
				} else {
					imageView.setVisibility(View.VISIBLE);
				}
				progressView.setVisibility(View.VISIBLE);

			}
		}

	}

	/**
	 * Resizes on every memory hit instead of caching the resized copy, and leaves view and spinner
	 * visibility as they are on a hit.
	 */
	public void DisplayImage(String url, Activity activity, ImageView imageView, int custmWidth, int customHeight, ProgressBar progressView, int imageID,
			boolean bVisibity) {
		Bitmap custmbitmap;
		if (cache.containsKey(url) && cache.get(url) != null) {
			if (imageView != null) {
				custmbitmap = resizeImage(cache.get(url), custmWidth, customHeight);
				imageView.setImageBitmap(custmbitmap);
			}
		} else {
			if (url != null && url.trim().length() > 0 && URLUtil.isNetworkUrl(url)) {
				queuePhoto(url, activity, imageView, progressView, imageID, bVisibity);
			}
			if (imageView != null) {
				if (!bVisibity) {
					imageView.setVisibility(View.GONE);
				} else {
					imageView.setVisibility(View.VISIBLE);
				}
				progressView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Scales to exactly newWidth by newHeight without keeping the aspect ratio. Example: 200x100
	 * to 100x100 uses factors 0.5 and 1.0. A bitmap with both sides 60 or less is returned
	 * unchanged.
	 */
	public Bitmap resizeImage(Bitmap bitmapOrg, int newWidth, int newHeight) {

		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();

		// calculate the scale
		if (width > 60 || height > 60) {
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
			return resizedBitmap;
		} else {
			return bitmapOrg;
		}
	}

	PhotosQueue photosQueue = new PhotosQueue();
	PhotosLoader photoLoaderThread = new PhotosLoader();

	// Stores list of images to download
	class PhotosQueue {
		/**
		 * A stack, so the newest request is loaded first; every access synchronizes on this
		 * object.
		 */
		private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

		/**
		 * Drops every pending request for this view, so a reused view keeps only its newest
		 * request. The index advances only when nothing is removed, because a removal shifts the
		 * later elements down.
		 */
		public void Clean(ImageView image) {
			if (image != null) {
				// the loader pops from the same stack meanwhile
				synchronized (photosToLoad) {
					for (int j = 0; j < photosToLoad.size();) {
						if (photosToLoad.get(j).imageView == image) {
							photosToLoad.remove(j);
						} else {
							++j;
						}
					}
				}
			}
		}
	}

	/**
	 * Clean runs first so the push below is the view's only pending request; notifyAll wakes the
	 * loader if it is waiting on the empty stack.
	 */
	private void queuePhoto(String url, Activity activity, ImageView imageView, ProgressBar progressView, int imageID, boolean bVisibity) {
		photosQueue.Clean(imageView);
		PhotoToLoad p = new PhotoToLoad(url, imageView, progressView, imageID, bVisibity);
		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.push(p);
			photosQueue.photosToLoad.notifyAll();
		}

		// start thread if it's not started yet
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
	}

	private static ArrayList<String> logoCache;
	private File cacheDir;
	private WeakHashMap<String, Bitmap> cache;

	// Cache file name: the last 60 characters of the URL with '/' replaced by '_'
	public String getFileName(String url) {
		int tmp = 0;
		if (url.length() > 60)
			tmp = url.length() - 60;

		return url.substring(tmp, url.length()).replace('/', '_');
	}

	/**
	 * Runs on the loader thread: it tries the disk file first and downloads only when decoding
	 * yields null.
	 */
	private Bitmap getBitmap(String url) {

		if (cacheDir == null)
			cacheDir = mContext.getCacheDir();
		if (!cacheDir.exists())
			cacheDir.mkdirs();

		String filename = getFileName(url);
		File f = new File(cacheDir, filename);

		// Is the bitmap in our cache?
		Bitmap b = null;
		try {
			// A missing file makes decodeFile throw when it opens the file for bounds; the
			// exception is dropped here and the download path follows.
			b = decodeFile(f);
		} catch (Exception e) {

		}
		if (b != null)
			return b;

		// Nope, have to download it
		InputStream is = null;
		OutputStream os = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			is = conn.getInputStream();
			os = new FileOutputStream(f);
			CopyStream(is, os);
			os.close();
			is.close();
			// getContentLength returns -1 when the length is unknown, which skips the check.
			// Example: a header of 5000 with a 4096-byte file deletes the file and returns null.
			int length = conn.getContentLength();
			if (length >= 0 && f.length() != length) {
				f.delete();
				return null;
			}
			b = decodeFile(f);
			return b;
		} catch (Exception ex) {
			ex.printStackTrace();
			// a broken download is not kept in the cache
			f.delete();
			b = null;
			System.gc();
			return null;
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (Exception e) {
			}
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Decodes in two passes: the first reads only the dimensions, the second decodes pixels at the
	 * computed sample size. Errors from opening the file on the first pass reach the caller.
	 */
	public Bitmap decodeFile(File f) throws Exception {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		Bitmap mBitmap = null;
		try {

			new FileInputStream(f).close();

		} catch (Exception e) {

			System.gc();
		}

		FileInputStream fBounds = new FileInputStream(f);
		try {
			// inJustDecodeBounds fills outWidth and outHeight without allocating pixels; an
			// undecodable file leaves them negative, so the loop stops at once with scale 1.
			BitmapFactory.decodeStream(fBounds, null, o);
		} catch (OutOfMemoryError e) {
			System.gc();
		} finally {
			fBounds.close();
		}

		int width_tmp = o.outWidth;
		int height_tmp = o.outHeight;
		int scale = 1;

		// Halves both sides while each half stays at least 128 and doubles the scale per halving.
		// Example: 1000x800 goes to 500x400 (scale 2), then 250x200 (scale 4), then stops because
		// 125 is under 128. The scale stays a power of two, which BitmapFactory uses as given.
		while (true) {
			if (width_tmp / 2 < 128 || height_tmp / 2 < 128)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		try {
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// With 64 KB or less free, no decode is tried; bOutOfMemory is set and the loader
			// clears it after the call.
			if (freeSpaceInBytes <= 1024 * 64) {

				bOutOfMemory = true;
				System.gc();
				return null;
			}
			o2.inTempStorage = new byte[64 * 1024];
			o2.inSampleSize = scale;
			FileInputStream fTemp = null;
			try {
				fTemp = new FileInputStream(f);
			} catch (Exception e) {

				System.gc();
			}
			if (fTemp != null) {
				try {
					// An OutOfMemoryError here is caught, and the method returns null.
					mBitmap = BitmapFactory.decodeStream(fTemp, null, o2);
					if (mBitmap != null) {
						return mBitmap;
					}
				} catch (OutOfMemoryError e) {
					System.gc();
				} finally {
					fTemp.close();
				}
			}
		} catch (Exception e) {
			System.gc();
		}
		return mBitmap;
	}

	// Task for the queue
	private class PhotoToLoad {
		/**
		 * Captures everything the UI step needs, because the loader may finish after the caller
		 * has moved on.
		 */
		public String url;
		public ImageView imageView;
		public int imageID;
		public ProgressBar progressView;
		public boolean alwaysVisible;

		public PhotoToLoad(String u, ImageView i, ProgressBar p, int id, boolean b) throws EmptyStackException {
			try {
				url = u;
				imageView = i;
				progressView = p;
				imageID = id;
				alwaysVisible = b;
			} catch (Exception e) {

			}
		}
	}

	class PhotosLoader extends Thread {
		@Override
		public void run() throws EmptyStackException {
			try {
				while (true) {
					// thread waits until there are images in the
					// queue to be processed
					// checked under the lock, so a request queued meanwhile is not missed
					synchronized (photosQueue.photosToLoad) {
						if (photosQueue.photosToLoad.size() == 0) {
							photosQueue.photosToLoad.wait();
						}
					}

					// The size check is unlocked, so it is repeated under the lock; stopThread or
					// Clean can empty the stack in between.
					if (photosQueue.photosToLoad.size() != 0) {
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.photosToLoad) {
							if (photosQueue.photosToLoad.isEmpty()) {
								continue;
							}
							photoToLoad = photosQueue.photosToLoad.pop();
						}

						Bitmap bmp = null;
						try {
							// The URL is used as given; only the displayImage paths check it with
							// URLUtil before queueing.
							bmp = getBitmap(photoToLoad.url);
						} catch (Exception e) {
							MainApplication.trace("getDefaultImage error:", "" + e);
						}
						if (bOutOfMemory) {
							bOutOfMemory = false;
						}
						try {
							// A null bmp is stored too, and later lookups treat it as a miss.
							cache.put(photoToLoad.url, bmp);
						} catch (Exception e) {
							MainApplication.trace("getDefaultImage error:", "" + e);
						}
						String strTag = null;
						if (photoToLoad.imageView != null) {
							strTag = (String) photoToLoad.imageView.getTag();
						}
						String strUrl = photoToLoad.url;

						// The caller must have set the view's tag to this URL string; a view since
						// retagged for another URL is skipped, so a stale image never lands in it.
						if (strTag != null && strUrl != null && strTag.equals(strUrl)) {
							BitmapDisplayer bd = null;
							try {
								bd = new BitmapDisplayer(bmp, photoToLoad.imageView, photoToLoad.progressView, photoToLoad.imageID, photoToLoad.alwaysVisible);
							} catch (Exception e) {
								MainApplication.trace("getDefaultImage error:", "" + e);
							}
							// The view's context must be an Activity to post to the UI thread.
							Activity a = (Activity) photoToLoad.imageView.getContext();
							a.runOnUiThread(bd);
						}

					}
					// Thread.interrupted also clears the flag, so the break is the only reaction
					// to it.
					if (Thread.interrupted())
						break;
				}
			}

			catch (InterruptedException e) {
			}
		}
	}

	// Used to display bitmap in the UI thread
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageView imageView;
		int mImageID;
		ProgressBar progressView;
		boolean alwaysVisible;

		/**
		 * Built on the loader thread and run on the UI thread, so every view is touched only
		 * inside run.
		 */
		public BitmapDisplayer(Bitmap b, ImageView i, ProgressBar p, int id, boolean isvisible) {
			bitmap = b;
			imageView = i;
			progressView = p;
			mImageID = id;
			alwaysVisible = isvisible;
		}

		@Override
		public void run() {
			// Shows the bitmap when present; otherwise imageID 0 or more shows the default image,
			// while a negative one keeps the spinner visible.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.GONE);
			} else {
				{
					if (mImageID >= 0) {
						progressView.setVisibility(View.GONE);
						imageView.setVisibility(View.VISIBLE);

						imageView.setImageBitmap(getDefaultImage(mImageID));
					} else {
						if (!alwaysVisible) {
							imageView.setVisibility(View.GONE);
						} else {
							imageView.setVisibility(View.VISIBLE);
						}
						progressView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Stack inherits Vector's synchronized clear, which locks the same monitor the loader uses. A
	 * thread that has ended is not started again by queuePhoto, whose start check passes only in
	 * the NEW state.
	 */
	public void stopThread() {
		photosQueue.photosToLoad.clear();
		photoLoaderThread.interrupt();
	}

	/**
	 * Decodes the resource on each call without caching it; a failure is traced and null is
	 * returned.
	 */
	public Bitmap getDefaultImage(int imageID) {
		Bitmap bMap = null;
		try {
			bMap = BitmapFactory.decodeResource(mContext.getResources(), imageID);
		} catch (Exception e) {
			System.gc();
			bMap = null;
			MainApplication.trace("getDefaultImage error:", "" + e);
		}
		return bMap;
	}

	/**
	 * Clears the memory map before deleting the files; listFiles returns null when the directory
	 * is missing, and then nothing is deleted.
	 */
	public void deleteCacheFiles() {
		cache.clear();
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}

	/**
	 * Copies in 64 KB chunks until read returns -1. A read or write error is thrown to the
	 * caller.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 64 * 1024;
		byte[] bytes = new byte[buffer_size];
		for (;;) {
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}

}
