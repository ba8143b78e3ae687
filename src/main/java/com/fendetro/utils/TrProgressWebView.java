/*
 * Shows a web page inside a layout and hides a progress bar once loading reaches 100. Each
 * constructor inflates the layout into this view, finds the web view and bar, then configures the
 * web view unless in the layout editor. A map page is loaded without its query string. The full
 * url is kept in locationRef, which the page reads back through the TimeRazorScript JavaScript
 * interface.
 */
package com.fendetro.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fendetro.R;

/*
 * Custom web-page display implementation inherited from Relative Layout,
 * showing a progress bar while the page loads.
 */

public class TrProgressWebView extends RelativeLayout
{
	private Context currentContext;
	private WebView wvContentDisplayer;
	private ProgressBar pgProgressBar;
	/**
	 * Null until the map branch of loadUrl runs; getlocationRef returns its value at the time of
	 * each call.
	 */
	String locationRef;
	
	public TrProgressWebView(Context context) {
		super(context);
		excecuteInitiation(context);
	}
	
	/**
	 * Inflating must come first, because findViewById only finds the ids that the inflated layout
	 * adds.
	 */
	private void excecuteInitiation(Context context)
	{
		currentContext = context;
		inflateLayout();
		initiateViewIds();
		if(!this.isInEditMode())
			setWebViewParams();
	}

	public TrProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		excecuteInitiation(context);
	}
	
	public TrProgressWebView(Context context, AttributeSet attrs) {
		super(context,attrs);
		excecuteInitiation(context);
	}

	private void initiateViewIds() {
		wvContentDisplayer = (WebView)findViewById(R.id.wvContentDisplayer);
		pgProgressBar = (ProgressBar)findViewById(R.id.pgLoadingBar);
	}

	private void inflateLayout() 
	{
		LayoutInflater inflater = (LayoutInflater) currentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // attachToRoot is true, so the layout's views become children of this view.
	    inflater.inflate(R.layout.progress_webview, this, true);	
	}
	
	private void setWebViewParams()
	{
		wvContentDisplayer.setWebChromeClient(new TrWebChromeClient(pgProgressBar));
		WebViewClient wvClient = new WebViewClient();
		wvContentDisplayer.setWebViewClient(wvClient);
		WebSettings wbSettings = wvContentDisplayer.getSettings();
		// Needed so the page's scripts can run and call the script interface.
		wbSettings.setJavaScriptEnabled(true);
		wbSettings.setLightTouchEnabled(true);
		wvContentDisplayer.setInitialScale(100);
	}
	
	public void loadUrl(String url,boolean isMapRelated)
	{
		if(url!=null)
		{
			// The url must contain "?" here, since indexOf gives -1 otherwise and substring
			// throws. For page.html?lat=1 this loads page.html and keeps the whole string in
			// locationRef.
			if(isMapRelated)
			{
				// Load the page without its query; the full url is handed to the page through the script interface
				String staticVal=url.substring(0,url.indexOf("?"));
				locationRef=url;
		        wvContentDisplayer.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				// Installs a fresh chrome client, which shows the progress bar again for this
				// load.
				setWebViewParams();
				// Added before the page loads so that its scripts can reach TimeRazorScript.
				wvContentDisplayer.addJavascriptInterface(new JavaScriptInterface(currentContext), "TimeRazorScript");
			    wvContentDisplayer.loadUrl(staticVal);
				wvContentDisplayer.invalidate();
			}else{
				// A null url is ignored by the check above.
				wvContentDisplayer.loadUrl(url);
			}
		}
	} 

	    public WebView getWebView(){
	    	return wvContentDisplayer;
	    }

	/**
	 * An inner class, so it reads the outer view's current locationRef on each call.
	 */
	class JavaScriptInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }
        

        /** Returns the full location url to the web page */
        @JavascriptInterface
        public String getlocationRef() {	
        	return locationRef;
        }

    }
	
	private class TrWebChromeClient extends WebChromeClient
	{
		private ProgressBar pgBar = null;
		
		public TrWebChromeClient(ProgressBar pg)
		{
			pgBar = pg;
			if(pg!=null)
				pg.setBackgroundColor(Color.TRANSPARENT);
			setPBvisibility(View.VISIBLE);
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) 
		{
			// Only 100 hides the bar; any lower value shows it again.
			if(newProgress>99)
				setPBvisibility(View.GONE);
			else
				setPBvisibility(View.VISIBLE);
				// Runs for both branches despite its indentation.
				super.onProgressChanged(view, newProgress);
		}
		
		private void setPBvisibility(int visibleIndex)
		{
			if(pgBar!=null)
				pgBar.setVisibility(visibleIndex);
		}
	}
}
