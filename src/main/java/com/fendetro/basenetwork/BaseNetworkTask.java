/*
 * Base for one HTTP request to the server. A subclass sets requestUrl, requestType and requestJson
 * or nameValuePairs in prepareJSONRequest. doTask then runs executeServerRequest, which builds a
 * fresh client and request, sends it, reads cookie and X-API-Error headers, checks the status and
 * the JSON ErrorCode, and hands the body to parseJSONResponse. Results reach BaseNetworkService
 * through responseDataBundle, responseId, xApiError and cookie after doTask returns, while
 * failures surface as NetworkServiceException. isCancelled may be set from another thread and is
 * checked before sending and around reading the body.
 */
package com.fendetro.basenetwork;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.network.NetworkServiceException;
import com.fendetro.ui.activities.LoginActivity;
import com.fendetro.utils.PageListMgr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

/**
 * Base class for all the client requests
 */
public abstract class BaseNetworkTask {
    /**
     * Set by BaseNetworkService from the start intent's extras before doTask runs.
     */
    Bundle requestDataBundle;// bundle for passing data from GUI layer to
    // network layer
    Bundle responseDataBundle = new Bundle();// bundle for getting the response
    // data from network layer to GUI
    private Header[] allHeaders;

    public String authenticationKey;
    /**
     * Volatile so a cancel set by another thread is seen; checked once before sending and twice
     * around reading the body.
     */
    public volatile boolean isCancelled = false;

	/**
	 * Values outside 0 to 3 leave httpRequest null in initHttpRequest.
	 */
	int requestType = 0;       //  0 - Get, 1 - Delete, 2 - Post, 3 - Put
    public PageListMgr getmPageMgr() {
        return mPageMgr;
    }

    HttpResponse response = null;

    public HttpResponse getResponse() {
        return response;
    }

