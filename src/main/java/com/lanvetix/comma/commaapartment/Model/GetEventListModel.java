/*
 * Requests one page of events for a city and type, and returns them as EventListBean objects
 * together with the total count reported by the server. commit puts type, offset, length and
 * cityName into the signed parameters, shows a progress dialog and starts BaseAsyncTask. The task
 * fetches the body in the background. onPostExecute, on the UI thread, maps each "data" entry and
 * its nested "typefee" object to an EventTypeBean, then reads "pagination" for the count. The
 * callback receives a success flag, the list and the count.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.EventListBean;
import com.lanvetix.comma.commaapartment.Bean.EventTypeBean;
import com.lanvetix.comma.commaapartment.CustomView.CustomProgressDialog;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.HttpUtils;
import com.lanvetix.comma.commaapartment.Util.MD5Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventListModel extends BaseControl {
	private Context context;
	private String uri;
	private List<NameValuePair> params;
	private Dialog dialog;
	private GetEventListScuccessCallBack callback;

	public GetEventListModel(Context context) {
		this.context = context;
	}

	/**
	 * Paging values arrive as strings and are sent unchanged; for example, offset "20" with length
	 * "10" goes out exactly so, and nothing here checks or converts them. params is reassigned
	 * from MD5Utils.getMD5uri, so every parameter must be added before that call.
	 */
	public void commit(String type, String offset, String length, String cityName,
					   final GetEventListScuccessCallBack callback) {
		this.callback = callback;
		uri = "https://app.rental.example/api/activity/getPageActivity";
		ContentUtil.makeLog("URL", uri + "");
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", "android"));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("offset", offset));
		params.add(new BasicNameValuePair("length", length));
		params.add(new BasicNameValuePair("cityName", cityName));
		params = MD5Utils.getMD5uri(params);
		dialog = CustomProgressDialog.createDialog(context);
		dialog.show();
		new BaseAsyncTask().execute();

	}

	class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {

		private InputStream is;

		@Override
		protected JSONObject doInBackground(Void... paramVarArgs) {
			// The body is read line by line and joined. Any exception, including a body that is
			// not a JSON object, yields null, which onPostExecute reports as a timeout toast.
			try {
				HttpEntity entity = HttpUtils.getEntity(uri, params, HttpUtils.METHOD_POST, context);
				is = entity.getContent();
				BufferedReader read = new BufferedReader(new InputStreamReader(is));
				String res = "";
				String line;
				while ((line = read.readLine()) != null) {
					res += line;
				}
				ContentUtil.makeLog("响应json", "" + res);
				is.close();
				return new JSONObject(res);
			} catch (Exception e) {
				e.printStackTrace();
				closeStream(is);
				return null;
			}

		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			if (json != null) {
				try {
					int stateCode = json.getInt("stateCode");
					String isOK = json.getString("ok");
					ContentUtil.makeLog("stateCode", stateCode + "");
					// getString turns a JSON boolean true into "true", so either form of true
					// passes this check.
					if ("true".equals(isOK)) {
						dialog.dismiss();
						ArrayList<EventListBean> beanlist = new ArrayList<EventListBean>();
						JSONArray ja = json.getJSONArray("data");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							EventListBean bean = new EventListBean();
							// The id key is upper-case "ID" here, unlike the other keys.
							bean.setID(getString(jo, "ID"));
							bean.setTitle(getString(jo, "title"));
							bean.setListimg(getString(jo, "listimg"));
							bean.setBegindate(getString(jo, "begindate"));
							bean.setEnddate(getString(jo, "enddate"));
							bean.setStatus(getString(jo, "status"));
							bean.setIsskip(getString(jo, "isskip"));
							bean.setUrl(getString(jo, "url"));
							bean.setPrice(getString(jo, "price"));
							// Every entry must carry a typefee object. getJSONObject throws
							// otherwise, and the JSONException handler drops the whole page.
							JSONObject typeFee=jo.getJSONObject("typefee");
							EventTypeBean typebean=new EventTypeBean();
							typebean.setCode(getString(typeFee,"code"));
							typebean.setName_en(getString(typeFee,"name_en"));
							typebean.setName_cn(getString(typeFee,"name_cn"));
							bean.setTypeBean(typebean);
							beanlist.add(bean);
						}
						// The count is read only after the loop, so a missing pagination object
						// fails the page even when every entry parsed. The count is passed on as a
						// string, unparsed.
						JSONObject jo1 = json.getJSONObject("pagination");
						String count = getString(jo1, "count");
						callback.isSuccess(true, beanlist, count);

					} else {
						json.getString("stateCode");
						String response = json.getString("message");
							dialog.dismiss();
							ContentUtil.makeToast(context, response);
							// Failures report false with a null list and a null count.
							callback.isSuccess(false, null, null);
					}
				} catch (IllegalStateException e) {
					dialog.dismiss();
					e.printStackTrace();
					callback.isSuccess(false, null, null);

				} catch (JSONException e) {
					dialog.dismiss();
					ContentUtil.makeToast(context, "解析异常");
					callback.isSuccess(false, null, null);
					e.printStackTrace();
				} finally {
					if (is != null)
						try {
							is.close();
							dialog.dismiss();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			} else {
				dialog.dismiss();
				ContentUtil.makeToast(context, "网络连接超时");
				callback.isSuccess(false, null, null);
			}
		}
	};

	public interface GetEventListScuccessCallBack {
		void isSuccess(boolean b,ArrayList<EventListBean> beanlist, String count);
	}
}
