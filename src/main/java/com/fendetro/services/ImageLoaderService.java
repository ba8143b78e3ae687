/*
 * Runs image-load requests on the IntentService worker thread and sends each result back through a
 * ResultReceiver carried in the request intent. onHandleIntent dispatches on the task id, and
 * loadSingleImage unpacks an ImageDescription. getImageFromDescriptionAndSaveIfNeeded then either
 * reads a PNG from the app cache directory or downloads the image over HTTP, and can write the
 * download back into the cache. The cache write and the cache read build the same path,
 * cacheDir/[folder/]name.png, so a saved image can be found again under its name. Helpers catch
 * their own errors and return null or false, and a null bitmap becomes a failure reply.
 */
package com.fendetro.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.fendetro.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;

public class ImageLoaderService extends IntentService {

	/**
	 * The same KEY_TASK_ID and KEY_IMAGE_DESCRIPTION keys are used both as request intent extras
	 * and in the reply bundle.
	 */
	public static final String KEY_TASK_ID = "task_id";
	public static final String KEY_IMAGE_DESCRIPTION = "image_description";
	public static final String KEY_RESULT_IMAGE_DATA = "result_image_data";
	public static final String KEY_RESPONSE_RECEIVER = "response_receiver";
	public static final String KEY_RESULT_CODE = "result_code";

	/**
	 * Each code is passed both as the ResultReceiver result code and under KEY_RESULT_CODE in the
	 * bundle, so a receiver can read either one.
	 */
	public static final int RESULT_SUCCESS_IMAGE_LOAD = 9000;
	public static final int RESULT_FAILURE_IMAGE_LOAD = 9001;

	/**
	 * This is the only task id onHandleIntent handles; any other id, or a missing one, is dropped
	 * without a reply.
	 */
	public static final int TASK_LOAD_SINGLE_IMAGE = 101;
	/**
	 * Set to the service itself in onCreate, before any intent is handled, so the helpers can
	 * reach getCacheDir.
	 */
	private Context context;

	/**
	 * The request description travels as a Serializable extra and is echoed back in every reply so
	 * the caller can match replies to requests. isToBeCheckedFromLocalCache selects a cache-first
	 * lookup, and isImageToBeSaved stores a downloaded image in the cache.
	 */
	public static final class ImageDescription implements Serializable {
		private static final long serialVersionUID = 1L;
		public String imageURL;
		public String imageName;
		public String imageId;
		public int imageHeight;
		public int imageWidth;
		public String folderName;
		public boolean isImageToBeSaved;
		public boolean isToBeCheckedFromLocalCache;

		public ImageDescription(String imageURL, String imageName,
				String imageId, int imageHeight, int imageWidth,
				boolean isImageToBeSaved, String folderName,
				boolean isToBeCheckedFromLocalCache) {
			super();
			this.imageURL = imageURL;
			this.imageName = imageName;
			this.imageId = imageId;
			this.imageHeight = imageHeight;
			this.imageWidth = imageWidth;
			this.isImageToBeSaved = isImageToBeSaved;
			this.folderName = folderName;
			this.isToBeCheckedFromLocalCache = isToBeCheckedFromLocalCache;
		}
	}

