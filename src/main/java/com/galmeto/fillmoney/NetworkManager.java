/*
 * Posts one form field named requestData to a URL over HttpURLConnection and returns the response
 * body as a string, or null when an IOException occurs. The constructor replaces the process-wide
 * default HTTPS hostname verifier, so the change reaches every HttpsURLConnection that uses the
 * default, not only those opened here. Each postRequest first calls updateProxy, which sets the
 * shared proxy field when the active network is mobile and a default proxy host exists.
 * postRequest then opens the connection through that proxy if it is set, and directly otherwise.
 */
package com.galmeto.fillmoney;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class NetworkManager {
	Context context;
	/**
	 * Both timeouts are in milliseconds: 30 * 1000 gives 30 seconds for connecting and 30 seconds
	 * for reading.
	 */
	private int connectTimeout = 30 * 1000;
    private int readTimeout = 30 * 1000;
    /**
     * Null means a direct connection. Only updateProxy assigns it.
     */
    Proxy proxy = null;
    
	public NetworkManager(Context context) {
		this.context = context;
		installHostnameVerifier();
	}

	/**
     * 根据当前网络状态选择代理服务器。移动网络下使用当前的默认代理服务器。
     */
    @SuppressWarnings("deprecation")
    private void updateProxy(){    	
    	ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nai = conn.getActiveNetworkInfo();
		// Only a present, available mobile network leads to a proxy being set. On any other
		// network type, or with no network, nothing is changed here.
		if(nai != null && nai.isAvailable() && nai.getType() == ConnectivityManager.TYPE_MOBILE) {
		    String host = android.net.Proxy.getDefaultHost();
		    int port = android.net.Proxy.getDefaultPort();
		    // With no default host configured, no Proxy object is built.
		    if(host != null) {
		        SocketAddress sa = new InetSocketAddress(host, port);
		        proxy = new Proxy(Proxy.Type.HTTP, sa);
		    }
		}
    }
	
	/**
	 * Any hostname listed here is rejected by the installed verifier. While the array is empty,
	 * only empty hostnames are rejected before the default check.
	 */
	private static String[] blockedHosts = new String[]{};
    private void installHostnameVerifier(){
    	// The previous default is captured before it is replaced, so the new verifier can delegate
    	// to it.
    	final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    	HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
			
			// 拒绝空主机名和黑名单中的主机，其余交给默认校验
			@Override
			public boolean verify(String hostname, SSLSession session) {
				if(TextUtils.isEmpty(hostname)){
					return false;
				}else if(Arrays.asList(blockedHosts).contains(hostname)){
					return false;
				}else{
					return defaultVerifier.verify(hostname, session);
				}
			}
		});
    }
	
	public String postRequest(String requestData, String url) {
		updateProxy();		
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		  
		params.add(new BasicNameValuePair("requestData", requestData));
	    
		HttpURLConnection conn = null;
		InputStream inputStream = null;		
		String responseStr =null;
		try {	
			// Encodes the body as requestData=<value>, URL-encoded in UTF-8. For example, "a b"
			// becomes requestData=a+b.
			StringEntity entity = new UrlEncodedFormEntity(params, "utf-8");

			URL url0 = new URL(url);
			
			if (proxy != null) {
				conn = (HttpURLConnection) url0.openConnection(proxy);
			} else {
				conn = (HttpURLConnection)url0.openConnection();
			}
			
			conn.setConnectTimeout(this.connectTimeout);
			conn.setReadTimeout(this.readTimeout);
			conn.setDoOutput(true);
			conn.addRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
			conn.addRequestProperty("Cache-Control", "no-cache");
			// addRequestProperty appends rather than replaces, so both Cache-Control values are
			// sent.
			conn.addRequestProperty("Cache-Control", "no-store");
			// setDoOutput and the headers must be set before connecting, because request settings
			// can't change once the connection is made.
			conn.connect();
			
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.flush();

			
			// Reading the response completes the exchange. An HTTP error status makes
			// getInputStream throw an IOException, which ends in a null result.
			inputStream = conn.getInputStream();
			responseStr = Util.readInputStreamToString(inputStream);
			Log.logDoTaskMsgIn(NetworkManager.class.getSimpleName(), "response "+responseStr);
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			// Runs on success and on failure alike, releasing the connection either way.
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Null on any IOException, including a malformed URL, since MalformedURLException is one.
		return responseStr;
	}
}
