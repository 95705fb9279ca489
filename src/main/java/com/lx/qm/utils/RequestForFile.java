/*
 * Sends a multipart POST on a background thread and reports each outcome to the request bean's
 * mHandler as a Message whose what code marks the case and whose obj is the bean itself. Callers
 * fill the shared multipartEntity through setMultipartEntity and setMultipartEntiryFile before the
 * task runs, because doInBackground posts that entity as it stands. The URL is the severIP string
 * resource followed by the method-name resource. A body containing "success" is parsed by the
 * bean's mBaseHandler, one containing "error" by ErrorHandler, and the parsed object is put in
 * returnObj before the message is sent.
 */
package com.lx.qm.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.frame.utils.yLog;
import com.frame.utils.yNetUitls;
import com.lx.qm.R;
import com.lx.qm.handler.ErrorHandler;
import com.lx.qm.net.RequestBeanForQm;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class RequestForFile extends AsyncTask<HttpResponse, Integer, String> {

	private final String TAG = "RequestForFile";
	private RequestBeanForQm requestBeanForQm;
	private String methodName;
	private MultipartEntity multipartEntity;
	private Context context;
	private String serverResponse = null;

	public RequestForFile(RequestBeanForQm requestBeanForQm, int methodName, Context mContext)
	{
		this.requestBeanForQm = requestBeanForQm;
		// The int argument is a string resource id; its text becomes the path appended to the
		// server address.
		this.methodName = mContext.getString(methodName);
		this.multipartEntity = new MultipartEntity();
		this.context = mContext;
	}

	@Override
	protected String doInBackground(HttpResponse... arg0)
	{
		// Network type 0 sends 8004 and returns "" without building a request.
		if (yNetUitls.getNetWorkType(context) == 0)
		{
			Message msg = new Message();
			msg.obj = requestBeanForQm;
			msg.what = 8004;
			requestBeanForQm.mHandler.sendMessage(msg);
			yLog.i(TAG, "没有网络===");
			return "";
		} else
		{
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(context.getString(R.string.severIP) + methodName);
			yLog.d("sendMsg","context.getString(R.string.severIP) + methodName:" + context.getString(R.string.severIP) + methodName);
			httpPost.setEntity(multipartEntity);

			HttpResponse response;
			try
			{
				response = httpClient.execute(httpPost, localContext);
				yLog.i(TAG, "response.getStatusLine().getStatusCode()==" + response.getStatusLine().getStatusCode());
				// getDataSuccess runs here on the background thread; the Messages it sends reach
				// the code behind mHandler on that handler's thread.
				serverResponse = EntityUtils.toString(response.getEntity(), "utf-8");
				yLog.i(TAG, "serverResponse:" + serverResponse);
				getDataSuccess(serverResponse);
			} catch (Exception e)
			{
				// This catch covers execute, reading the body and getDataSuccess, so any exception
				// from them sends 8002.
				e.printStackTrace();
				Message msg = new Message();
				msg.obj = requestBeanForQm;
				msg.what = 8002;
				requestBeanForQm.mHandler.sendMessage(msg);
			} finally
			{
				// Runs on success and failure alike, so the client's connections are released
				// either way.
				httpClient.getConnectionManager().shutdown();
			}
			// Stays null when the request failed before the body was read.
			return serverResponse;
		}

	}

	private void getDataSuccess(String jsonString)
	{
		Object object = null;
		// "success" is tested first, so a body containing both words takes the success path. A
		// body with neither word falls through to 8000 with returnObj null.
		if (jsonString.contains("success"))
		{
			try
			{
				object = requestBeanForQm.mBaseHandler.parseJSON(jsonString);
			} catch (Exception e)
			{
				e.printStackTrace();
				Message msg = new Message();
				msg.obj = requestBeanForQm;
				msg.what = 8001;
				requestBeanForQm.mHandler.sendMessage(msg);
				return;
			}
		} else if (jsonString.contains("error"))
		{
			try
			{
				object = new ErrorHandler().parseJSON(jsonString);
				requestBeanForQm.returnObj = object;
				Message msg = new Message();
				msg.obj = requestBeanForQm;
				msg.what = 8005;
				requestBeanForQm.mHandler.sendMessage(msg);
				return;
			} catch (Exception e)
			{
				e.printStackTrace();
				Message msg = new Message();
				msg.obj = requestBeanForQm;
				msg.what = 8001;
				requestBeanForQm.mHandler.sendMessage(msg);
				return;
			}
		}

		// Reached after a successful parse, or when neither word was found.
		Message msg = new Message();
		msg.what = 8000;
		requestBeanForQm.returnObj = object;
		msg.obj = requestBeanForQm;
		requestBeanForQm.mHandler.sendMessage(msg);
	}

	@SuppressWarnings("rawtypes")
	public void setMultipartEntity(HashMap<String, String> paramsMap)
	{
		Iterator iterator = paramsMap.entrySet().iterator();

		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			try
			{
				String value = (String) entry.getValue();
				// Each value is URL-encoded before it becomes a text part; a null value is sent as
				// an empty string.
				multipartEntity.addPart((String) entry.getKey(), new StringBody(URLEncoder.encode(value == null ? "" : value)));
				yLog.i(TAG, (String) entry.getKey() + "=" + value + "&");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 8003;
				msg.obj = requestBeanForQm;
				requestBeanForQm.mHandler.sendMessage(msg);
			}
		}
	}

	public void setMultipartEntiryFile(String key, String value)
	{
		yLog.i(TAG, key + "=" + value);
		// value is a local file path, added as a file part under key.
		multipartEntity.addPart(key, new FileBody(new File(value)));
	}

}
