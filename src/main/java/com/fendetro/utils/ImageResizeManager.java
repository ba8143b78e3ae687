/*
 * Loads images from network URLs into ImageViews on one background thread. Decoded bitmaps are
 * kept in an in-memory map, and raw downloads are kept as files in the app cache directory. The
 * display methods check the map first; on a miss they push a PhotoToLoad onto a shared stack,
 * notify it, and start PhotosLoader the first time. The loader pops the newest request, reads or
 * downloads the file, and decodes it with power-of-two subsampling. It then caches the result and,
 * if the view's tag still equals the URL, posts a BitmapDisplayer to the UI thread.
 */
package com.fendetro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fendetro.MainApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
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

public  class ImageResizeManager
{
	/**
	 * Keys are held weakly, so an entry can disappear once its URL string is no longer referenced
	 * elsewhere. This is why callers check get(url) for null after containsKey.
	 */
	private WeakHashMap<String, Bitmap> cache;
	PhotosQueue photosQueue;
	private File cacheDir;
	/**
	 * Static, but every constructor call replaces it with a new empty list.
	 */
	private static ArrayList<String> logoCache;
	PhotosLoader photoLoaderThread;
	 Context mContext;
	/**
	 * Static counter shared by all instances. It is bumped on each in-memory hit and wraps to 0
	 * after passing 10 or 20, depending on which display method made the hit.
	 */
	private static int deleteCount = 0;
	/**
	 * Set by decodeFile when free storage is at most 64 KiB; the loader resets it after each
	 * fetch.
	 */
	boolean bOutOfMemory = false;
	/**
	 * Refreshed by getAvailableFreeSpace in the constructor and on every non-default display call,
	 * and read by decodeFile before it decodes.
	 */
	long freeSpaceInBytes;
	/**
	 * An imageAvailable value equal to this string, or a null one, makes the display methods show
	 * the resource image at once and load nothing.
	 */
	private final String IMAGE_NOT_AVAILABLE = "0";
	
	public ImageResizeManager(Context mContext) 
	{
		photosQueue = new PhotosQueue();
		// The loader is created here but not started; queuePhoto starts it on the first queued
		// request.
		photoLoaderThread = new PhotosLoader();
		this.mContext = mContext;
		// Priority 4 is one below Thread.NORM_PRIORITY (5), so decoding yields to the UI thread.
		photoLoaderThread.setPriority(4);
		cache = new WeakHashMap<String, Bitmap>();

		// Find the dir to save cached images
		cacheDir = mContext.getCacheDir();
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		logoCache = new ArrayList<String>();
		getAvailableFreeSpace();
	}
	
	// Recycles up to 10 cached bitmaps when count is 0 or above 10
	public void clear1(int count)
	{
		// Acts only when count is 0 or above 10; for example, count 5 leaves the map untouched. It
		// removes through the iterator so the key set can shrink while it is walked, and the
		// pre-increment stops it after 10 entries.
		int localCount = 0;
		Set<String> keySet = null;
		if(cache != null)
			keySet = cache.keySet();
		if((count == 0 || count > 10) && keySet != null && keySet.size() > 0)
		{
			Iterator<String> itr = keySet.iterator();
			while(itr.hasNext() && ++localCount <= 10)
			{
				Bitmap bm = cache.get(itr.next());
				itr.remove();
				if(bm != null)
					bm.recycle();
				System.gc();
			}
		}
	}
	
	/**
	 * On a miss nothing is shown and nothing is queued.
	 */
	public void getDetailImage(String url, ImageView imageView)
	{
		if (cache.containsKey(url))
			imageView.setImageBitmap(cache.get(url));
	}
	
    private void getAvailableFreeSpace() 
	{
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Both factors are cast to long before multiplying: 4096-byte blocks times 1,000,000
		// blocks is about 4.1e9, which would overflow an int.
		long bytesAvailable = (long) stat.getBlockSize()
				* (long) stat.getAvailableBlocks();

		// A zero result from external storage falls back to the /data partition.
		if (bytesAvailable == 0) 
		{
			StatFs stats = new StatFs("/data");
			long free = (long) stats.getAvailableBlocks();
			long blockSize = (long) stats.getBlockSize();
			bytesAvailable = free * blockSize;
		}
		freeSpaceInBytes = bytesAvailable;
	}
	
