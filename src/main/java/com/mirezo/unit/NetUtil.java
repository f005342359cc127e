/*
 * Sends HTTP GET and POST requests with Apache HttpClient, hands each 200 response body to the
 * request's parser, and downloads an image to a directory and decodes it. One instance, made on
 * the first getNetUtil call, holds the shared timeouts, UTF-8 charset, User-Agent and two default
 * headers. For every attempt, get and post build a new client from those parameters and shut down
 * its connection manager afterwards. Failed attempts are retried after a pause, and the last
 * failure becomes an AppException. GET parameters go into the query string through
 * getResquestParam; POST parameters go into a URL-encoded form body.
 */
package com.mirezo.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.mirezo.exception.AppException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 网络请求工具类
 * 
 */
public class NetUtil {
	private static final String TAG = "NetUtil";
	/**
	 * Kept from the first caller and read only while building the User-Agent.
	 */
	private Context mContext;
	/**
	 * Cached User-Agent string, built on first use by getUserAgent.
	 */
	private String appUserAgent;
	/**
	 * Number of attempts per request, the first one included; getNetBitmap, get and post all count
	 * up to it.
	 */
	private static final int RETRY_TIME = 3;
	/**
	 * Both timeouts are in milliseconds, 90000 ms = 90 s, and they reach only clients made by
	 * getHttpClient.
	 */
	private static final int TIMEOUT_CONNECTION = 90000;
	private static final int TIMEOUT_SOCKET = 90000;
	/**
	 * One parameter object shared by every client from getHttpClient, so a change to it affects
	 * all later get and post attempts.
	 */
	private HttpParams httpParameters;
	/**
	 * The same two-element array is put on every GET and POST; its form Content-Type matches the
	 * body post sends.
	 */
	private Header[] headers;
	public static final String UTF_8 = "UTF-8";
	/**
	 * Single instance; once it is set, the context passed to later getNetUtil calls is ignored.
	 */
	private static NetUtil util = null;

	/**
	 * mContext must be assigned before the last line, because getUserAgent reads package info and
	 * the device id through it.
	 */
	private NetUtil(Context context) {
		httpParameters = new BasicHttpParams();
		headers = new BasicHeader[2];
		mContext = context;
		headers[0] = new BasicHeader("Connection", "Keep-Alive");
		headers[1] = new BasicHeader("Content-Type",
				"application/x-www-form-urlencoded");
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
		HttpProtocolParams.setContentCharset(httpParameters, UTF_8);
		HttpProtocolParams.setUserAgent(httpParameters, getUserAgent());

	}

	public static NetUtil getNetUtil(Context context) {
		// Lazy creation: the first caller's context is the one the instance keeps.
		if (util == null) {
			util = new NetUtil(context);
		}
		return util;
	}

