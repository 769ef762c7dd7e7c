/*
 * Sends HTTP requests to one fixed URL and returns the reply as a string or as an object parsed
 * with Gson. The get/post/getResponse/postResponse methods call request(), which builds a GET
 * query string or a form-encoded POST body from the accumulated parameters through Apache
 * HttpClient, then parse() reads the body. The postJSON methods go through requestJSON() instead,
 * which posts a JSON body over HttpURLConnection and ignores the parameter list. Parameters stay
 * in the list across calls until clearParams(), and errors are logged and returned as null rather
 * than thrown.
 */
package com.zennolio.tool.httputil;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.zennolio.tool.util.CommUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 网络请求的核心类，根据传入的request的参数，选择请求方式，解析返回数据
 */
public class HttpUtil {
	public static String RESQUEST_GET = "GET";
	/**
	 * request() compares the method string with equals against this same field, so its lowercase
	 * value never reaches the wire; HttpPost sets the method name itself.
	 */
	public static String RESQUEST_POST = "post";
	public static String UserKey = "";

	/**
	 * Set by each request() call; null when the response status is not 200.
	 */
	private HttpEntity entity = null;
	/**
	 * Replaced on every request(), so it holds only the latest reply.
	 */
	private HttpResponse response = null;
	/**
	 * Shut down and replaced at the start of each request(); the client from the last call stays
	 * open after it returns.
	 */
	private HttpClient client = null;

	// 请求地址
	private String rquestUrl = null;

	// 请求参数
	private ArrayList<NameValuePair> mParams = new ArrayList<NameValuePair>();

	/**
	 * The URL is stored as given; GET requests call indexOf on it, so it must be non-null.
	 */
	public HttpUtil(String url) {
		rquestUrl = url;
	}


	/**
	 * 增加参数
	 * @param key
	 * @param value
	 */
	public HttpUtil addParam(String key, Object value) {
		// A null value throws NullPointerException here; numbers become their text, e.g. 5 becomes
		// "5". Duplicate keys are all kept and all sent.
		NameValuePair parm = new BasicNameValuePair(key, value.toString());
		mParams.add(parm);
		parm.toString();
		// Returns this for chaining, e.g. new HttpUtil(url).addParam("a", 1).addParam("b",
		// 2).get(X.class).
		return this;
	}
	
	/**
	 * 清空所有参数
	 */
	public void clearParams(){
		// Parameters accumulate across requests, so a reused instance must be cleared to avoid
		// resending old ones.
		if (mParams != null) {
			mParams.clear();
		}
	}


	/**
	 * post请求获取数据后解析成指定类的数据，适用于返回JSON格式的请求
	 * @param responseType  指定类的数据
	 * @return
	 */
	public <T> T post(Class<T> responseType) {
		T res = null;
		try {
			// A non-200 status yields a null entity; parse() then returns null and
			// convertToObject() returns null.
			HttpEntity resEntity = request(RESQUEST_POST);
			String response = parse(resEntity);
			// Only ClientProtocolException and IOException are caught, so a Gson parse error on a
			// malformed body propagates out of this method.
			res = convertToObject(response, responseType);

		} catch (ClientProtocolException e) {
			CommUtil.logD("response", "ClientProtocolException 异常");
		} catch (IOException e) {
			CommUtil.logD("response", "IOException 异常");
		}
		return res;
	}

	/**
	 * 将传入的对象转换为JSON，以JSON String方式传入
	 */
	public <T> T postJSON(Object object, Class<T> clz) {
		// A null object returns null without sending anything.
		if (object == null)
			return null;
		Gson gs = new Gson();
		// toJson returns a String, so this calls the String overload rather than recursing.
		return postJSON(NBSGsonInstrumentation.toJson(gs, object), clz);
	}

	/**
	 * 传入的JSON格式的String
	 * @param requestStr
	 * @param responseType
	 * @return
	 */
	public <T> T postJSON(String requestStr, Class<T> responseType) {
		T res = null;
		// Every exception is caught here, including Gson parse errors, so a bad reply returns
		// null.
		if (requestStr != null) {
			try {
				String response = requestJSON(requestStr);
				res = convertToObject(response, responseType);
			} catch (Exception e) {
				CommUtil.logD("postJSON", "请求 异常");
			}
		}
		return res;
	}
	
	/**
	 * 传入的JSON格式的String
	 * @param requestStr 
	 * @return
	 */
	public String postJSON(String requestStr) {
		String res = null;
		if (requestStr != null) {
			try {
				res = requestJSON(requestStr);
			} catch (Exception e) {
				CommUtil.logD("postJSON", "请求 异常");
			}
		}
		return res;
	}

	/**
	 * get请求获取数据后解析成指定类的数据，适用于返回JSON格式的请求
	 * @param responseType  指定类的数据
	 * @return
	 */
	public <T> T get(Class<T> responseType) {
		T res = null;
		try {
			// Same path as post(), but the parameters go into the query string.
			HttpEntity resEntity = request(RESQUEST_GET);
			String response = parse(resEntity);
			res = convertToObject(response, responseType);

		} catch (ClientProtocolException e) {
			CommUtil.logD("response", "ClientProtocolException 异常");
		} catch (IOException e) {
			CommUtil.logD("response", "IOException 异常");
		}
		return res;
	}

	/**
	 * post请求，获取返回的字符串
	 * @return
	 */
	public String postResponse() {
		try {
			HttpEntity resEntity = request(RESQUEST_POST);
			String response = parse(resEntity);
			// Unlike getResponse(), the body is logged before returning.
			CommUtil.logD("response", response);
			return response;

		} catch (ClientProtocolException e) {
			CommUtil.logD("response", "ClientProtocolException 异常");
		} catch (IOException e) {
			CommUtil.logD("response", "IOException 异常");
		}
		return null;

	}