	public void displayImage(String url, Activity activity,ImageView imageView,ProgressBar progressView,int imageID,String imageAvailable,int img_width,int img_height) 
	{
			
		// On this path progressView and imageView are used without a null check, so both must be
		// non-null.
		if(imageAvailable == null || imageAvailable.equals(IMAGE_NOT_AVAILABLE))
		{
			progressView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(getDefaultImage(imageID));
		}
		else
		{
			//calculating available free space in bytes
			getAvailableFreeSpace();

			if (cache.containsKey(url) && cache.get(url) != null) 
			{
				if (imageView != null) 
				{
					imageView.setImageBitmap(cache.get(url));
					imageView.setVisibility(View.VISIBLE);
					progressView.setVisibility(View.GONE);
					deleteCount = deleteCount + 1;
					if (deleteCount > 10)
						deleteCount = 0;
				}

			}
			else 
			{
				// Only http/https-style URLs are queued. A blank or non-network URL still reaches
				// the branch below, which hides the view and shows the progress bar with no load
				// pending.
				if (url != null && url.trim().length() > 0 && URLUtil.isNetworkUrl(url)) {
					queuePhoto(url, activity, imageView, progressView, imageID,img_width,img_height);
				}
				
				if (imageView != null) {
					imageView.setVisibility(View.GONE);
					progressView.setVisibility(View.VISIBLE);
				}
				
			}
		}
		
	}
	
	/**
	 * Same flow as the method above but with no availability flag, so every call goes to the cache
	 * or the queue.
	 */
	public void displayImage(String url, Activity activity,ImageView imageView,ProgressBar progressView,int imageID,int img_width,int img_height) 
	{
				
				getAvailableFreeSpace();
					
					if (cache.containsKey(url) && cache.get(url) != null) 
					{
						
						if (imageView != null) 
						{
							imageView.setImageBitmap(cache.get(url));
							imageView.setVisibility(View.VISIBLE);
							progressView.setVisibility(View.GONE);
							deleteCount = deleteCount + 1;
							if (deleteCount > 20)
								deleteCount = 0;
						}

					} else 
					{
						
						if (url != null && url.trim().length() > 0 && URLUtil.isNetworkUrl(url)) {
							queuePhoto(url, activity, imageView, progressView, imageID,img_width,img_height);
						}
						
						if (imageView != null) {							
							imageView.setVisibility(View.GONE);
							progressView.setVisibility(View.VISIBLE);
						}
						
					
					}
				
			
		
		
		
	}
	
	public void displayResizeImage(String url, Activity activity,ImageView imageView,ProgressBar progressView,int imageID,String imageAvailable,int img_width,int img_height) 
	{
		if(imageAvailable == null || imageAvailable.equals(IMAGE_NOT_AVAILABLE))
		{
			progressView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(getDefaultImage(imageID));
		}
		else
		{
			//calculating available free space in bytes
			getAvailableFreeSpace();

			// Unlike displayImage, a cached hit is scaled to img_width by img_height through
			// resizeImage, which makes a new bitmap on each display.
			if (cache.containsKey(url) && cache.get(url) != null) 
			{
				if (imageView != null) 
				{
					imageView.setImageBitmap(resizeImage(cache.get(url),img_width,img_height));
					imageView.setVisibility(View.VISIBLE);
					progressView.setVisibility(View.GONE);
					deleteCount = deleteCount + 1;
					if (deleteCount > 20)
						deleteCount = 0;
				}

			}
			else 
			{
				if (url != null && url.trim().length() > 0 && URLUtil.isNetworkUrl(url)) {
					queuePhoto(url, activity, imageView, progressView, imageID,img_width,img_height);
				}
				
				if (imageView != null) {
					imageView.setVisibility(View.GONE);
					progressView.setVisibility(View.VISIBLE);
				}
				
			}
		}
		
	}
	
	
	public void displayResizeImage(String url, Activity activity,ImageView imageView,ProgressBar progressView,int imageID,String imageAvailable,int img_width,int img_height,boolean isSDCardImage) 
	{
		if(imageAvailable == null || imageAvailable.equals(IMAGE_NOT_AVAILABLE))
		{
			progressView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(getDefaultImage(imageID));
		}
		else
		{
			//calculating available free space in bytes
			getAvailableFreeSpace();

			if (cache.containsKey(url) && cache.get(url) != null) 
			{
				if (imageView != null) 
				{
					imageView.setImageBitmap(resizeImage(cache.get(url),img_width,img_height));
					imageView.setVisibility(View.VISIBLE);
					progressView.setVisibility(View.GONE);
					deleteCount = deleteCount + 1;
					if (deleteCount > 20)
						deleteCount = 0;
				}

			}
			else 
			{
				if (url != null && url.trim().length() > 0 && URLUtil.isNetworkUrl(url)) {
					// Passing isSDCardImage makes the loader also write a PNG copy of the
					// downloaded image to external storage.
					queuePhoto(url, activity, imageView, progressView, imageID,img_width,img_height, isSDCardImage);
				}
				
				if (imageView != null) {
					imageView.setVisibility(View.GONE);
					progressView.setVisibility(View.VISIBLE);
				}
				
			}
		}
		
	}
	
