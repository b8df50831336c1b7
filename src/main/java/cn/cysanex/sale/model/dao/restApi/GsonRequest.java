/*
 * Volley request that decodes the response body with Gson, into either a plain class or a generic
 * type held by a TypeToken, and hands the object to a listener. Each constructor clears any cached
 * entry for its URL when the device is online. The short constructors default to POST and send the
 * given map as form parameters. Every request sends a User-Agent built from the app version,
 * Android release, device model and app id. Responses without usable cache headers still get a
 * cache entry with a fixed lifetime.
 */
package cn.cysanex.sale.model.dao.restApi;

import android.os.Build;

import cn.cysanex.sale.AppContext;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {

	private final Response.Listener<T> mListener;
	private Map<String, String> mPostParams;
	/**
	 * Exactly one of mClass and mTypeToken is set, depending on the constructor; parsing uses the
	 * TypeToken whenever it is non-null.
	 */
	private Class<T> mClass;
	private TypeToken<T> mTypeToken;
	private static Gson mGson = new Gson();
	/**
	 * Milliseconds added to the current time for both the soft and hard expiry of fallback cache
	 * entries.
	 */
	private static long mCacheDefaultMaxAge = 889032704L;  // 缓存时间:从服务器获取数据后，本次缓存的最长时间
	
	public GsonRequest(int method, String url, Map<String, String> postParams,
					   Class<T> clazz, Response.Listener<T> listener,
					   Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		
		this.mPostParams = postParams;
		this.mClass = clazz;
		this.mListener = listener;
		if(AppContext.getInstance().isNetworkConnected()) { // 如果是联网状态需要把本地的Cache删除
			AppContext.invalidateVolleyCache(url);
		}
	}
	
	public GsonRequest(String url, Map<String, String> postParams,
					   Class<T> clazz, Response.Listener<T> listener,
					   Response.ErrorListener errorListener) {
		this(Method.POST, url, postParams, clazz, listener, errorListener);
	}
	
	public GsonRequest(int method, String url, Map<String, String> postParams,
					   TypeToken<T> typeToken, Response.Listener<T> listener,
					   Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		
		this.mPostParams = postParams;
		this.mTypeToken = typeToken;
		this.mListener = listener;
		if(AppContext.getInstance().isNetworkConnected()) { // 如果是联网状态需要把本地的Cache删除
			AppContext.invalidateVolleyCache(url);
		}
	}
	
	public GsonRequest(String url, Map<String, String> postParams,
					   TypeToken<T> typeToken, Response.Listener<T> listener,
					   Response.ErrorListener errorListener) {
		this(Method.POST, url, postParams, typeToken, listener, errorListener);
	}

	
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result = null;
		try {
			String jsonString = new String(response.data,
					GsonHttpHeaderParser.parseHeaderCharSet(response.headers));
			// A body of exactly [] short-circuits to a successful null result, so listeners must
			// accept null; any other spelling, such as [ ] with a space, still goes to Gson.
			if(jsonString.equals("[]")) return Response.success(null,
					GsonHttpHeaderParser.parseCacheHeaders(response, mCacheDefaultMaxAge));
			
			if(mTypeToken == null) {

				result = Response.success(mGson.fromJson(jsonString, mClass),
						GsonHttpHeaderParser.parseCacheHeaders(response,
								mCacheDefaultMaxAge));
			} else {
				result = Response.success(
						mGson.<T>fromJson(jsonString, mTypeToken.getType()),
						GsonHttpHeaderParser.parseCacheHeaders(response,
								mCacheDefaultMaxAge));
			}
			
		} catch (Exception e) {
			// Any failure, including an unknown charset or malformed JSON, becomes a ParseError
			// that goes to the error listener instead of mListener.
			result = Response.error(new ParseError(e));
		}
		return result;
	}
	
	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);

	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mPostParams;
	}
	
	private String getUserAgent() {
		String userAgent = "";
		String appVerName = "/" + AppContext.getInstance().getPackageInfo().versionName + "_"
				+ AppContext.getInstance().getPackageInfo().versionCode;
		String androidOS = "/" + Build.VERSION.RELEASE;
		String androidModel = "/" + Build.MODEL;
		String channel = "/" + AppContext.getInstance().getAppId();
		// For example, versionName 1.2, versionCode 3, release 4.4 and model X give
		// zhuanba_tianyu/1.2_3/4.4/X/ followed by the app id.
		userAgent = "zhuanba_tianyu"  + appVerName
				+ androidOS + androidModel + channel;
		return userAgent;
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Only User-Agent is sent, because this new map replaces Volley's default headers rather
		// than extending them.
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("User-Agent", getUserAgent());
		return headerMap;
	}
	
	private static class GsonHttpHeaderParser extends HttpHeaderParser {
		protected static Cache.Entry parseCacheHeaders(NetworkResponse response, long cacheTime) {
			Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
			// When the base parser yields no entry, one is built from the body with both expiries
			// set to now plus cacheTime, so the response is still cached.
			if(entry == null) {
				entry = new Cache.Entry();
				entry.data = response.data;
				long now = System.currentTimeMillis();
				entry.softTtl = now + cacheTime;
				entry.ttl  = entry.softTtl;
			}
			return entry;
		}
			
		protected static String parseHeaderCharSet(Map<String, String> headers) {
			// Falls back to UTF-8 when the Content-Type header names no charset.
			return parseCharset(headers, "UTF-8");
		}
	}
	
}