    public void setResponse(HttpResponse response) {
        this.response = response;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    HttpClient client = null;

    HttpUriRequest httpRequest = null;

    public String requestUrl = null;

    /**
     * Starts as an empty object, so setPayload yields "{}" for POST or PUT unless a subclass fills
     * it, nulls it or sets nameValuePairs.
     */
    JSONObject  requestJson = new JSONObject();

    String strPayLoad = null;

    // For server side pagination
    PageListMgr mPageMgr = new PageListMgr();


    /**
     * When set, these form pairs are sent instead of the JSON payload for POST and PUT.
     */
    List<NameValuePair> nameValuePairs = null;
    public String responseMsg = "";
    /**
     * Set to "200" after any 2xx status.
     */
    public String responseId = "";

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	/**
	 * Holds the value of the last X-API-Error header seen; when non-empty the service reports
	 * STATUS_ERROR.
	 */
	public String xApiError = null;
	public String cookie = null;

	public abstract void prepareJSONRequest();

	public abstract void parseJSONResponse(String responseText)
			throws NetworkServiceException;

	public abstract void updateResponseDataBundle();

	/**
	 * Aborts any in-flight exchange and drops the request so the next initHttpRequest builds a new
	 * one.
	 */
	public void resetHttpRequest() {
		if (httpRequest !=null ) {
			httpRequest.abort();
			httpRequest = null;
		}
	}

	public void initHttpRequest() {
		// Builds only when null, so resetHttpRequest must run first for a changed URL or type to
		// take effect.
		if (httpRequest==null ) {
			switch (getRequestType()) {

			case 0:
				httpRequest = new HttpGet(requestUrl);
				break;

			case 1:
				httpRequest = new HttpDelete(requestUrl);
				break;

			case 2:
				httpRequest = new HttpPost(requestUrl);
				break;

			case 3:
				httpRequest = new HttpPut(requestUrl);
				break;

			default:
				break;
			}
		}
	}

	public HttpClient initHttpClient() {
		if (client == null) {
            
            // URLs starting with "https" get the client from getNewHttpClient; all others get a
            // default client.
            if(requestUrl.startsWith("https")){
                client = getNewHttpClient();
                
            }else
            {
                client = new DefaultHttpClient();
            }
            
            // Both the connect and the read timeout are 15000 ms, applied to either kind of
            // client.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15 * 1000); // 15sec
            HttpConnectionParams.setSoTimeout(client.getParams(), 15 * 1000); // 15sec
        }

		return client;
	}

	public void resetHttpClient() {
		if (client != null) {
			// Shutting down the connection manager releases its connections; the client is then
			// dropped and rebuilt on next use.
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	public void setRequestHeaders() {
		httpRequest.setHeader("User-Agent", "com.fendetro");

		if (requestJson != null) {
			// The JSON Accept header is sent only for POST and PUT.
			if (getRequestType() == 2 || getRequestType() == 3) {
				httpRequest.setHeader("Accept", "application/json");
			}
		}
		if ((cookie != null) && (cookie.length() > 0)) {
			httpRequest.setHeader("Cookie", cookie);
		}
	}

	public void setPayload() throws NetworkServiceException {
		try {
			if (requestJson != null) {
				strPayLoad = requestJson.toString();
			}
			// GET and DELETE carry no body, though strPayLoad is still computed above.
			if (getRequestType() == 2 || getRequestType() == 3) {
				StringEntity entity = null;
				UrlEncodedFormEntity entity1 = null;
				// If both form pairs and a JSON payload exist, only the form-encoded body is used
				// because of the else-if.
				if (nameValuePairs != null) {
					entity1 = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
				} else if (strPayLoad != null) {
					entity = new StringEntity(strPayLoad, "UTF-8");
					entity.setContentEncoding(new BasicHeader(
							"Content-Type", "UTF-8"));
				}
				// At most one of the two entities is non-null; the casts match the classes
				// initHttpRequest built for types 2 and 3.
				if (entity1 != null) {
					if (getRequestType() == 2)
						((HttpPost) httpRequest).setEntity(entity1);
					else if (getRequestType() == 3)
						((HttpPut) httpRequest).setEntity(entity1);
				}
				if (entity != null) {
					if (getRequestType() == 2)
						((HttpPost) httpRequest).setEntity(entity);
					else if (getRequestType() == 3)
						((HttpPut) httpRequest).setEntity(entity);
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new NetworkServiceException(getErrorMessage(), true);
		}
	}

	public void processResponseHeaders(HttpResponse response) {
		if (response == null) {
			return;
		}
		String strCookieHeader = "Set-Cookie";
		// Only on URLs containing "auth": the third Set-Cookie header holding PHPSESSID= becomes
		// the cookie. With four such headers, the third is stored and the fourth is ignored.
		String strCookieToken = "PHPSESSID=";
		int nCookieTokenOccurance = 0;
		allHeaders = response.getAllHeaders();
		for (int i = 0; i < allHeaders.length; i++) {
			Header header = allHeaders[i];
			if (requestUrl.contains("auth")) {
				if (header.getName().equals(strCookieHeader)
						&& (header.getValue().contains(strCookieToken))) {
                    nCookieTokenOccurance++;
					if (nCookieTokenOccurance == 3) {
						setCookie(header.getValue());
					}
				}
			}
			// Overwritten on each match, so the last X-API-Error header wins.
			if (header.getName().toString().equals("X-API-Error")) {
				xApiError = header.getValue().toString();
				MainApplication.trace("X-API-Error", xApiError);
			}

		}
	}

	public void doTask() throws NetworkServiceException {
		setRequestType(this.requestType);
		// prepareJSONRequest must set requestUrl, which initHttpClient and initHttpRequest read
		// next.
		prepareJSONRequest();
		executeServerRequest();
		
	}

	public void executeServerRequest() throws NetworkServiceException {

		// Tear down, then rebuild the client before the request; setRequestHeaders and setPayload
		// need the new httpRequest.
		resetHttpClient();
		resetHttpRequest();
		initHttpClient();
		initHttpRequest();
		setRequestHeaders();
		setPayload();
		// Cleared so the finally below can tell whether execute produced a response.
		response = null;
		try {
			// check for task cancelled
            if (this.isCancelled) {
                throw new NetworkServiceException("Task cancelled.", true);
            }
			// Only this call and the cancel check above are covered by the specific catch branches
			// below.
			response = client.execute(httpRequest);

		} catch (ConnectTimeoutException cte) {
			String msg = MainApplication.mpApp.getApplicationContext().getString(
					R.string.MSG_TIMEOUT_ERR);
			throw new NetworkServiceException(msg, true);
		} catch (ConnectException e) {
			String msg = MainApplication.mpApp.getApplicationContext().getString(
					R.string.MSG_CONNECTION_ERR);
			throw new NetworkServiceException(msg, true);
        } catch (SocketException e) {
            throw new NetworkServiceException(getErrorMessage(), true);
		} catch (NetworkServiceException e) {
			throw e;
		} catch (Exception e) {
			String msg = e.getMessage();
			if (msg != null) {
				msg = MainApplication.mpApp.getApplicationContext().getString(
						R.string.error_server_unavailable);
				throw new NetworkServiceException(msg, true);
			} else {
				msg = MainApplication.mpApp.getString(R.string.error_message);
			}
		} finally {
			// Tears down only on failure; on success the connection stays open until the body is
			// read and the later finally runs.
			if (response == null) {
				resetHttpClient();
				resetHttpRequest();
			}
		}
		try {
			processResponseHeaders(response);
			int statusCode = 0;
			// A missing response or status line gives the generic error_message.
			if ((response == null) || (response.getStatusLine() == null)) {
				throw new NetworkServiceException(MainApplication.mpApp.getString(R.string.error_message), true);
			} else {
				statusCode = response.getStatusLine().getStatusCode();
			}
			// Any status other than 200, 201 or 202 throws code plus reason, for example "404:Not
			// Found".
			switch (statusCode) {
			case HttpStatus.SC_OK:
			case HttpStatus.SC_CREATED:
			case HttpStatus.SC_ACCEPTED:
				this.responseId = "200";
				break;

			case HttpStatus.SC_FORBIDDEN:
				throw new NetworkServiceException(statusCode + ":"
						+ response.getStatusLine().getReasonPhrase());
			default:
				throw new NetworkServiceException(statusCode + ":"
						+ response.getStatusLine().getReasonPhrase());
			}
			// check for task cancelled
            if (this.isCancelled) {
                return;
            }
			String responseText = convertResponseToString(response);
			// check for task cancelled
            if (this.isCancelled) {
                return;
            }
			if (responseText == null) {
				return;
			}
			// A body that is not a JSON object throws JSONException, which the catch below wraps.
			JSONObject responseJson = new JSONObject(responseText);
			// Without an ErrorCode key, parseJSONResponse is not called and the method returns
			// normally.
			if (responseJson.has("ErrorCode")) {
				// ErrorCode is read as a string and parsed; a non-numeric value throws
				// NumberFormatException, which is wrapped below.
				if (Integer.parseInt(responseJson.getString("ErrorCode")) == 0
						|| Integer.parseInt(responseJson.getString("ErrorCode")) == 203) {
					parseJSONResponse(responseText);
				} else {
					String strErrorMsg = responseJson.getString("ErrorMessage");
					// On this message the stored auth token is cleared and LoginActivity opens
					// before the error is thrown.
					if (strErrorMsg.contains("Authentication failed.")) {
						MainApplication.userProfile.setAuthToken(null);
						Intent intent = new Intent(MainApplication.mpApp.getApplicationContext(), LoginActivity.class);
                        // started from the application context, so a new task is needed
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
						MainApplication.mpApp.getApplicationContext().startActivity(intent);
					}
					throw new NetworkServiceException(strErrorMsg, true);
				}

			}
		} catch (Exception e) {
			throw new NetworkServiceException(e.getMessage());
		} finally {
			// Client and request are torn down whether parsing succeeded or failed.
			resetHttpClient();
			resetHttpRequest();
		}
	}

	public String getErrorMessage() {
        // Used when there is no active network or its type is neither Wi-Fi nor mobile.
        String errorMessage = "There is some issue connecting to network, try again later.";
        ConnectivityManager cMgr = (ConnectivityManager) MainApplication.mpApp
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                errorMessage = MainApplication.mpApp.getApplicationContext()
                        .getString(R.string.error_wifi_unavailable);
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                errorMessage = MainApplication.mpApp.getApplicationContext()
                        .getString(R.string.error_gprs_unavailable);
            }
        }
        return errorMessage;
	}

	/**
	 * Lines are joined with no separator, so a body "a\nb" becomes "ab"; decoding is always UTF-8,
	 * whatever charset the response declares.
	 */
	private String convertResponseToString(HttpResponse response)
			throws Exception {
		InputStream in = null;
		String line = "";
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try {
			in = response.getEntity().getContent();
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			line = "";
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IllegalStateException e) {
			throw new NetworkServiceException(e.getMessage());
		} catch (IOException e) {
			throw new NetworkServiceException(e.getMessage());
		} finally {
			// Close failures are ignored so they cannot replace the result or an earlier
			// exception.
			try {
				if (in != null) {
					in.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e2) {

			}
		}

		return sb.toString();
	}

      /**
       * Builds an HTTP/1.1, UTF-8 client with a thread-safe connection manager and http on port
       * 80, https on port 443; any setup failure falls back to a default client.
       */
      public DefaultHttpClient getNewHttpClient() {
          DefaultHttpClient client1;
          try {
              KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
              // Loading with nulls yields an empty key store for the parent constructor; trust
              // decisions come from the sslContext below.
              trustStore.load(null, null);
              SSLSocketFactory sf = new MySSLSocketFactory(trustStore);

              HttpParams params = new BasicHttpParams();
              HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
              HttpProtocolParams.setContentCharset(params, "UTF-8");

              SchemeRegistry registry = new SchemeRegistry();
              registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
              registry.register(new Scheme("https", sf, 443));

              ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

              client1 = new DefaultHttpClient(ccm, params);
          } catch (Exception e) {
              client1 = new DefaultHttpClient();
          }
          return client1;
      }

	public Bundle getRequestDataBundle() {
		return requestDataBundle;
	}

	public void setRequestDataBundle(Bundle requestDataBundle) {
		this.requestDataBundle = requestDataBundle;
	}

	public Bundle getResponseDataBundle() {
		return responseDataBundle;
	}

	public void setResponseDataBundle(Bundle responseDataBundle) {
		this.responseDataBundle = responseDataBundle;
	}

/**
 * SSL socket factory backed by its own TLS context using the system trust store.
 */
public class MySSLSocketFactory extends SSLSocketFactory {
    /**
     * Private TLS context; socket creation goes through it instead of the parent's.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the platform's default trusted certificates.
        tmf.init((KeyStore) null);

        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
            UnknownHostException {
        // Layered sockets are wrapped by this context and the host name is checked with the
        // parent's verifier, which throws if it does not match.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Unconnected socket from this context; the host name check above is not applied here.
        return sslContext.getSocketFactory().createSocket();
    }
}

}