	public Bitmap resizeImage(Bitmap bitmapOrg,int img_width,int img_height) 
	 {
		 int width = bitmapOrg.getWidth();
			int height = bitmapOrg.getHeight();
	        int newWidth = img_width;
	        int newHeight = img_height;

	        // The two axes are scaled independently, so aspect ratio is not kept. For example,
	        // 200x100 into 100x100 gives scaleWidth 0.5 and scaleHeight 1.0.
	        float scaleWidth = ((float) newWidth) / width;
	        float scaleHeight = ((float) newHeight) / height;
	        // create a matrix for the manipulation
	        Matrix matrix = new Matrix();
	        // resize the bit map
	        matrix.postScale(scaleWidth, scaleHeight);
	                       
	        // recreate the new Bitmap
	        Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width,height, matrix, true);
	       
	        return resizedBitmap;
	    }
	 

	
	
	
	private void queuePhoto(String url, Activity activity, ImageView imageView,ProgressBar progressView ,int imageID,int img_width,int img_height) {
		// This ImageView might have been used for other images, so we clear
		// the queue of old tasks before starting.
		photosQueue.Clean(imageView);
		// Clean first drops older pending requests for the same view, so only the newest URL for a
		// reused view is loaded.
		PhotoToLoad p = new PhotoToLoad(url, imageView,progressView ,imageID,img_width,img_height);
		// The push and notifyAll share the lock the loader waits on in run, which wakes it if it
		// is blocked on an empty stack.
		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.push(p);
			photosQueue.photosToLoad.notifyAll();
		}

		// start thread if it's not started yet
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
	}

	private void queuePhoto(String url, Activity activity, ImageView imageView,ProgressBar progressView ,int imageID,int img_width,int img_height, boolean saveToSDCard) {
		// This ImageView might have been used for other images, so we clear
		// the queue of old tasks before starting.
		photosQueue.Clean(imageView);
		// This differs from the overload above only by carrying saveToSDCard into the request.
		PhotoToLoad p = new PhotoToLoad(url, imageView,progressView ,imageID,img_width,img_height, saveToSDCard);
		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.push(p);
			photosQueue.photosToLoad.notifyAll();
		}

		// start thread if it's not started yet
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
	}
	
	public String getFileName(String url)
	{
		// The end index is one before the last '/'. A url with no '/', or with '/' only at index
		// 0, makes that index negative, so substring throws.
		String strTemp = url.substring(0,url.lastIndexOf('/') - 1);
		int tmp =  15;
	if(strTemp.lastIndexOf('/') > 30)
		tmp = 30;
			
			
		// The name keeps 15 characters before that '/', or 30 when it lies past index 30, and
		// every '/' becomes '_'. With that '/' at index 40 the name is the url from index 10 on;
		// at index 20 it starts at index 5. An index below 15 starts the name at index 0.
		String filename = url.substring(Math.max(0, strTemp.lastIndexOf('/') - (tmp))).replace('/', '_');
		return filename;
	}

	/**
	 * Looks for a previously downloaded file first. A missing file makes decodeFile throw, and the
	 * catch treats that as a miss. On a miss the URL is streamed into the file and then decoded.
	 */
	private Bitmap getBitmap(String url) 
	{
		String filename = getFileName(url);
		if(cacheDir == null)
			cacheDir = mContext.getCacheDir();
		
		 if(!cacheDir.exists())
		    	cacheDir.mkdirs();
		    
		 File f = new File(cacheDir, filename);

		// Is the bitmap in our cache?
		Bitmap b = null;
		try 
		{
			 b = decodeFile(f);
		}
		catch(Exception e)
		{}
		if (b != null)
			return b;

		// Nope, have to download it
		try 
		{
			InputStream is = new URL(url).openStream(); 
			OutputStream os = null;
			try
			{
				os = new FileOutputStream(f);

				CopyStream(is, os);
				os.close();
				is.close();
			}
			finally
			{
				closeQuietly(os);
				closeQuietly(is);
			}

			b = decodeFile(f);
			return b;
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			// a broken download is not kept in the cache
			f.delete();
			System.gc();
			return null;
		}
		
	}
	
	


	/**
	 * Works like getBitmap(String). It also checks the download length and can save a PNG copy of
	 * the result.
	 */
	private Bitmap getBitmap(String url, boolean saveToSD) 
	{
		String filename = getFileName(url);
		if(cacheDir == null)
			cacheDir = mContext.getCacheDir();
		
		 if(!cacheDir.exists())
		    	cacheDir.mkdirs();
		    
		 File f = new File(cacheDir, filename);

		// Is the bitmap in our cache?
		Bitmap b = null;
		try {
			b = decodeFile(f);
			
			
		}
		catch(Exception e)
		{
			
		}
		
		if (b != null)
			return b;

		// Nope, have to download it
		try {
			URLConnection conn = new URL(url).openConnection();
			InputStream is = conn.getInputStream(); 
			OutputStream os = null;
			try
			{
				os = new FileOutputStream(f);

				CopyStream(is, os);
				os.close();
				is.close();
			}
			finally
			{
				closeQuietly(os);
				closeQuietly(is);
			}
			int length = conn.getContentLength();
			// getContentLength returns -1 when the server sends no length, which skips this check.
			// A shorter file than announced is treated as a truncated download and discarded.
			if (length >= 0 && f.length() != length)
			{
				f.delete();
				return null;
			}

			b = decodeFile(f);
			MainApplication.trace("URL", ""+url);
			// If decoding gave null, writeFile fails when compressing, and its catch removes the
			// partly created file.
			if(saveToSD)
			{
				CustomBundle c = new CustomBundle();
				// The copy is named after the last path segment of the URL, not the cache file
				// name.
				c.fileName = url.substring(url.lastIndexOf('/')+1);
				c.bmp = b;
				writeFile(c);
			}
			return b;
		} catch (Exception ex) {
			ex.printStackTrace();
			f.delete();
			System.gc();
			return null;
		}
		
	}
	
	/**
	 * Pairs a target file name with the bitmap to write, for writeFile and SaveHomeImgTask.
	 */
	class CustomBundle
	{
		public String fileName;
		public Bitmap bmp;
	}
	private void writeFile(CustomBundle cBundle)
	{
		try
		{
			MainApplication.trace("Writing File "+cBundle.fileName);
			// The Gallery folder is not created here. If it is absent, createNewFile throws and
			// the catch below runs.
			File sdImageMainDirectory = new File(Environment.getExternalStorageDirectory(), "MyPref"+File.separator+"Gallery"+File.separator+cBundle.fileName);
			MainApplication.trace("File PAth"+sdImageMainDirectory.getAbsolutePath());
	        sdImageMainDirectory.createNewFile();
	        ByteArrayOutputStream stream = new ByteArrayOutputStream();
	        // PNG is lossless, so the quality value of 100 has no effect. The whole image is
	        // encoded into memory before anything is written.
	        cBundle.bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
	        byte[] byteArray = stream.toByteArray();
	        InputStream is = null;
            is = new ByteArrayInputStream(byteArray);
            
            FileOutputStream fileOutputStream = new FileOutputStream(sdImageMainDirectory);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            try
            {
            int ch;
            byte[] buffer = new byte[1024];
            while ((ch = is.read(buffer)) != -1) 
            {
                bos.write(buffer, 0, ch);
            }
            bos.flush();
            bos.close();
            }
            finally
            {
            	closeQuietly(fileOutputStream);
            }
            cBundle = null;
	        System.gc();
	        MainApplication.trace("File Create File Writing Done......");
		}
		catch (Throwable e) 
		{
            MainApplication.trace("File Create  Issue1 ="+e);
            try
            {
            	// Removes the file so a half-written PNG is not left behind.
            	File sdImageMainDirectory = new File(Environment.getExternalStorageDirectory(), "MyPref"+File.separator+"Gallery"+File.separator+cBundle.fileName);
                if(sdImageMainDirectory.exists())
                	sdImageMainDirectory.delete();
            }
            catch(Throwable e2)
            {
            	
            }
        }
	}
	/**
	 * Decodes in two passes. The first pass reads only the image bounds; the second decodes with
	 * the sample size chosen from them. An OutOfMemoryError or low free space makes it return
	 * null.
	 */
	public Bitmap decodeFile(File f) throws Exception 
	{
		// decode image size
		
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		Bitmap mBitmap = null;
		// This probe open only triggers gc on failure. A missing file then throws from the open on
		// the next line, out of this method.
		try {new FileInputStream(f).close();}
		catch(Exception oof)
		{
			System.gc();
		}
		FileInputStream fBounds = new FileInputStream(f);
		try {BitmapFactory.decodeStream(fBounds, null, o);}
		catch(OutOfMemoryError oom_decodefile)
		{
			System.gc();
		}
		finally
		{
			closeQuietly(fBounds);
		}
		// Find the sample scale value.
		final int REQUIRED_SIZE = 128;
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		// scale doubles per halving. For a 1024x768 image the loop stops at 256x192 with scale 4,
		// which decodes at 256x192.
		int scale = 1;
		while (true) {
			// If the bounds pass read no size, 0 or -1 halved is below 128, so the loop breaks at
			// once with scale 1. An image with a side under 256 also stays at full size: for
			// example, 300x200 halves to 150x100, and 100 is below 128.
			if (width_tmp / 2 < REQUIRED_SIZE
					|| height_tmp / 2 < REQUIRED_SIZE)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		
		try
		{
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			
			// At or below 64 KiB of free storage, nothing is decoded: the flag is set and null is
			// returned.
			if (freeSpaceInBytes <= 65536)
			{
				bOutOfMemory = true;
				System.gc();
				return mBitmap;
			}
			
			
			// Gives the decoder a 64 KiB scratch buffer.
			o2.inTempStorage = new byte[64 * 1024];
			// decode with inSampleSize
			o2.inSampleSize = scale;
			
				FileInputStream fTemp = null;
				try
				{
					fTemp = new FileInputStream(f);
				}
				catch(Exception oomm)
				{
					System.gc();
					fTemp = null;
				}
				if(fTemp != null)
				{
				try
				{
					// decodeStream returns null for data it cannot decode, and an OutOfMemoryError
					// is caught, so both cases return null.
					mBitmap = BitmapFactory.decodeStream(fTemp, null, o2);
				}
				catch(OutOfMemoryError oom_decodestream)
				{
					System.gc();
				}
				finally
				{
					closeQuietly(fTemp);
				}
				}
		}
		catch(Exception eee)
		{
			System.gc();
		}
		return mBitmap;
	}
	
	

	// Task for the queue
	private class PhotoToLoad 
	{
		public String url;
		public ImageView imageView;
		public ProgressBar progressView;
		public int imageID;
		public int img_width;
		public int img_height;
		/**
		 * Decides whether the loader also writes a PNG copy to external storage; the six-argument
		 * constructor leaves it false.
		 */
		public boolean saveToSDCard = false;
		public PhotoToLoad(String u, ImageView i,ProgressBar p ,int id,int w,int h) throws EmptyStackException
		{
			try
			{
				url = u;
				imageView = i;
				progressView = p;
				imageID = id;
				img_width = w;
				img_height = h;
				saveToSDCard = false;
			}
			catch(Exception e)
			{
				
			}
		}
		public PhotoToLoad(String u, ImageView i,ProgressBar p ,int id,int w,int h, boolean saveToSD) throws EmptyStackException
		{
			try
			{
				url = u;
				imageView = i;
				progressView = p;
				imageID = id;
				img_width = w;
				img_height = h;
				saveToSDCard = saveToSD;
			}
			catch(Exception e)
			{
				
			}
		}
	}

	/**
	 * Holds pending requests in a Stack, so the most recent request is loaded first. queuePhoto,
	 * Clean and the loader's pop all lock on the stack itself.
	 */
	class PhotosQueue {
		private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

		public void Clean(ImageView image) 
		{
			if(image != null)
			{
				
				synchronized (photosToLoad) {
				// The index advances only when nothing was removed, because remove shifts later
				// items down. For example, [A(v1), B(v1), C(v2)] cleaned for v1 removes A, then B
				// at index 0, then keeps C.
				for (int j = 0; j < photosToLoad.size();) 
				{
					// Views are compared by identity, not equals.
					if (photosToLoad.get(j).imageView == image)
						photosToLoad.remove(j);
					else
						++j;
				}
				}
			
			}

		}
	}

	class PhotosLoader extends Thread 
	{
		/**
		 * Runs until interrupted. An interrupt during wait throws InterruptedException, which the
		 * outer catch uses to leave the loop.
		 */
		public void run() throws EmptyStackException
		{
		
			try
			{
			do 
			{
				// Wait for an image to appear
				synchronized (photosQueue.photosToLoad) {
					// This uses if rather than while, so a wakeup with nothing queued is handled
					// by the size check below.
					if (photosQueue.photosToLoad.size() == 0)
						photosQueue.photosToLoad.wait();
				}
				if (photosQueue.photosToLoad.size() == 0)
					continue;
				PhotoToLoad photoToLoad;
				Bitmap bmp = null;
				synchronized (photosQueue.photosToLoad)
				{
					// The stack is rechecked under the lock because Clean or stopThread can empty
					// it between the checks.
					if (photosQueue.photosToLoad.isEmpty())
						continue;
					photoToLoad = photosQueue.photosToLoad.pop();
					bmp = null;		
				}
				
				try
				{
					// Every request goes through the two-argument getBitmap, using the
					// saveToSDCard value the request carries.
					bmp = getBitmap(photoToLoad.url,photoToLoad.saveToSDCard);
				}
				catch(Exception ee)
				{
					MainApplication.trace("getDefaultImage error:",""+ee);
				}
				
				if (bOutOfMemory) {
					bOutOfMemory = false;
				}

				try
				{
					// A failed load stores null. The display methods' null check treats that as a
					// miss, so the URL is queued again next time.
					cache.put(photoToLoad.url, bmp);
				}
				catch(Exception eee)
				{
					MainApplication.trace("getDefaultImage error:",""+eee);
				}
				
				String strTag = null;
				if (photoToLoad.imageView != null)
					strTag = (String) photoToLoad.imageView.getTag();
				String strUrl = photoToLoad.url;
				
				// Callers must set the view's tag to the URL. Otherwise the bitmap is cached but
				// never shown. This check also stops a reused view from showing an older image.
				if (strTag != null && strUrl != null && strTag.equals(strUrl)) {
					
					BitmapDisplayer bd = null;
					try
					{
						bd = new BitmapDisplayer(bmp, photoToLoad.imageView,photoToLoad.progressView,photoToLoad.imageID,photoToLoad.img_width,photoToLoad.img_height);
					}
					catch(Exception eeee)
					{
						MainApplication.trace("getDefaultImage error:",""+eeee);
					}
					// The view's context must be an Activity. Views may only be changed on the UI
					// thread, so the result is posted there.
					Activity a = (Activity) photoToLoad.imageView.getContext();
					a.runOnUiThread(bd);
				}
			} while (!Thread.interrupted());
			}
			catch(InterruptedException e)
			{
				
			}
		}

	}
	
	

	// Used to display bitmap in the UI thread
	class BitmapDisplayer implements Runnable 
	{
		Bitmap bitmap;
		ImageView imageView;
		ProgressBar progressView;
		int mImageID;
		int img_width;
		int img_height;

		public BitmapDisplayer(Bitmap b, ImageView i,ProgressBar p ,int id,int w,int h) 
		{
			bitmap = b;
			imageView = i;
			progressView = p;
			mImageID = id;
			img_width = w;
			img_height = h;
		}

		/**
		 * A loaded bitmap is scaled to the requested size. With no bitmap, a non-negative imageID
		 * shows the resource image, and a negative one leaves the progress bar showing.
		 */
		public void run() {
			if (bitmap != null)
			{
				imageView.setImageBitmap(resizeImage(bitmap,img_width,img_height));
				imageView.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.GONE);
			}
			else if(mImageID >= 0)
			{
				progressView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(getDefaultImage(mImageID));
			}
			else
			{
				imageView.setVisibility(View.GONE);
				progressView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void stopThread() 
	{
		// The stack is cleared without its lock. If the loader was running, interrupting it ends
		// it for good, because queuePhoto starts it only while it is NEW.
		photosQueue.photosToLoad.clear();
		photoLoaderThread.interrupt();
	}
	
	public Bitmap getDefaultImage(int imageID)
	{
		Bitmap bMap=null;
		try
		{
			// An invalid ID throws Resources.NotFoundException, which is caught here, so the
			// method returns null. It also returns null for a resource that cannot be decoded as a
			// bitmap.
			bMap = BitmapFactory.decodeResource(mContext.getResources(),imageID);	
		}
		catch(Exception ex)
		{
			System.gc();
			MainApplication.trace("getDefaultImage error:",""+ex);
		}
		
		return bMap;
	}

	/**
	 * Empties the in-memory map and deletes each top-level file in the cache directory. listFiles
	 * returns null when the directory is missing, which is why it is checked.
	 */
	public void deleteCacheFiles() 
	{
		cache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files)
				f.delete();
		}
	}

	/**
	 * Copies in 64 KiB chunks until read returns -1. Neither stream is closed here; callers close
	 * them.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 65536;
		byte[] bytes = new byte[buffer_size];
		for (;;) {
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}

	/**
	 * Ignores null and any close failure. This lets getBitmap close streams again in finally after
	 * already closing them in the try.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Exception ex) {
		}
	}


	/**
	 * Performs the same PNG write as writeFile on an AsyncTask worker thread, using only the first
	 * bundle. Unlike writeFile, its catch does not remove a partly written file, and it always
	 * returns null.
	 */
	class SaveHomeImgTask extends AsyncTask<CustomBundle, String, String> 
	{
		@Override
		protected String doInBackground(CustomBundle... cBundle) 
		{
			try
			{
				MainApplication.trace("Writing File "+cBundle[0].fileName);
				File sdImageMainDirectory = new File(Environment.getExternalStorageDirectory(), "MyPref"+File.separator+"Gallery"+File.separator+cBundle[0].fileName);
				MainApplication.trace("File PAth"+sdImageMainDirectory.getAbsolutePath());
		         sdImageMainDirectory.createNewFile();
		         ByteArrayOutputStream stream = new ByteArrayOutputStream();
		         cBundle[0].bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		         byte[] byteArray = stream.toByteArray();
		         InputStream is = null;
	             is = new ByteArrayInputStream(byteArray);
	             
	             FileOutputStream fileOutputStream = new FileOutputStream(sdImageMainDirectory);
	             BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
	             try {
	             int ch;
	             byte[] buffer = new byte[1024];
	             while ((ch = is.read(buffer)) != -1) {
	                 bos.write(buffer, 0, ch);
	             }
	             bos.flush();
	             bos.close();
	             } finally {
	             	closeQuietly(fileOutputStream);
	             }
		         System.gc();
		           MainApplication.trace("File Create File Writing Done......");
			}catch (Throwable e) {
	             MainApplication.trace("File Create  Issue1 ="+e);
	         }
			return null;
			
		}
		
	}

	
}
