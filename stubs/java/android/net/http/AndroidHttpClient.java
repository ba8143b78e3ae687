package android.net.http;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

/**
 * Replacement for android.net.http.AndroidHttpClient, which the platform no longer has: an HTTP
 * client that sends the given user agent, handing each request on to httpclient 4.5. It uses
 * DefaultHttpClient, as the app's own network code does, because the platform jar under
 * Robolectric holds older copies of some classes that httpclient 4.5's newer builder needs.
 */
public final class AndroidHttpClient {

	private final DefaultHttpClient delegate = new DefaultHttpClient();

	private AndroidHttpClient(String userAgent) {
		HttpProtocolParams.setUserAgent(delegate.getParams(), userAgent);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException {
		return delegate.execute(request, responseHandler);
	}

	public void close() {
		delegate.getConnectionManager().shutdown();
	}
}