	/**
	 * get请求，获取返回的字符串
	 * @return
	 */
	public String getResponse() {
		try {
			HttpEntity resEntity = request(RESQUEST_GET);
			String response = parse(resEntity);
			return response;
		} catch (ClientProtocolException e) {
			CommUtil.logD("response", "ClientProtocolException 异常");
		} catch (IOException e) {
			CommUtil.logD("response", "IOException 异常");
		}
		return null;
	}

	/**
	 * 将JSON字符串转换为对象
	 * @param response
	 * @param responseType
	 * @return
	 */
	public <T> T convertToObject(String response, Class<T> responseType) {
		T res = null;
		CommUtil.logD("response", response);
		// Both null and an empty body give null without calling Gson.
		if (response != null && response.length() > 0) {
			Gson gs = new Gson();
			// The target class's field names must match the JSON keys for values to be filled.
			res = NBSGsonInstrumentation.fromJson(gs, response, responseType);
		} else {
			CommUtil.logD("response", "服务器无响应内容");
		}
		return res;

	}

	/**
	 * 解析 HttpEntity 对象
	 * @param resEntity
	 * @return
	 */
	private String parse(HttpEntity resEntity) {
		// Returns null for a null entity or when reading the body fails.
		if (resEntity == null)
			return null;
		InputStreamReader isr = null;
		StringBuffer sb = new StringBuffer();
		try {
			// Decodes with the platform default charset; no charset is read from the entity.
			isr = new InputStreamReader(resEntity.getContent());
			BufferedReader br = new BufferedReader(isr);
			char[] buf = new char[1024];
			int n;
			// Reads in blocks, so line breaks in the body are kept.
			while ((n = br.read(buf)) != -1) {
				sb.append(buf, 0, n);

			}

		} catch (IllegalStateException e) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
				}
			}
		}
		// An empty body returns "", not null.
		return sb.toString();

	}

	/**
	 * HttpUrlConnection 请求方式，可以上传JSON数据包，适用于上传对象
	 * @param JSON_DATA
	 * @return
	 */
	private String requestJSON(String JSON_DATA) {
		HttpURLConnection conn = null;
		InputStreamReader isReader = null;
		String result = null;
		try {
			CommUtil.logD("request", JSON_DATA);
			URL url = new URL(rquestUrl);
			conn = (HttpURLConnection) NBSInstrumentation.openConnection(url
					.openConnection());
			// Gives up connecting after 3 seconds.
			conn.setConnectTimeout(3 * 1000);
			// 设置输入流，同意向服务器写数据
			conn.setDoInput(true);
			conn.setDoOutput(true);

			// 设置以POST方式
			conn.setRequestMethod("POST");
			// 设置字符类型
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Charset", "utf-8");

			// getOutputStream() already opens the connection, so the later connect() call has no
			// further effect.
			DataOutputStream dop = new DataOutputStream(conn.getOutputStream());
			// 写入JSON数据包
			dop.write((JSON_DATA.getBytes("utf-8")));
			dop.flush();
			dop.close();
			// 连接服务回器
			conn.connect();

			int responseCode = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, is logged and returns null.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				CommUtil.logD("response", "服务器响应：" + responseCode + "错误");
			} else {
				// 获取返回的结果
				isReader = new InputStreamReader(conn.getInputStream());
				BufferedReader br = new BufferedReader(isReader);
				String line = null;
				StringBuffer sb = new StringBuffer();
				// readLine drops line terminators, so a body "{\n}" comes back as "{}".
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				result = sb.toString();
			}
		} catch (Exception e) {
			CommUtil.logD("response", "网络请求异常");
		} finally {
			// Runs on every path, closing the reader before disconnecting.
			if (isReader != null) {
				try {
					isReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * 发起网络请求
	 * 
	 * @param resquestMethod
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private HttpEntity request(String resquestMethod)
			throws ClientProtocolException, IOException {
		HttpUriRequest mrequest = null;
		String uri = rquestUrl;
		// A new client is created for every request and stored in the field; the previous one is shut down.
		if (client != null) {
			client.getConnectionManager().shutdown();
		}
		client = new DefaultHttpClient();
		// The method is chosen by equals against the two constants.
		if (resquestMethod.equals(RESQUEST_GET)) {
			StringBuffer paramBuffer = new StringBuffer();
			for (NameValuePair param : mParams) {
				// Every pair is URL-encoded and prefixed with "&"; the first becomes "?" when the
				// base URL has no query: "...?a=1" with b=2 gives "...?a=1&b=2".
				paramBuffer.append("&" + URLEncoder.encode(param.getName(), HTTP.UTF_8) + "="
						+ URLEncoder.encode(param.getValue(), HTTP.UTF_8));
			}
			if (paramBuffer.length() > 0 && uri.indexOf('?') < 0) {
				paramBuffer.setCharAt(0, '?');
			}
			uri = uri + paramBuffer.toString();
			mrequest = new HttpGet(uri);
		} else if (resquestMethod.equals(RESQUEST_POST)) {
			mrequest = new HttpPost(uri);
			// With no parameters the POST is sent without a body.
			if (mParams != null && mParams.size() > 0) {
				UrlEncodedFormEntity entity;
				entity = new UrlEncodedFormEntity(mParams, HTTP.UTF_8);
				((HttpPost) mrequest).setEntity(entity);
			}
		}
		response = NBSInstrumentation.execute(client, mrequest);
		// Only status 200 keeps the entity; the response field is still set for any status.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			entity = response.getEntity();
		} else {
			entity = null;
		}
		return entity;
	}

}
