/*
 * Builds one HTTP request per instance against the shared SERVER_URL. A factory (get or post)
 * fixes the path and mode, putParmater adds parameters to the store that mode selects, and
 * requestService sends the request and returns the body as a string. POST instances collect
 * url-encoded pairs or, when built as file posts, a multipart entity; GET instances append
 * parameters to the URL path.
 */
package com.bririvo.zongshen.consultation;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpKit {

	/**
	 * Milliseconds, applied in the static block to both connection setup and socket reads.
	 */
	private static final int TIME_OUT = 5000;

	private static final String HTTP_ERROR_GET_DATA = "获取服务器返回数据异常";

	private static final String HTTP_ERROR_PARAMETER = "参数绑定异常";

	private static final String HTTP_ERROR_TIME_OUT = "请求超时";

	private static final String HTTP_ERROR_UN_NETWORK = "网络未相应,请保持网络连接\n或服务器异常";

	/**
	 * Must be assigned before requestService runs; createUrl joins it directly to the method path
	 * with no separator added.
	 */
	public static String SERVER_URL;

	private LinkedList<NameValuePair> mListRequestParamter;
	private StringBuffer mStrGetParameter;
	private MultipartEntity mEntityParamter;

	private String mStrMethod;
	private boolean mBlnIsFile = false;
	private boolean mBlnIsPost;

	/**
	 * Shared by every client that requestService creates; the static block sets its timeouts once,
	 * when the class loads.
	 */
	private static BasicHttpParams HTTP_PARAMS = new BasicHttpParams();

	static {
		HttpConnectionParams.setConnectionTimeout(HTTP_PARAMS, TIME_OUT);
		HttpConnectionParams.setSoTimeout(HTTP_PARAMS, TIME_OUT);
	}

	private HttpKit(String strMethod, boolean blnIsPost, boolean blnIsFile) {
		mStrMethod = strMethod;
		mBlnIsPost = blnIsPost;
		mBlnIsFile = blnIsFile;
	}

	/**
	 * 创建get请求实例
	 * 
	 * @param putMethod
	 *            get请求路径
	 * @return get请求实例
	 */
	public static HttpKit get(String putMethod) {
		return new HttpKit(putMethod, false, false);
	}

	/**
	 * 创建post请求实例
	 * 
	 * @param putMethod
	 *            post请求路径
	 * @return post请求实例
	 */
	public static HttpKit post(String putMethod) {
		return new HttpKit(putMethod, true, false);
	}

	/**
	 * 创建post请求实例
	 * 
	 * @param putMethod
	 *            post请求路径
	 * @param putBlnIsFile
	 *            是否提交二进制文件
	 * @return post请求实例
	 */
	public static HttpKit post(String putMethod, boolean putBlnIsFile) {
		return new HttpKit(putMethod, true, putBlnIsFile);
	}

	/**
	 * 添加请求参数
	 * 
	 * @param putKey
	 *            键
	 * @param putValue
	 *            值
	 */
	public void putParmater(String putKey, Object putValue) {
		if (mBlnIsPost) {
			if (mBlnIsFile) {
				if (mEntityParamter == null)
					mEntityParamter = new MultipartEntity();

				// Only an object whose class is exactly File is sent as a file part; anything
				// else, File subclasses included, goes as its toString text. A null value throws
				// NullPointerException at getClass.
				if (putValue.getClass() == File.class) {
					File file = (File) putValue;
					FileBody fileBody;
					// Names ending in aac are tagged audio/aac and every other file image/jpeg,
					// whatever its real content.
					if (file.getName().endsWith("aac")) {
						fileBody = new FileBody(file, "audio/aac", "UTF-8");
					} else {
						fileBody = new FileBody(file, "image/jpeg", "UTF-8");
					}
					mEntityParamter.addPart(putKey, fileBody);
				} else {
					try {
						mEntityParamter.addPart(putKey, new StringBody(
								putValue.toString(), Charset.forName("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} else {
				if (mListRequestParamter == null)
					mListRequestParamter = new LinkedList<NameValuePair>();
				mListRequestParamter.add(new BasicNameValuePair(putKey, putValue
						.toString()));
			}
		} else {
			if (mStrGetParameter == null)
				mStrGetParameter = new StringBuffer();
			// GET parameters become path segments: key "id" with value 5 appends "/id/5". The value
			// is URL-encoded (a space as %20), so "a b/c" appends "/key/a%20b%2Fc".
			try {
				mStrGetParameter.append(String.format("/%s/%s", putKey, URLEncoder
						.encode(String.valueOf(putValue), "UTF-8").replace("+", "%20")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 重置Http请求方法
	 * 
	 * @param putMethod
	 *            重置请求方法
	 * @param putBlnIsPost
	 *            post或get方式提交
	 */
	public void resetMethod(String putMethod, boolean putBlnIsPost) {
		// Clears the form pairs and the GET path but leaves the multipart entity and file flag
		// untouched, so earlier file parts are still sent when no form pair is added.
		mStrMethod = putMethod;
		mBlnIsPost = putBlnIsPost;
		mListRequestParamter = null;
		mStrGetParameter = null;
	}

	/**
	 * 以http post方式向服务器请求业务
	 * 
	 * @return 服务器返回数据
	 * @throws Exception
	 */
	public String requestService() throws Exception {
		// Every instance, including those from get(), is sent as POST; for GET instances the
		// parameters travel only in the URL that createUrl builds.
		HttpPost request = new HttpPost(createUrl());

		// Form pairs take precedence: when both stores hold data, the multipart entity is not
		// attached.
		if (mListRequestParamter != null) {
			try {
				request.setEntity(new UrlEncodedFormEntity(
						mListRequestParamter, "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				throw new Exception(HTTP_ERROR_PARAMETER);
			}
		} else if (mEntityParamter != null) {
			request.setEntity(mEntityParamter);
		}

		DefaultHttpClient httpClient = new DefaultHttpClient(HTTP_PARAMS);

		HttpResponse response;

		// Any failure while executing, such as a timeout or an unreachable host, is reported with
		// the HTTP_ERROR_UN_NETWORK message.
		try {
			response = httpClient.execute(request);
		} catch (Exception e) {
			throw new RuntimeException(HTTP_ERROR_UN_NETWORK);
		}

		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity httpEntity = response.getEntity();

			if (httpEntity != null) {
				try {
					String strResult = EntityUtils.toString(httpEntity);
					return strResult;
				} catch (Exception e) {
					throw new Exception(HTTP_ERROR_GET_DATA);
				}
			}
		}

		// Reached for any status other than 200 and for a 200 response with no entity.
		throw new RuntimeException(HTTP_ERROR_TIME_OUT);
	}

	/**
	 * 创建http请求URL
	 * 
	 * @return http 请求接口
	 */
	private URI createUrl() {
		URI uriUrl;
		// For POST, or when there are no GET parameters, the URL is SERVER_URL + method; otherwise
		// the collected path is appended, e.g. method m with id=5 gives SERVER_URL + m + /id/5.
		if (mBlnIsPost || mStrGetParameter == null) {
			uriUrl = URI.create(String.format("%s%s", SERVER_URL, mStrMethod));
		} else {
			uriUrl = URI.create(String.format("%s%s%s", SERVER_URL, mStrMethod,
					mStrGetParameter));
		}

		return uriUrl;
	}
}