	/**
	 * 根据url获取到响应的图片
	 * 
	 * @param url
	 * @param width
	 * @param height
	 * @param inSampleSize
	 * @param savePictureDir
	 * @return
	 ***********************************************************************/
	public Bitmap getNetBitmap(String url, int width, int height, int inSampleSize,
			String savePictureDir) {
		Bitmap bitmap = null;
		int index = 0;
		// The file name is the MD5 hash of the URL, so the same URL always gives the same name in
		// savePictureDir.
		String saveName = MD5Util.MD5Encode(url);
		DefaultHttpClient httpClient = null;
		// Uses its own client, without the shared timeouts, headers or User-Agent. Only
		// IOException is retried, up to 3 attempts 1 s apart. Null is returned after the last
		// failure, for a status other than 200 or when the image cannot be saved.
		do {
			try {
				httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					// an error page is no image: nothing is saved
					return bitmap;
				}
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();
				// The stream is written to disk first, and the bitmap is then decoded from that
				// file with the given inSampleSize.
				File f = ImageUtils.saveImage2(savePictureDir, saveName,
						inputStream);
				// A null file means the image was not saved; bitmap stays null and is returned as
				// such.
				if(f!=null){
					bitmap = ImageUtils.getBitmapFromFile(f.getAbsolutePath(),inSampleSize);
				}
				inputStream.close();
				return bitmap;
			} catch (IOException e) {
				++index;
				if (index >= RETRY_TIME) {
					e.printStackTrace();
					return bitmap;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
				}
			} finally {
				// Runs after every attempt, including the returns inside try, so each attempt's
				// client is released.
				httpClient.getConnectionManager().shutdown();
			}
		} while (index < RETRY_TIME);
		return bitmap;
	}

	/**
	 * Appends each entry as key=value, with the value encoded by Uri.encode and the key left as it
	 * is. The first entry opens with '?' unless url already holds one; every other entry opens
	 * with '&'. For example, "/p" with {a: "x y"} gives "/p?a=x%20y", and "/p?z=1" gives
	 * "/p?z=1&a=x%20y". Order follows HashMap iteration and so is not fixed. An empty map returns
	 * url unchanged.
	 */
	private String getResquestParam(
			String url,
			HashMap<String, String> map) {
		Set<Entry<String, String>> set = map.entrySet();
		Iterator<Entry<String, String>> iter = set.iterator();
		int i= 0;
		while (iter.hasNext()) {
			Entry<String, String> entry = iter.next();
			if(i==0&&!url.contains("?")){
				url=url+"?";
			}else{
				url=url+"&";
			}
			url=url+entry.getKey()+"="+Uri.encode(entry.getValue());
			i++;
		}
		return url;
	}

	/**
	 * GET请求
	 * 
	 * @param vo
	 * @return
	 * @throws AppException
	 ***********************************************************************/
	public Object get(RequestVo vo) throws AppException {
		Object object = null;
		HttpClient httpClient = null;
		int index = 0;
		String url = null;
		HashMap<String, String> map = vo.requestDataMap;
		// With a map the parameters go into the query string; with a null map the URL is used as
		// given.
		if (map != null) {
			url = getResquestParam(vo.requestUrl,map);
		}else {
			url=vo.requestUrl;
		}
		// Makes up to RETRY_TIME (3) attempts with a 1 s pause between them; a status other than
		// 200 counts as a ClientProtocolException. After the third ClientProtocolException or
		// IOException, the last one is wrapped as a network or io AppException. An interrupt
		// during the pause is ignored and retrying goes on.
		do {
			try {
				// A fresh client from the shared parameters on each attempt; the finally block
				// shuts it down.
				httpClient = this.getHttpClient();
				HttpGet httpGet = this.getHttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					this.setCookie(httpResponse);
					// The body is decoded as UTF-8 and handed to the request's parser, whose
					// result becomes the return value.
					String responseBody = EntityUtils.toString(
							httpResponse.getEntity(), UTF_8);
					try {
						object = vo.jsonParser.parseJSON(responseBody);
						// Leaves the retry loop after the first successful parse; finally still
						// runs and shuts down the client.
						break;
					} catch (JSONException e) {
						// A body that does not parse is reported as a JSON AppException instead of
						// a network or io one.
						throw AppException.json(0);
					}
				}
				// Reached only for a non-200 status; throwing here sends control to the
				// ClientProtocolException branch, which counts it as a failed attempt.
				throw new ClientProtocolException("HTTP " + statusCode);
			} catch (ClientProtocolException e) {
				++index;
				if (index >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.network(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
				}
			} catch (IOException e) {
				++index;
				if (index >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.io(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
				}
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} while (index < RETRY_TIME);
		// Only the break reaches this line, because the third failure throws; object then holds
		// the parser's result.
		return object;
	}

	/**
	 * POST请求
	 * 
	 * @param vo
	 * @return
	 * @throws AppException
	 ***********************************************************************/
	public Object post(RequestVo vo) throws AppException {
		Object object = null;
		HttpClient httpClient = null;
		int index = 0;
		// Unlike get, the parameters are never added to the URL; they travel in the request body.
		String url = vo.requestUrl;
		Log.d(TAG, "Post " + url);
		do {
			try {
				httpClient = this.getHttpClient();
				HttpPost httpPost = this.getHttpPost(url);
				// The form entity is built again on every attempt, since each attempt has a new
				// HttpPost; a null map sends a POST with no body.
				if (vo.requestDataMap != null) {
					HashMap<String, String> map = vo.requestDataMap;
					ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					Set<Entry<String, String>> set = map.entrySet();
					Iterator<Entry<String, String>> iter = set.iterator();
					while (iter.hasNext()) {
						Entry<String, String> entry = iter
								.next();
						BasicNameValuePair pair = new BasicNameValuePair(entry
								.getKey(), entry.getValue());
						list.add(pair);
					}
					// Names and values are form-encoded as UTF-8, matching the Content-Type in the
					// shared headers.
					HttpEntity entity = new UrlEncodedFormEntity(list, UTF_8);
					httpPost.setEntity(entity);
				}
				HttpResponse httpResponse = httpClient.execute(httpPost);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					this.setCookie(httpResponse);
					String responseBody = EntityUtils.toString(
							httpResponse.getEntity(), UTF_8);
					try {
						object = vo.jsonParser.parseJSON(responseBody);
						break;
					} catch (JSONException e) {
						// Unlike get, the parse error is logged with its cause before it is
						// wrapped.
						Log.w(TAG, e.getLocalizedMessage(), e);
						throw AppException.json(0);
					}
				}
				// as in get, any other status is a failed try
				throw new ClientProtocolException("HTTP " + statusCode);
			} catch (ClientProtocolException e) {
				++index;
				if (index >= RETRY_TIME) {
					Log.e(TAG, e.getLocalizedMessage(), e);
					throw AppException.network(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
				}
			} catch (IOException e) {
				++index;
				if (index >= RETRY_TIME) {
					Log.e(TAG, e.getLocalizedMessage(), e);
					throw AppException.io(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
				}
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} while (index < RETRY_TIME);
		// As in get, only the break leads here, so object is the parsed result.
		return object;
	}

	/**
	 * HttpClient
	 * 
	 * @return ***********************************************************************
	 */
	private HttpClient getHttpClient() {
		// Each call makes a new client on the one shared parameter object, so timeouts, charset
		// and User-Agent hold for every attempt.
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		return httpClient;
	}

	/**
	 * HttpGet
	 * 
	 * @param url
	 * @return ***********************************************************************
	 */
	private HttpGet getHttpGet(String url) {
		HttpGet httpGet = new HttpGet(url);
		// setHeaders replaces any headers already on the request with the shared pair.
		httpGet.setHeaders(headers);
		return httpGet;
	}

	/**
	 * HttpPost
	 * 
	 * @param url
	 * @return ***********************************************************************
	 */
	private HttpPost getHttpPost(String url) {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeaders(headers);
		return httpPost;
	}

	/**
	 * get App User-Agent
	 * 
	 * @return ***********************************************************************
	 */
	private String getUserAgent() {
		// Built once and cached. The parts are a fixed product name, then "/" versionName "_"
		// versionCode, "/Android", "/" OS release, "/" model and "/" device id; versionName 1.2
		// with versionCode 5 gives ".../1.2_5/Android/...".
		if (appUserAgent == null || appUserAgent == "") {
			StringBuilder ua = new StringBuilder("OSChina.NET");
			ua.append('/' + AppManager.getPackageInfo(mContext).versionName
					+ '_' + AppManager.getPackageInfo(mContext).versionCode);// app版本信息
			ua.append("/Android");// 手机系统平台
			ua.append("/" + android.os.Build.VERSION.RELEASE);// 手机系统版本
			ua.append("/" + android.os.Build.MODEL); // 手机型号
			ua.append("/" + Device.getDeviceId(mContext));// 客户端唯一标识
			appUserAgent = ua.toString();
		}
		return appUserAgent;
	}

	/**
	 * 设置Cookie
	 * 
	 * @param httpResponse
	 ***********************************************************************/
	private void setCookie(HttpResponse httpResponse) {
	}
}