	public ImageLoaderService() {
		// The name given to IntentService names its worker thread.
		super("ImageLoaderService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			if (intent.hasExtra(KEY_TASK_ID)) {
				int taskID = intent.getIntExtra(KEY_TASK_ID, -1);
				switch (taskID) {
				case TASK_LOAD_SINGLE_IMAGE:
					loadSingleImage(intent);
					break;

				default:
					break;
				}
			}
		}

	}

	/**
	 * Writes the bitmap as a PNG at quality 100 to cacheDir/folderName/imageId.png, or to
	 * cacheDir/imageId.png when folderName is null. Returns true only if compress succeeded. A
	 * null bitmap or a null or empty id returns false without touching the disk.
	 */
	private boolean writeImageToLocalCache(Context context, Bitmap bitmap,
			String imageId, String folderName) {
		boolean result = false;

		if ((bitmap != null) && (imageId != null) && (imageId.length() > 0)) {
			try {
				File cacheFile = context.getCacheDir();
				File bitmapFile = null;
				if (folderName != null) {
					File folderDir = new File(cacheFile.toString() + '/'
							+ folderName);

					// mkdir returns false both on failure and when the folder already exists, so
					// existence is checked separately. If neither holds, bitmapFile stays null and
					// nothing is written.
					if (folderDir.mkdir()) {
						bitmapFile = new File(folderDir.toString() + '/'
								+ imageId + ".png");
					} else if (folderDir.exists()) {
						bitmapFile = new File(folderDir.toString() + '/'
								+ imageId + ".png");
					}
				} else {
					bitmapFile = new File(cacheFile.toString() + '/' + imageId
							+ ".png");
				}

				// createNewFile returns false when the file already exists, so a cached image is
				// never overwritten and the method returns false in that case.
				if ((bitmapFile != null) && bitmapFile.createNewFile()) {
					FileOutputStream fil = new FileOutputStream(bitmapFile);
					try {
						result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fil);
					} finally {
						// Closing in finally releases the file handle even if compress throws; the
						// exception then reaches the outer catch and is only traced.
						fil.close();
					}
				}
			} catch (Exception ex) {
				MainApplication.trace("exception in writting bitmap ",
						" error message -> " + ex.getMessage());
			}
		}

		return result;
	}

	private void loadSingleImage(Intent intent) {
		Bitmap bitmapLoaded = null;

		// Both the description extra and the receiver extra must be present; otherwise no reply is
		// sent at all.
		if ((intent != null) && intent.hasExtra(KEY_IMAGE_DESCRIPTION)
				&& intent.hasExtra(KEY_RESPONSE_RECEIVER)) {
			try {
				ImageDescription img = (ImageDescription) intent
						.getSerializableExtra(KEY_IMAGE_DESCRIPTION);
				ResultReceiver responseReceiver = (ResultReceiver) intent
						.getParcelableExtra(KEY_RESPONSE_RECEIVER);

				// If the description deserialized to null, bitmapLoaded stays null and the failure
				// branch below replies with a null description.
				if ((img != null) && (responseReceiver != null)) {
					bitmapLoaded = getImageFromDescriptionAndSaveIfNeeded(img);
				}

				Bundle resultBundle = new Bundle();

				// A success reply carries the bitmap as a Parcelable plus the description and task
				// id; a failure reply carries only the description and the code.
				if (bitmapLoaded != null) {
					resultBundle.putParcelable(KEY_RESULT_IMAGE_DATA,
							bitmapLoaded);
					resultBundle.putSerializable(KEY_IMAGE_DESCRIPTION, img);
					resultBundle.putInt(KEY_TASK_ID, TASK_LOAD_SINGLE_IMAGE);
					resultBundle.putInt(KEY_RESULT_CODE,
							RESULT_SUCCESS_IMAGE_LOAD);
					responseReceiver.send(RESULT_SUCCESS_IMAGE_LOAD,
							resultBundle);

				} else {
					resultBundle.putSerializable(KEY_IMAGE_DESCRIPTION, img);
					resultBundle.putInt(KEY_RESULT_CODE,
							RESULT_FAILURE_IMAGE_LOAD);

					responseReceiver.send(RESULT_FAILURE_IMAGE_LOAD,
							resultBundle);
				}

			} catch (NullPointerException ex) {
				MainApplication.trace("Exception in loading image", ex + "");
			} catch (ClassCastException ex) {
				MainApplication.trace("Exception in loading image", ex + "");
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Returns null unless the URL is non-empty and both dimensions are positive. With the cache
	 * check on, a null or empty imageName skips both the cache and the network. Otherwise the
	 * cache is tried first and the network is used on a miss. Example: cache check on, imageName
	 * "a", no a.png in the cache, so the image is downloaded and, if isImageToBeSaved is set,
	 * written as a.png.
	 */
	private Bitmap getImageFromDescriptionAndSaveIfNeeded(
			ImageDescription img) {
		Bitmap resultBitmap = null;
		try {

			if ((img != null) && (img.imageURL != null)
					&& (img.imageURL.length() > 0) && (img.imageHeight > 0)
					&& (img.imageWidth > 0)) {

				if (img.isToBeCheckedFromLocalCache) {
					if ((img.imageName != null) && (img.imageName.length() > 0)) {
						resultBitmap = getBitmapFromLocalCache(context,
								img.imageName, img.folderName, img.imageWidth,
								img.imageHeight);

						if (resultBitmap == null) {
							resultBitmap = getBitmapFromUrl(img.imageURL,
									img.imageWidth, img.imageHeight);
							if (resultBitmap != null) {
								// The image is saved under imageName, the same name
								// getBitmapFromLocalCache reads, so the next cache-checked request
								// finds it. The write result is ignored, and a failed save still
								// returns the downloaded bitmap.
								if (img.isImageToBeSaved) {
									writeImageToLocalCache(context,
											resultBitmap, img.imageName,
											img.folderName);
								}
							}
						}

					}
				} else {
					// Without the cache check every call downloads. Saving still uses imageName,
					// which writeImageToLocalCache refuses if it is null or empty.
					resultBitmap = getBitmapFromUrl(img.imageURL,
							img.imageWidth, img.imageHeight);
					if (resultBitmap != null) {
						if (img.isImageToBeSaved) {
							writeImageToLocalCache(context, resultBitmap,
									img.imageName, img.folderName);
						}
					}

				}

			}
		} catch (ClassCastException ex) {
		} catch (Exception ex) {
		}

		return resultBitmap;
	}

	/**
	 * Decodes the whole HTTP response with BitmapFactory, then closes the stream and disconnects
	 * in nested finally blocks. Undecodable data makes decodeStream return null, and any
	 * exception, such as a malformed URL or a socket failure, also ends in a null result.
	 */
	private Bitmap getBitmapFromUrl(final String imageURL,
			final int widthOfImage, final int heightOfImage) {

		Bitmap downloadedBitmap = null;
		try {
			String imgPath = imageURL;
			URL imageUrl = new URL(imgPath);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.setDoInput(true);
			Bitmap imgBitmapOriginal;
			try {
				conn.connect();
				InputStream is = conn.getInputStream();
				try {
					imgBitmapOriginal = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			} finally {
				conn.disconnect();
			}
			if (imgBitmapOriginal != null) {
				downloadedBitmap = Bitmap.createBitmap(imgBitmapOriginal);
				MainApplication
						.trace("detail image loaded...", "from path "
								+ imageURL + " image height -> "
								+ heightOfImage + " image width -> "
								+ widthOfImage);
			}

		} catch (final MalformedURLException ex) {
		} catch (SocketException ex) {
		} catch (IOException ex) {
		} catch (Exception ex) {
		}
		return downloadedBitmap;
	}

	/**
	 * Reads the path that writeImageToLocalCache writes. If the file is missing, the
	 * FileInputStream constructor throws, the catch swallows it and the method returns null, which
	 * the caller treats as a cache miss.
	 */
	private Bitmap getBitmapFromLocalCache(Context context,
			final String imageName, final String folderName,
			final int widthOfImage, final int heightOfImage) {
		Bitmap bmp = null;
		try {

			File cacheFile = context.getCacheDir();

			FileInputStream bitmapInput = null;

			if (folderName != null) {
				bitmapInput = new FileInputStream(cacheFile.toString() + '/'
						+ folderName + '/' + imageName + ".png");
			} else {
				bitmapInput = new FileInputStream(cacheFile.toString() + '/'
						+ imageName + ".png");
			}

			Bitmap originalBitmap;
			try {
				originalBitmap = BitmapFactory.decodeStream(bitmapInput);
			} finally {
				bitmapInput.close();
			}

			if (originalBitmap != null) {
				bmp = Bitmap.createBitmap(originalBitmap);
				if (bmp != null) {
					MainApplication
							.trace("detail image loaded...", "from path "
									+ imageName + " image height -> "
									+ heightOfImage + " image width -> "
									+ widthOfImage);
				} else {
					// If the copy is null, the decoded bitmap itself is returned instead.
					bmp = originalBitmap;
					MainApplication.trace("detail image loaded...",
							"from path but was not able to be recycled"
									+ imageName + " image height -> "
									+ heightOfImage + " image width -> "
									+ widthOfImage);
				}
				MainApplication.trace("image loader", "image will load from local cache");

			}
		} catch (Exception e) {
		}
		return bmp;
	}
}
