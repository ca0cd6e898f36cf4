/*
 * Sends HTTP requests to the app's server through one shared Apache HttpClient and hands the
 * response entity back to callers to read. Each request address first passes through toServer. One
 * of the getEntity overloads then builds either a GET with an encoded query string or a POST that
 * carries a URL-encoded form or a multipart body of text fields and image files. The static block
 * builds the client once with a thread-safe connection manager, so all callers share its
 * connections, cookies and timeout settings. Helpers turn an entity into a length or a stream,
 * upload a single image, and log or set WebView cookies.
 */
package com.lanvetix.comma.commaapartment.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * Selector passed as the method argument of every getEntity overload; any other value builds
	 * no request.
	 */
	public final static int METHOD_GET = 0x01;
	public final static int METHOD_POST = 0x02;
	// 网络连接
	public static DefaultHttpClient client = new DefaultHttpClient();
	/**
	 * Holds the second file of the most recent two-file upload; because it is static, all callers
	 * share it.
	 */
	private static File newfile2;
	static {
		// Takes the default client's scheme registry before the field is replaced, so the new
		// client keeps the same scheme registrations.
		ClientConnectionManager mgr = client.getConnectionManager();
		HttpParams params = new BasicHttpParams();
		// 20000 ms, used both for connecting and for waiting on data; the multipart overloads set
		// the same values again on each call.
		int timeout = 20000;
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		// A ThreadSafeClientConnManager lets several threads run requests on the one shared client
		// at the same time.
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
				mgr.getSchemeRegistry()), params);
	}

	/**
	 * Returns the body of a 200 response, or null for any other status or when sending fails; the
	 * exception is printed and swallowed, so callers must check for null rather than catch.
	 */
	public static HttpEntity getEntity(String uri, List<NameValuePair> params,
			int method, Context context) throws IOException {
		HttpEntity entity = null;
		uri = toServer(uri);
		// Spaces are replaced after the server rewrite, so "a b" in a path becomes "a%20b"; other
		// characters are left as they are.
		uri = uri.replaceAll(" ", "%20").trim();
		HttpUriRequest request = null;
		StringBuilder sb = null;
		switch (method) {
		case METHOD_GET:
			sb = new StringBuilder(uri);
			if (params != null && !params.isEmpty()) {
				// Values are URL-encoded as UTF-8, names appended as given. For a=1 and b=2 the
				// result is "uri?a=1&b=2" once the trailing '&' is removed.
				sb.append('?');
				for (NameValuePair param : params) {
					sb.append(param.getName()).append('=')
							.append(URLEncoder.encode(param.getValue(), HTTP.UTF_8)).append('&');
				}
				// 删掉最后一个&
				sb.deleteCharAt(sb.length() - 1);
			}
			ContentUtil.makeLog("GET请求", sb.toString());
			request = new HttpGet(sb.toString());
			break;
		case METHOD_POST:
			// The query string built here is used only for the log line; the request itself goes
			// to the bare uri and carries the parameters in the form body.
			sb = new StringBuilder(uri);
			if (params != null && !params.isEmpty()) {
				sb.append('?');
				for (NameValuePair param : params) {
					sb.append(param.getName()).append('=')
							.append(param.getValue()).append('&');
				}
				// 删掉最后一个&
				sb.deleteCharAt(sb.length() - 1);
			}
			ContentUtil.makeLog("POST请求", sb.toString());
			request = new HttpPost(uri);
			// 添加参数
			if (params != null && !params.isEmpty()) {
				ContentUtil.makeLog("HTTP URI", "" + uri);
				ContentUtil.makeLog("HTTP参数", "" + params.toString());
				// The form body is encoded as application/x-www-form-urlencoded in UTF-8, so a=1
				// and b="x y" are sent as a=1&b=x+y.
				UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(
						params, HTTP.UTF_8);
				((HttpPost) request).setEntity(reqEntity);
			}
			break;
		}
		// 发送请求
		try {
			// Any other method value leaves request null, so execution fails; that failure is
			// caught below and null is returned.
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				entity = response.getEntity();
			} else {
				// Reading the body to its end releases the connection back to the pool; a caller
				// given the entity of a 200 response must likewise read it fully.
				EntityUtils.consume(response.getEntity());
			}
			ContentUtil.makeLog("响应状态", response.getStatusLine()
					.getStatusCode()
					+ "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * The system property commaapartment.server (a base URL such as http://127.0.0.1:8080), when
	 * set, takes the place of the scheme and host of every request and image address. Unset, the
	 * addresses stay as written.
	 */
	public static String toServer(String uri) {
		String server = System.getProperty("commaapartment.server");
		if (server == null || server.length() == 0 || uri == null) {
			return uri;
		}
		return uri.replaceFirst("^[A-Za-z]+://[^/]+", server);
	}

	/**
	 * 获取HttpEntity的长度。
	 *
	 * @param entity
	 * @return 网络连接不存在时长度为0
	 */
	public static long getLength(HttpEntity entity) {
		// A negative value from getContentLength means the length is unknown; only a null entity
		// gives 0.
		long len = 0;
		if (entity != null) {
			len = entity.getContentLength();
		}
		return len;
	}

	/**
	 * 读取客户端中保存的cookie并记录日志。
	 *
	 * @param context
	 *            用于CookieSyncManager.createInstance()。
	 */
	public static void getCookie(Context context) {
		// Reads the shared client's cookie store, so it sees only cookies received through this
		// class's requests.
		List<Cookie> cookies = client.getCookieStore()
				.getCookies();
		// createInstance must run before CookieSyncManager.getInstance is used below.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		if (!cookies.isEmpty()) {
			for (int i = 0; i < cookies.size(); i++) {
				Cookie item = cookies.get(i);
				// 日志中不输出cookie的值
				String cookieString = item.getName() + "=***"
						+ "; " + "domain=" + item.getDomain() + ";" + "Path="
						+ item.getPath();
				Log.d("保存cookie", cookieString);

				// Nothing is copied into CookieManager here; each cookie only switches acceptance
				// on and flushes, so apart from logging the effect is the same for one cookie as
				// for many.
				cookieManager.setAcceptCookie(true);
				CookieSyncManager.getInstance().sync();
			}
		}
	}

	/**
	 * 为服务器的指定资源手动添加cookie
	 *
	 * @param sessionName
	 *            cookie名称
	 * @param sessionId
	 *            cookie的值
	 * @param domain
	 *            cookie所属的域
	 * @param path
	 *            cookie的路径
	 * @param context
	 */
	public static void setCookie(String sessionName, String sessionId, String domain,
			String path, Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// 日志中不输出sessionId
		String cookieString = sessionName + "=***" + "; " + "domain="
				+ domain + ";" + "Path=" + path;
		Log.d("保存cookie", cookieString);

		cookieManager.setAcceptCookie(true);
		// CookieManager takes the domain as the URL and the whole header-style string as the
		// cookie, so sid, v, d and p give "sid=v; domain=d;Path=p".
		cookieManager.setCookie(domain, sessionName + "=" + sessionId + "; " + "domain="
				+ domain + ";" + "Path=" + path);
		// sync flushes the change to storage so WebViews can read the cookie.
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 转换HttpEntity为InputStream。
	 *
	 * @param entity
	 *            当网络连接失败时，为null。
	 * @return 当网络连接失败时，为null。
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public static InputStream getStream(HttpEntity entity)
			throws IllegalStateException, IOException {
		// The caller owns the stream and must close it; closing it or reading it to the end frees
		// the pooled connection.
		InputStream in = null;
		if (entity != null) {
			in = entity.getContent();
		}
		return in;
	}

	//上传图片
	public static String uploadImage(String url, File uploadFile,
			String uploadImage, Context context) {
		// A missing file ends the call before any network use and dismisses the dialog if one is
		// set.
		if (!uploadFile.exists()) {
			if (dialog != null) {
				dialog.dismiss();
			}
			ContentUtil.makeLog("上传图片", "图片不存在");
			return null;
		}

		HttpPost post = new HttpPost(toServer(url));
		FileBody bin = new FileBody(uploadFile, "image/jpeg");
		// The file is sent as one multipart part named by uploadImage, with content type
		// image/jpeg whatever the file holds.
		MultipartEntity reqEntity = new MultipartEntity();
		reqEntity.addPart(uploadImage, bin);
		post.setEntity(reqEntity);

		String result = "";
		try {
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode(); // 获取返回状态，如果为200则表示请求成功
			// The body is read for every status, which also releases the connection; only a 200
			// returns it.
			result = EntityUtils.toString(response.getEntity(), "utf-8");

			if(statusCode == 200){
				ContentUtil.makeLog("上传图片", "成功");
				ContentUtil.makeLog("服务器图片地址",result+"");
				return result;
			}
		} catch (ClientProtocolException e) {
			ContentUtil.makeToast(context, "头像上传失败");
			e.printStackTrace();
		} catch (IOException e) {
			ContentUtil.makeToast(context, "头像上传失败");
			e.printStackTrace();
		}
		ContentUtil.makeToast(context, "上传失败");
		return null;
	}

	private static Dialog dialog;

	public static void cancel() {
	}

	/**
	 * Multipart variant: a POST with non-empty params sends the text fields, then each mainfile
	 * path, then each file path; unlike the first overload, send failures propagate as
	 * IOException.
	 */
	public static HttpEntity getEntity(String uri, List<NameValuePair> params,
			int method, ArrayList<String> mainfile, ArrayList<String> file,
			Activity context) throws IOException {
		HttpEntity entity = null;
		uri = toServer(uri);
		// client设置timeout
		client.getParams()
				.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		// Together with the call above, this writes to the shared client's params, so the timeouts
		// apply to every request made through it, not only this one.
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		HttpUriRequest request = null;
		StringBuilder sb = null;
		switch (method) {
		case METHOD_GET:
			sb = new StringBuilder(uri);
			if (params != null && !params.isEmpty()) {
				sb.append('?');
				for (NameValuePair param : params) {
					sb.append(param.getName()).append('=')
							.append(URLEncoder.encode(param.getValue(), HTTP.UTF_8)).append('&');
				}
				// 删掉最后一个&
				sb.deleteCharAt(sb.length() - 1);
			}
			ContentUtil.makeLog("GET请求", sb.toString());
			request = new HttpGet(sb.toString());
			break;
		case METHOD_POST:
			// A POST with null or empty params sends no body, and mainfile and file are then not
			// read at all.
			request = new HttpPost(uri);
			// 添加参数
			if (params != null && !params.isEmpty()) {
				ContentUtil.makeLog("HTTP URI", "" + uri);
				ContentUtil.makeLog("HTTP参数", "" + params.toString());

				MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder
						.create();

				multipartEntityBuilder
						.setCharset(Charset.forName(HTTP.UTF_8));

				ContentType contentType = ContentType.create("text/plain",
						HTTP.UTF_8);

				// 设置浏览器兼容模式
				multipartEntityBuilder
						.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

				// The boundary is thirteen dashes followed by the current time in milliseconds.
				String boundary = "-------------"
						+ System.currentTimeMillis();

				// 设置boundary
				multipartEntityBuilder.setBoundary(boundary);

				for (NameValuePair pair : params) {
					StringBody body = new StringBody(pair.getValue(),
							contentType);
					multipartEntityBuilder.addPart(pair.getName(), body);
				}

				// 上传图片
				for (int i = 0; i < mainfile.size(); i++) {
					File newfile = new File(mainfile.get(i));
					if (!newfile.exists()) {
						if (dialog != null) {
							dialog.dismiss();
						}
						ContentUtil.makeLog("上传图片", "图片不存在");
						return null;
					}
					multipartEntityBuilder.addBinaryBody("img" + i, newfile,
							contentType, "img" + i + ".jpg");
					ContentUtil.makeLog("上传图片1", newfile.toString());
				}
				// 上传多张图片
				for (int i = 0; i < file.size(); i++) {
					File newfile = new File(file.get(i));
					if (!newfile.exists()) {
						if (dialog != null) {
							dialog.dismiss();
						}
						ContentUtil.makeLog("上传图片", "图片不存在");
						return null;
					}
					multipartEntityBuilder.addBinaryBody("detailImg", newfile);
					ContentUtil.makeLog("上传图片2", newfile.toString());
				}

				HttpEntity multipartEntity = multipartEntityBuilder.build();

				((HttpPost) request).setEntity(multipartEntity);
			}
			break;
		}
		// 发送请求
		HttpResponse response = client.execute(request);
		// Only a 200 returns an entity; a 300 is treated as an expired login and shown as a toast,
		// and null is still returned.
		if (response.getStatusLine().getStatusCode() == 200) {
			entity = response.getEntity();
		} else if (response.getStatusLine().getStatusCode() == 300) {
			ContentUtil.makeToast(context, "登录已过期，请重新登录");
		}
		// Any body that is not handed back is consumed so the pooled connection is released.
		if (entity == null) {
			EntityUtils.consume(response.getEntity());
		}
		return entity;
	}

	/**
	 * 用于上传单张图片
	 *
	 * @param key
	 * @param uri
	 * @param params
	 * @param method
	 * @param file
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public static HttpEntity getEntity(String key, String uri,
			List<NameValuePair> params, int method, String file,
			Activity context) throws IOException {
		// Sends at most one file, under the part name key with file name key.jpg; for GET, key and
		// file are ignored.
		HttpEntity entity = null;
		uri = toServer(uri);
		// client设置timeout
		client.getParams()
				.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		HttpUriRequest request = null;
		StringBuilder sb = null;
		switch (method) {
		case METHOD_GET:
			sb = new StringBuilder(uri);
			if (params != null && !params.isEmpty()) {
				sb.append('?');
				for (NameValuePair param : params) {
					sb.append(param.getName()).append('=')
							.append(URLEncoder.encode(param.getValue(), HTTP.UTF_8)).append('&');
				}
				// 删掉最后一个&
				sb.deleteCharAt(sb.length() - 1);
			}
			ContentUtil.makeLog("GET请求", sb.toString());
			request = new HttpGet(sb.toString());
			break;
		case METHOD_POST:
			request = new HttpPost(uri);
			// The Content-type header is set by hand on every POST and names the same boundary the
			// builder uses below, so the header and the body agree.
			String boundary = "-------------"
					+ System.currentTimeMillis();
			request.setHeader("Content-type",
					"multipart/form-data; boundary=" + boundary);

			// 添加参数
			if (params != null && !params.isEmpty()) {
				ContentUtil.makeLog("HTTP URI", "" + uri);
				ContentUtil.makeLog("HTTP参数", "" + params.toString());

				                MultipartEntityBuilder reqEntity = MultipartEntityBuilder
						.create();
				reqEntity.setCharset(Charset.forName(HTTP.UTF_8));// 设置请求的编码格式
				ContentType type = ContentType.create("text/plain",
						HTTP.UTF_8);
				// 设置浏览器兼容模式
				reqEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
				// 设置boundary
				reqEntity.setBoundary(boundary);

				for (NameValuePair pair : params) {
					StringBody body = new StringBody(pair.getValue(),
							type);
					reqEntity.addPart(pair.getName(), body);
					ContentUtil.makeLog(pair.getName(), pair.getValue());
				}

				// 上传图片
				if (file != null) {
					File newfile = new File(file);
					if (!newfile.exists()) {
						ContentUtil.makeLog("上传图片", "图片不存在");
						return null;
					}
					ContentUtil.makeLog("key", key);
					reqEntity.addBinaryBody(key, newfile, type, key + ".jpg");
					ContentUtil.makeLog("上传图片2", newfile.toString());
				}

				HttpEntity multipartEntity = reqEntity.build();
				((HttpPost) request).setEntity(multipartEntity);
				ContentUtil.makeLog("req", request.toString());
			}
			break;
		}
		// 发送请求
		HttpResponse response = client.execute(request);
		if (response.getStatusLine().getStatusCode() == 200) {
			entity = response.getEntity();
		} else if (response.getStatusLine().getStatusCode() == 300) {
			ContentUtil.makeToast(context, "登陆已过期，请重新登录");
		}
		if (entity == null) {
			EntityUtils.consume(response.getEntity());
		}

		return entity;
	}

	/**
	 * Two-file form of the single-image overload: file goes under key and file2 under key2, each
	 * with the builder's default binary content type and the file's own name.
	 */
	public static HttpEntity getEntity(String key, String key2, String uri,
			List<NameValuePair> params, int method, String file,
			String file2, Activity context) throws IOException {
		HttpEntity entity = null;
		uri = toServer(uri);
		// client设置timeout
		client.getParams()
				.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		HttpUriRequest request = null;
		StringBuilder sb = null;
		switch (method) {
		case METHOD_GET:
			sb = new StringBuilder(uri);
			if (params != null && !params.isEmpty()) {
				sb.append('?');
				for (NameValuePair param : params) {
					sb.append(param.getName()).append('=')
							.append(URLEncoder.encode(param.getValue(), HTTP.UTF_8)).append('&');
				}
				// 删掉最后一个&
				sb.deleteCharAt(sb.length() - 1);
			}
			ContentUtil.makeLog("GET请求", sb.toString());
			request = new HttpGet(sb.toString());
			break;
		case METHOD_POST:
			request = new HttpPost(uri);
			String boundary = "-------------"
					+ System.currentTimeMillis();
			request.setHeader("Content-type",
					"multipart/form-data; boundary=" + boundary);

			// 添加参数
			if (params != null && !params.isEmpty()) {
				ContentUtil.makeLog("HTTP URI", "" + uri);
				ContentUtil.makeLog("HTTP参数", "" + params.toString());

				                MultipartEntityBuilder reqEntity = MultipartEntityBuilder
						.create();
				reqEntity.setCharset(Charset.forName(HTTP.UTF_8));// 设置请求的编码格式
				ContentType type = ContentType.create("text/plain",
						HTTP.UTF_8);
				// 设置浏览器兼容模式
				reqEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
				// 设置boundary
				reqEntity.setBoundary(boundary);

				for (NameValuePair pair : params) {
					StringBody body = new StringBody(pair.getValue(),
							type);
					reqEntity.addPart(pair.getName(), body);
					ContentUtil.makeLog(pair.getName(), pair.getValue());
				}

				// 上传图片
				if (file != null) {
					File newfile = new File(file);
					if (!newfile.exists()) {
						ContentUtil.makeLog("上传图片", "图片不存在");
						return null;
					}
					ContentUtil.makeLog("key", key);
					reqEntity.addBinaryBody(key, newfile);
					ContentUtil.makeLog("上传图片2", newfile.toString());
				}

				// 上传图片
				if (file2 != null) {
					// The second file is kept in the static newfile2 field rather than a local, so
					// it stays referenced after the call returns.
					newfile2 = new File(file2);
					if (!newfile2.exists()) {
						ContentUtil.makeLog("上传图片", "图片不存在");
						return null;
					}
					ContentUtil.makeLog("key2", key2);
					reqEntity.addBinaryBody(key2, newfile2);
					ContentUtil.makeLog("上传图片2", newfile2.toString());
				}

				HttpEntity multipartEntity = reqEntity.build();
				((HttpPost) request).setEntity(multipartEntity);
				ContentUtil.makeLog("req", request.toString());
			}
			break;
		}
		// 发送请求
		HttpResponse response = client.execute(request);
		// Status handling matches the other multipart overloads: a 200 returns the entity, a 300
		// shows an expired-login toast, and any other status returns null after the body is
		// consumed.
		if (response.getStatusLine().getStatusCode() == 200) {
			entity = response.getEntity();
		} else if (response.getStatusLine().getStatusCode() == 300) {
			ContentUtil.makeToast(context, "登陆已过期请重新登录");
		}
		if (entity == null) {
			EntityUtils.consume(response.getEntity());
		}

		return entity;
	}
}
