/*
 * Loads images from network URLs into ImageViews on a background thread. Decoded bitmaps are kept
 * in a weak-keyed in-memory map, and raw downloads are kept as files in the app cache directory.
 * On a map hit, each display method shows the bitmap at once. On a miss, it pushes a PhotoToLoad
 * onto a shared stack, and the first request starts the single loader thread. The loader pops the
 * newest request, takes the bitmap from the cached file or downloads it, stores the result in the
 * map, and posts a BitmapDisplayer to the UI thread only when the view's tag still equals the url.
 * Producers and the loader synchronize on the stack itself for push, pop, wait and notifyAll.
 * decodeFile downsamples toward 128 px and skips decoding when the last free-space reading is 64
 * KB or less.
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
import android.widget.TextView;

import com.fendetro.MainApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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

public class ImageManagerDI
{

    /**
     * Chunk size for CopyStream: each read asks for up to 64 KB.
     */
    private static final int BUFFER_SIZE = 1024 * 64;

    /**
     * When imageAvailable equals this value, the display methods that take that flag skip loading
     * and show the default resource instead.
     */
    private final String IMAGE_NOT_AVAILABLE = "0";

    /**
     * Maps url to decoded bitmap. The loader also stores a null when loading fails, so a key can
     * be present with a null value, and lookups test both containsKey and a non-null get.
     */
    private WeakHashMap<String, Bitmap> cache;

    /**
     * Directory holding downloaded files, each named by getFileName of its url.
     */
    private File cacheDir;

    /**
     * Source of the cache directory and of the resources used for default images.
     */
    Context mContext;

    /**
     * Pending requests shared between callers on the UI thread and the loader thread.
     */
    PhotosQueue photosQueue = new PhotosQueue ();

    /**
     * The one worker thread. It is created in the constructor but started only by queuePhoto while
     * its state is still NEW.
     */
    PhotosLoader photoLoaderThread;

    /**
     * Last reading from getAvailableFreeSpace, in bytes. decodeFile compares it against 65536.
     */
    long freeSpaceInBytes;

    /**
     * Set by decodeFile when free space is too low, and cleared by the loader after each request.
     */
    boolean bOutOfMemory = false;

    /**
     * Static, so every new instance replaces the list seen by all instances.
     */
    private static ArrayList<String> logoCache = null;

    /**
     * Static counter bumped on each in-memory hit. It runs 1 to 20, and the 21st hit resets it to
     * 0.
     */
    private static int deleteCount = 0;

    /**
     * Builds the idle loader thread and ensures the cache directory exists. Failures there are
     * swallowed, but getAvailableFreeSpace runs outside the try, so a StatFs error reaches the
     * caller.
     */
    public ImageManagerDI (Context context)
    {

        photoLoaderThread = new PhotosLoader ();

        mContext = context;

        // One step below normal priority, so background decoding yields to the UI thread when both
        // are runnable.
        photoLoaderThread.setPriority (Thread.NORM_PRIORITY - 1);

        cache = new WeakHashMap<String, Bitmap> ();

        cacheDir = context.getCacheDir ();

        try
        {
            if (!cacheDir.exists ())
            {

                cacheDir.mkdirs ();

            }

            logoCache = new ArrayList<String> ();

        }
        catch (Throwable t)
        {

        }

        // Takes a first free-space reading so that decodeFile has a value even before any display
        // call refreshes it.
        getAvailableFreeSpace ();

    }

    /**
     * Example: clear1(5) does nothing, clear1(0) or clear1(21) removes up to ten entries. Removing
     * through the key-set iterator also removes the entry from the map.
     */
    public void clear1(int count) {

        Set<String> keySet = null;

        if (cache != null) keySet = cache.keySet();

        // Runs only when count is 0 or above 20. It recycles at most ten cached bitmaps and removes
        // their entries from the map.
        if ((count == 0 || count > 20) && keySet != null && keySet.size() > 0)
        {
            Iterator<String> itr = keySet.iterator();

            int localCount = 0;

            while (itr.hasNext())
            {
                localCount++;

                if (localCount > 10) break;

                // The bitmap is fetched before itr.remove, because after removal the map no longer
                // yields it for recycling.
                Bitmap bm = cache.get(itr.next());

                itr.remove();

                if (bm != null) bm.recycle();

                System.gc();

            }

        }

    }

    /**
     * Reads only the in-memory map. On a miss the view is left unchanged and nothing is queued.
     */
    public void getDetailImage(String url, ImageView imageView)
    {

        if (cache.containsKey (url))
        {

            imageView.setImageBitmap (cache.get (url));

        }

    }

    /**
     * Free bytes are block size times available blocks. The long casts matter: 4096 × 1,000,000 is
     * 4,096,000,000, which is past the int limit of 2,147,483,647.
     */
    private void getAvailableFreeSpace ()
    {

        StatFs stat = new StatFs (Environment.getExternalStorageDirectory ().getPath ());

        long bytesAvailable = (long) stat.getBlockSize () *
                (long) stat.getAvailableBlocks ();

        // Fall back to the internal data partition when external storage reports nothing
        if (bytesAvailable == 0)
        {
            StatFs stats = new StatFs ("/data");
            long blocks = stats.getAvailableBlocks ();
            long blockSize = stats.getBlockSize ();
            bytesAvailable = blocks * blockSize;
        }

        freeSpaceInBytes = bytesAvailable;

    }

    /**
     * Three outcomes. A null or "0" imageAvailable shows the imageID resource and never touches
     * the network. A map hit shows the bitmap and hides the progress view and overlay text. A miss
     * queues the url and shows the progress view until BitmapDisplayer swaps them. The first
     * branch and the hit path call progressView without a null check, so callers pass real views
     * there.
     */
    public void displayImage(String url, Activity activity, ImageView imageView,
            ImageView progressView, int imageID, String imageAvailable, TextView txtOnImgGl)
    {

        if (imageAvailable != null && !imageAvailable.equals (IMAGE_NOT_AVAILABLE))
        {

            // Refreshed here so that the loader's decodeFile works from a current reading.
            getAvailableFreeSpace ();

            if (cache.containsKey (url) && cache.get (url) != null)
            {

                if (imageView != null)
                {

                    imageView.setImageBitmap (cache.get (url));

                    imageView.setVisibility (View.VISIBLE);
                    progressView.setVisibility (View.GONE);
                    if (txtOnImgGl != null) txtOnImgGl.setVisibility (View.GONE);

                    deleteCount = deleteCount + 1;

                    if (deleteCount > 20)
                    {
                        deleteCount = 0;
                    }

                }

            }
            else
            {

                // Only non-blank http or https urls are queued. Any other url just leaves the
                // progress view showing.
                if (url != null && url.trim ().length () > 0 && URLUtil.isNetworkUrl (url))
                {

                    queuePhoto (url, activity, imageView, progressView, txtOnImgGl,
                            imageID);

                }

                // The image stays hidden and the progress view stays visible until the loader's
                // BitmapDisplayer runs.
                if (imageView != null)
                {
                    imageView.setVisibility (View.GONE);
                    progressView.setVisibility (View.VISIBLE);
                    if (txtOnImgGl != null) txtOnImgGl.setVisibility (View.VISIBLE);
                }
            }

        }
        else
        {

            progressView.setVisibility (View.GONE);
            if (txtOnImgGl != null) txtOnImgGl.setVisibility (View.GONE);
            imageView.setVisibility (View.VISIBLE);

            imageView.setImageBitmap (getDefaultImage (imageID));

        }

    }

    /**
     * Same flow as the flag-taking variant, but with no availability check and no overlay text.
     * progressView must be non-null whenever imageView is.
     */
    public void displayImage(String url, Activity activity, ImageView imageView,
            ImageView progressView, int imageID)
    {

        getAvailableFreeSpace ();

        if (cache.containsKey (url) && cache.get (url) != null)
        {

            if (imageView != null)
            {

                imageView.setImageBitmap (cache.get (url));

                imageView.setVisibility (View.VISIBLE);
                progressView.setVisibility (View.GONE);

                deleteCount = deleteCount + 1;

                if (deleteCount > 20)
                {
                    deleteCount = 0;
                }

            }

        }

        else
        {

            if (url != null && url.trim ().length () > 0 && URLUtil.isNetworkUrl (url))
            {

                queuePhoto (url, activity, imageView, progressView, null, imageID);

            }

            if (imageView != null)
            {
                imageView.setVisibility (View.GONE);
                progressView.setVisibility (View.VISIBLE);
            }
        }

    }


    /**
     * For callers without a progress view. It hands queuePhoto a fresh, unattached ImageView to
     * toggle, and imageID -1 so that a failed load hides the image instead of showing a default.
     * On a miss this method leaves the view's visibility untouched.
     */
    public void displayImage(String url, Activity activity, ImageView imageView)
    {

        getAvailableFreeSpace ();

        if (cache.containsKey (url) && cache.get (url) != null)
        {

            if (imageView != null)
            {

                imageView.setImageBitmap (cache.get (url));

                imageView.setVisibility (View.VISIBLE);

                deleteCount = deleteCount + 1;

                if (deleteCount > 20)
                {
                    deleteCount = 0;
                }

            }

        }

        else
        {

            if (url != null && url.trim ().length () > 0 && URLUtil.isNetworkUrl (url))
            {

                // The throwaway ImageView absorbs BitmapDisplayer's progress-view visibility
                // changes, so the caller's layout is not affected by them.
                queuePhoto (url, activity, imageView, new ImageView (activity), null, -1);

            }

        }

    }


    /**
     * Same as the five-argument displayImage, except the free-space reading is not refreshed, so
     * decodeFile uses whatever value was read last.
     */
    public void displayImage1(String url, Activity activity, ImageView imageView,
            ImageView progressView, int imageID)
    {

        if (cache.containsKey (url) && cache.get (url) != null)
        {

            if (imageView != null)
            {

                imageView.setImageBitmap (cache.get (url));

                imageView.setVisibility (View.VISIBLE);
                progressView.setVisibility (View.GONE);

                deleteCount = deleteCount + 1;

                if (deleteCount > 20)
                {
                    deleteCount = 0;
                }

            }

        }

        else
        {

            if (url != null && url.trim ().length () > 0 && URLUtil.isNetworkUrl (url))
            {

                queuePhoto (url, activity, imageView, progressView, null, imageID);

            }

            if (imageView != null)
            {
                imageView.setVisibility (View.GONE);
                progressView.setVisibility (View.VISIBLE);
            }
        }

    }


    /**
     * A hit shows a resized copy of the cached bitmap and leaves visibility as it was. A miss goes
     * through the six-argument queuePhoto, which drops the width and height, so the loaded bitmap
     * appears at its decoded size.
     */
    public void DisplayImage(String url, Activity activity, ImageView imageView,
            int custmWidth, int customHeight, ImageView progressView, int imageID)
    {

        if (cache.containsKey (url) && cache.get (url) != null)
        {

            if (imageView != null)
            {

                imageView.setImageBitmap (resizeImage (cache.get (url), custmWidth,
                        customHeight));

            }

        }

        else
        {

            if (url != null && url.trim ().length () > 0 && URLUtil.isNetworkUrl (url))
            {

                queuePhoto (url, activity, imageView, progressView, null, imageID);

            }

            if (imageView != null)
            {
                imageView.setVisibility (View.GONE);
                progressView.setVisibility (View.VISIBLE);
            }
        }

    }

    /**
     * Scales only when a side exceeds 60 px, and each axis is scaled on its own. Example: 200x100
     * to 100x100 gives scaleWidth 0.5 and scaleHeight 1.0, producing 100x100 with a changed aspect
     * ratio. A 50x50 bitmap comes back as the same object.
     */
    public Bitmap resizeImage(Bitmap bitmapOrg, int newWidth, int newHeight)
    {

        int width = bitmapOrg.getWidth ();
        int height = bitmapOrg.getHeight ();

        if (width > 60 || height > 60)
        {

            float scaleWidth = ((float) newWidth) / width;

            float scaleHeight = ((float) newHeight) / height;

            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix ();
            // RESIZE THE BIT MAP
            matrix.postScale (scaleWidth, scaleHeight);

            // "RECREATE" THE NEW BITMAP
            Bitmap resizedBitmap = Bitmap.createBitmap (bitmapOrg, 0, 0, width, height,
                    matrix, true);

            // The returned bitmap is new, and the cached original is left in the map as it was.
            bitmapOrg = resizedBitmap;
        }

        return bitmapOrg;
    }

    /**
     * Clean first drops older pending requests for the same view, so a reused view loads only its
     * latest url. Because the stack is last-in first-out, the newest request is served first.
     */
    private void queuePhoto(String url, Activity activity, ImageView imageView,
            ImageView progressView, TextView txtOnImgGl, int imageID)
    {

        photosQueue.Clean (imageView);

        PhotoToLoad p = new PhotoToLoad (url, imageView, progressView, txtOnImgGl,
                imageID);

        synchronized (photosQueue.photosToLoad)
        {

            photosQueue.photosToLoad.push (p);

            // notifyAll is called while holding the stack's monitor, which Java requires, and
            // wakes a loader waiting on an empty stack.
            photosQueue.photosToLoad.notifyAll ();

        }

        // Only a never-started thread is started. Once the loader has ended, for example after
        // stopThread, its state is TERMINATED, and later requests stay queued without a worker.
        if (photoLoaderThread.getState () == Thread.State.NEW) photoLoaderThread.start ();


    }

    // Builds a cache file name from the last path segments of the url
    public String getFileName(String url)
    {

        // If the last '/' of url sits at index 40, strTemp keeps indices 0 to 38. If strTemp's own
        // last '/' is at 32, that is over 30, so the name starts at index 2 and every '/' after it
        // becomes '_'. When that slash is before index 15, the name starts at index 0. A url with
        // no '/' throws.
        String strTemp = url.substring (0, url.lastIndexOf ('/') - 1);

        int tmp = 15;

        if (strTemp.lastIndexOf ('/') > 30) tmp = 30;

        return url.substring (Math.max (0, strTemp.lastIndexOf ('/') - tmp)).replace ('/', '_');

    }

    /**
     * Single-argument variant: tries the cached file first, then downloads it through
     * URL.openStream into that file and decodes it. Unlike the two-argument version, it does not
     * compare the file with the content length.
     */
    private Bitmap getBitmap(String url)
    {

        // Recreates the directory in case it was removed after construction.
        if (cacheDir == null) cacheDir = mContext.getCacheDir ();

        if (!cacheDir.exists ()) cacheDir.mkdirs ();


        String filename = getFileName (url);

        File f = new File (cacheDir, filename);

        Bitmap b = null;

        try
        {

            // For a missing file, decodeFile's bounds pass throws FileNotFoundException. That
            // exception is swallowed here, so b stays null and the download path runs.
            b = decodeFile (f);

        }
        catch (Exception e)
        {

        }

        // A decodable cached file avoids any network access.
        if (b != null) return b;

        try
        {

            InputStream is = new URL (url).openStream ();
            OutputStream os = new FileOutputStream (f);
            try
            {
                CopyStream (is, os);
            }
            finally
            {
                os.close ();
                is.close ();
            }
            // Can still return null, for example when the file is not an image or free space is
            // low. In that case the downloaded file is kept for the next attempt.
            Bitmap bitmap = decodeFile (f);
            return bitmap;

        }
        catch (Exception ex)
        {
            ex.printStackTrace ();
            // a broken download is not kept in the cache
            f.delete ();

            System.gc ();

            return null;
        }
    }

    /**
     * Decodes in two passes. The first reads only the dimensions, and the second decodes pixels at
     * a power-of-two sample size. The result is null when space is low, memory runs out or the
     * data is not an image. It throws when the file cannot be opened for the bounds pass.
     */
    public Bitmap decodeFile(File f)
            throws Exception
    {

        BitmapFactory.Options o = new BitmapFactory.Options ();

        // With inJustDecodeBounds set, only outWidth and outHeight are filled in, and no pixel
        // memory is allocated.
        o.inJustDecodeBounds = true;

        Bitmap mBitmap = null;

        try
        {

            // Opens and immediately closes the file. A failure here is swallowed, which leaves the
            // next block to throw.
            new FileInputStream (f).close ();

        }
        catch (Exception ex)
        {

            System.gc ();

        }

        try
        {

            FileInputStream fBounds = new FileInputStream (f);

            try
            {

                BitmapFactory.decodeStream (fBounds, null, o);

            }
            finally
            {

                // Closing in finally releases the file even when decoding runs out of memory.
                fBounds.close ();

            }

        }
        catch (OutOfMemoryError er)
        {

            System.gc ();

        }

        // The downsampling loop stops once halving again would take either side below this many
        // pixels.
        final int REQUIRED_SIZE = 128;

        int width_tmp = o.outWidth;

        int height_tmp = o.outHeight;

        int scale = 1;

        // scale doubles per halving. For 1024x768: 512x384 gives scale 2,
        // 256x192 gives 4, then 96 is under 128, so the loop stops at 4. If the bounds decode
        // failed, the sizes are not positive and the loop exits with scale 1.
        while (true)
        {

            if ((width_tmp / 2 >= REQUIRED_SIZE) && (height_tmp / 2 >= REQUIRED_SIZE))
            {

                width_tmp /= 2;

                height_tmp /= 2;

                scale *= 2;

            }

            else
            {

                break;

            }

        }

        try
        {

            BitmapFactory.Options o2 = new BitmapFactory.Options ();

            // Compares storage free space, not heap. At 65536 bytes or less, no decode is
            // attempted and the method returns null with the flag set.
            if (freeSpaceInBytes <= 65536)
            {

                bOutOfMemory = true;
                mBitmap = null;
                System.gc ();

            }

            else
            {

                // A 64 KB scratch buffer the decoder uses while reading the stream.
                o2.inTempStorage = new byte[65536];

                // Example: a 1024x768 file with scale 4 decodes to 256x192 pixels.
                o2.inSampleSize = scale;

                FileInputStream fTemp = null;

                try
                {

                    fTemp = new FileInputStream (f);

                }
                catch (Exception e)
                {

                    System.gc ();

                }

                if (fTemp != null)
                {

                    try
                    {

                        mBitmap = BitmapFactory.decodeStream (fTemp, null, o2);

                    }
                    catch (OutOfMemoryError er)
                    {

                        System.gc ();

                    }
                    finally
                    {

                        fTemp.close ();

                    }

                }

            }

        }
        catch (Exception e)
        {

            System.gc ();

        }

        return mBitmap;

    }

    /**
     * Clears pending work and interrupts the loader. If the loader is waiting, the
     * InterruptedException ends run at once. If it is busy, it finishes the current request and
     * exits at the Thread.interrupted check.
     */
    public void stopThread()
    {

        photosQueue.photosToLoad.clear ();

        photoLoaderThread.interrupt ();

    }

    /**
     * One pending load. The five-argument constructor leaves the sizes at 0 and saveToSDCard
     * false.
     */
    private class PhotoToLoad
    {

        public String url;

        public ImageView imageView;

        public ImageView progressView;

        public TextView txtOnImgGl;

        public int imageID;

        public int img_width;

        public int img_height;

        /**
         * When true, the two-argument getBitmap also writes a PNG copy to external storage after a
         * fresh download.
         */
        public boolean saveToSDCard = false;

        public PhotoToLoad(String u, ImageView i, ImageView p, TextView t, int id)
                throws EmptyStackException
        {

            try
            {

                url = u;

                imageView = i;

                progressView = p;

                txtOnImgGl = t;

                imageID = id;

            }
            catch (Exception e)
            {

            }

        }

        public PhotoToLoad(String u, ImageView i, ImageView p, TextView t, int id, int w,
                int h, boolean saveToSDCard)
                throws EmptyStackException
        {

            try
            {

                url = u;

                imageView = i;

                progressView = p;

                txtOnImgGl = t;

                imageID = id;

                img_width = w;

                img_height = h;

                this.saveToSDCard = saveToSDCard;

            }
            catch (Exception e)
            {

            }

        }

    }

    /**
     * Holds the pending requests in a Stack used last-in first-out.
     */
    class PhotosQueue
    {

        private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad> ();

        /**
         * Removes each entry whose view is the same object, compared by identity. j advances only
         * when nothing is removed, because removal shifts later items down. Example: [A(v1),
         * B(v2), C(v1)] cleaned for v1 becomes [B].
         */
        public void Clean(ImageView image)
        {

            if (image != null) synchronized (photosToLoad)
            {

                for (int j = 0; j < photosToLoad.size (); )
                {

                    if (photosToLoad.get (j).imageView == image) photosToLoad.remove (j);

                    else ++j;

                }

            }

        }

    }

    class PhotosLoader extends Thread
    {

        /**
         * Waits while the stack is empty, then pops, loads, caches and posts to the UI thread,
         * once per request, until interrupted.
         */
        public void run() throws EmptyStackException
        {

            try
            {

                while (true)
                {

                    synchronized (photosQueue.photosToLoad)
                    {

                        if (photosQueue.photosToLoad.size () == 0)
                        {

                            // A single if rather than a loop. An early wake-up is handled by the
                            // isEmpty recheck under the lock below.
                            photosQueue.photosToLoad.wait ();

                        }

                    }

                    // This size check runs without the lock, so the popping step checks again
                    // under it before taking an item.
                    if (photosQueue.photosToLoad.size () != 0)
                    {

                        PhotoToLoad photoToLoad;

                        synchronized (photosQueue.photosToLoad)
                        {

                            if (photosQueue.photosToLoad.isEmpty ()) continue;

                            photoToLoad = photosQueue.photosToLoad.pop ();

                        }

                        Bitmap bmp = null;

                        try
                        {

                            // Uses the two-argument getBitmap, which checks the content length and
                            // can save a copy to external storage.
                            bmp = getBitmap (photoToLoad.url, photoToLoad.saveToSDCard);

                        }
                        catch (Exception e)
                        {

                            MainApplication.trace ("getDefaultImage error:", "" + e);

                        }


                        if (bOutOfMemory) bOutOfMemory = false;

                        try
                        {
                            // A null result is stored too. A later display call then sees the key
                            // with a null value and queues the url again.
                            cache.put (photoToLoad.url, bmp);

                        }
                        catch (Exception e)
                        {

                            MainApplication.trace ("getDefaultImage error:", "" + e);

                        }

                        // The view may since have been bound to a different url. The bitmap is
                        // shown only when the view's tag is a String equal to this url, so a
                        // caller that sets no tag never sees the result.
                        String strTag = null;

                        if (photoToLoad.imageView != null)
                            strTag = (String) photoToLoad.imageView.getTag ();

                        String strUrl = photoToLoad.url;

                        if (strTag != null && strUrl != null && strTag.equals (strUrl))
                        {

                            BitmapDisplayer bd = null;


                            try
                            {

                                bd = new BitmapDisplayer (bmp, photoToLoad.imageView,
                                        photoToLoad.progressView, photoToLoad.txtOnImgGl,
                                        photoToLoad.imageID);

                            }
                            catch (Exception e)
                            {

                                MainApplication.trace ("getDefaultImage error:", "" + e);

                            }

                            // The view's context must be an Activity. runOnUiThread moves the view
                            // changes onto the UI thread, where Android requires them.
                            Activity a = (Activity) photoToLoad.imageView.getContext ();

                            a.runOnUiThread (bd);

                        }

                    }

                    // Thread.interrupted clears the flag as it reads it, and a set flag ends the
                    // loop after the current request.
                    if (Thread.interrupted ()) break;

                }

            }
            catch (InterruptedException e)
            {

            }

        }

    }

    /**
     * Decodes a drawable resource by id. An exception is logged and yields null, which
     * setImageBitmap shows as no image.
     */
    public Bitmap getDefaultImage(int imageID)
    {

        Bitmap bMap = null;

        try
        {

            bMap = BitmapFactory.decodeResource (mContext.getResources(), imageID);

        }
        catch (Exception e)
        {

            System.gc ();

            MainApplication.trace ("getDefaultImage error:", "" + e);

        }

        return bMap;

    }

    /**
     * Empties the in-memory map and deletes every entry in the cache directory. File.delete does
     * not remove a directory that still has contents.
     */
    public void deleteCacheFiles()
    {

        cache.clear ();

        File[] files = cacheDir.listFiles ();

        if (files != null)
        {

            for (File f : files)
            {

                f.delete ();

            }

        }

    }

    /**
     * Copies until read returns -1, in chunks of up to BUFFER_SIZE bytes. It neither flushes nor
     * closes, so the caller closes both streams.
     */
    public static void CopyStream(InputStream is, OutputStream os)
            throws IOException
    {

        byte[] bytes = new byte[BUFFER_SIZE];

        while (true)
        {

            int count = is.read (bytes, 0, BUFFER_SIZE);

            if (count == -1) return;

            os.write (bytes, 0, count);

        }

    }

    /**
     * Runnable posted to the UI thread that applies one loader result to its views.
     */
    class BitmapDisplayer implements Runnable
    {

        Bitmap bitmap;

        ImageView imageView;

        ImageView progressView;

        TextView txtOnImgGl;

        int mImageID;

        public BitmapDisplayer (Bitmap b, ImageView i, ImageView p, TextView t, int id)
        {

            bitmap = b;

            imageView = i;

            progressView = p;

            txtOnImgGl = t;

            mImageID = id;

        }

        /**
         * A non-null bitmap is shown and the progress view and overlay are hidden. With a null
         * bitmap, an imageID of 0 or more shows that resource instead. A negative id, such as the
         * -1 from the three-argument displayImage, keeps the progress view showing.
         */
        public void run()
        {

            if (bitmap != null)
            {

                imageView.setImageBitmap (bitmap);

                imageView.setVisibility (View.VISIBLE);
                progressView.setVisibility (View.GONE);
                if (txtOnImgGl != null) txtOnImgGl.setVisibility (View.GONE);

            }
            else
            {
                if (mImageID >= 0)
                {
                    progressView.setVisibility (View.GONE);
                    if (txtOnImgGl != null) txtOnImgGl.setVisibility (View.GONE);
                    imageView.setVisibility (View.VISIBLE);
                    imageView.setImageBitmap (getDefaultImage (mImageID));
                }
                else
                {
                    imageView.setVisibility (View.GONE);
                    progressView.setVisibility (View.VISIBLE);
                    if (txtOnImgGl != null) txtOnImgGl.setVisibility (View.VISIBLE);
                }
            }

        }

    }

    /**
     * Like the flag-taking displayImage, but a hit is resized to img_width by img_height. A miss
     * passes the size and the save-to-external-storage flag on to the loader.
     */
    public void displayImage(String url, Activity activity, ImageView imageView,
            ImageView progressView, int imageID, String imageAvailable, int img_width,
            int img_height, boolean isSDCardImage, TextView txtOnImgGl)
    {

        if (imageAvailable != null && !imageAvailable.equals (IMAGE_NOT_AVAILABLE))
        {

            getAvailableFreeSpace ();

            if (cache.containsKey (url) && cache.get (url) != null)
            {

                if (imageView != null)
                {

                    imageView.setImageBitmap (resizeImage (cache.get (url), img_width,
                            img_height));

                    imageView.setVisibility (View.VISIBLE);
                    progressView.setVisibility (View.GONE);
                    if (txtOnImgGl != null) txtOnImgGl.setVisibility (View.GONE);

                    deleteCount = deleteCount + 1;

                    if (deleteCount > 20)
                    {
                        deleteCount = 0;
                    }

                }

            }
            else
            {

                if (url != null && url.trim ().length () > 0 && URLUtil.isNetworkUrl (url))
                {

                    queuePhoto (url, activity, imageView, progressView, txtOnImgGl,
                            imageID, img_width, img_height, isSDCardImage);

                }

                if (imageView != null)
                {
                    imageView.setVisibility (View.GONE);
                    progressView.setVisibility (View.VISIBLE);
                    if (txtOnImgGl != null) txtOnImgGl.setVisibility (View.VISIBLE);
                }

            }

        }
        else
        {

            progressView.setVisibility (View.GONE);
            if (txtOnImgGl != null) txtOnImgGl.setVisibility (View.GONE);
            imageView.setVisibility (View.VISIBLE);

            imageView.setImageBitmap (getDefaultImage (imageID));

        }

    }

    /**
     * Same as the six-argument queuePhoto, but the request also carries the size and the save
     * flag.
     */
    private void queuePhoto(String url, Activity activity, ImageView imageView,
            ImageView progressView, TextView txtOnImgGl, int imageID, int customWidth,
            int customHeight, boolean saveToSDCard)
    {

        photosQueue.Clean (imageView);

        PhotoToLoad p = new PhotoToLoad (url, imageView, progressView, txtOnImgGl,
                imageID, customWidth, customHeight, saveToSDCard);

        synchronized (photosQueue.photosToLoad)
        {

            photosQueue.photosToLoad.push (p);

            photosQueue.photosToLoad.notifyAll ();

        }

        if (photoLoaderThread.getState () == Thread.State.NEW) photoLoaderThread.start ();

    }

    /**
     * Tries the cached file first. Otherwise it downloads through a URLConnection, checks the byte
     * count and decodes, optionally saving a PNG copy. On any exception the partial file is
     * deleted and null is returned.
     */
    private Bitmap getBitmap(String url, boolean saveToSD)
    {

        String filename = getFileName (url);

        if (cacheDir == null) cacheDir = mContext.getCacheDir ();

        if (!cacheDir.exists ()) cacheDir.mkdirs ();

        File f = new File (cacheDir, filename);

        Bitmap b = null;

        try
        {

            b = decodeFile (f);

        }
        catch (Exception e)
        {

        }

        if (b != null) return b;

        try
        {

            URLConnection conn = new URL (url).openConnection ();
            InputStream is = conn.getInputStream ();
            try
            {
                // The output stream is closed in its own finally, and the input stream in the
                // outer one, so each is released whichever copy step fails.
                OutputStream os = new FileOutputStream (f);
                try
                {
                    CopyStream (is, os);
                }
                finally
                {
                    os.close ();
                }
            }
            finally
            {
                is.close ();
            }
            // getContentLength is -1 when the server sends no length, and then the check is
            // skipped. Example: a header of 50000 with a 48000-byte file deletes the file and
            // returns null, so the next request downloads again.
            int length = conn.getContentLength ();
            if (length >= 0 && f.length () != length)
            {
                f.delete ();
                return null;
            }
            Bitmap bitmap = decodeFile (f);
            MainApplication.trace ("URL", "" + url);
            // Runs only after a fresh download, not when the bitmap came from the cached file. The
            // saved name is the last url segment: a url ending in /a/pic.jpg is saved as pic.jpg.
            if (saveToSD)
            {

                CustomBundle c = new CustomBundle ();
                c.fileName = url.substring (url.lastIndexOf ('/') + 1);
                c.bmp = bitmap;
                writeFile (c);

            }

            return bitmap;

        }
        catch (Exception ex)
        {

            ex.printStackTrace ();
            f.delete ();

            System.gc ();

            return null;
        }
    }

    /**
     * Carries the target file name and the bitmap into writeFile.
     */
    class CustomBundle
    {

        public String fileName;

        public Bitmap bmp;

    }

    /**
     * Writes to MyPref/Gallery/<name> under the external storage directory. The bitmap is
     * compressed to PNG in memory and then copied in 1 KB chunks through a buffered stream.
     * createNewFile throws when the Gallery directory does not exist. Every Throwable is caught,
     * and the partly written file is removed.
     */
    private void writeFile(CustomBundle cBundle)
    {

        try
        {
            MainApplication.trace ("Writing File " + cBundle.fileName);

            File sdImageMainDirectory = new File (Environment.getExternalStorageDirectory (), "MyPref" + File.separator + "Gallery" + File.separator + cBundle.fileName);

            MainApplication.trace ("File PAth" + sdImageMainDirectory.getAbsolutePath ());

            sdImageMainDirectory.createNewFile ();

            ByteArrayOutputStream stream = new ByteArrayOutputStream ();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            cBundle.bmp.compress (Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray ();

            InputStream ios = new ByteArrayInputStream (byteArray);

            FileOutputStream fileOutputStream = new FileOutputStream (sdImageMainDirectory);
            BufferedOutputStream bos = new BufferedOutputStream (fileOutputStream);
            int ch = 0;
            byte buffer[] = new byte[1024];

            try
            {
                while ((ch = ios.read (buffer)) != -1)
                {
                    bos.write (buffer, 0, ch);
                }
                bos.flush ();
            }
            finally
            {
                bos.close ();
            }

            cBundle = null;
            System.gc ();

            MainApplication.trace ("File Create File Writing Done......");

        }
        catch (Throwable e)
        {

            MainApplication.trace ("File Create  Issue1 =" + e);

            try
            {

                // Rebuilds the same path so that a partly written file can be removed. Any error
                // during this cleanup is swallowed.
                File sdImageMainDirectory = new File (Environment.getExternalStorageDirectory (), "MyPref" + File.separator + "Gallery" + File.separator + cBundle.fileName);

                if (sdImageMainDirectory.exists ())
                {

                    sdImageMainDirectory.delete ();

                }

            }
            catch (Throwable ef)
            {

            }

        }
    }

}
