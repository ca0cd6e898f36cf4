/*
 * Loads one event's details, including its form items and each item's options, and delivers them
 * as an EventDetailBean through a callback. commit signs the request parameters with the event id,
 * shows a progress dialog and starts BaseAsyncTask, which reads the response body on a background
 * thread. onPostExecute then runs on the UI thread and builds a three-level tree. The event bean
 * holds a list of EventItemBean from "itemList", and each item holds a list of EventKVBean from
 * its own "optionList". The caller receives a boolean plus the bean.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.EventDetailBean;
import com.lanvetix.comma.commaapartment.Bean.EventItemBean;
import com.lanvetix.comma.commaapartment.Bean.EventKVBean;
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

public class GetEventDetailModel extends BaseControl {
	private Context context;
	private String uri;
	private List<NameValuePair> params;
	private Dialog dialog;
	private GetEventDetailScuccessCallBack callback;

	public GetEventDetailModel(Context context) {
		this.context = context;
	}

	/**
	 * activityid is sent unchanged. params is reassigned from MD5Utils.getMD5uri, so it must be
	 * complete before that call. The request state is kept in fields that the running task reads,
	 * so a second commit before the first task finishes replaces the dialog and callback the first
	 * task will use.
	 */
	public void commit(String activityid, final GetEventDetailScuccessCallBack callback) {
		this.callback = callback;
		uri = "https://app.rental.example/api/activityItem/getActivityItem";
		ContentUtil.makeLog("URL", uri + "");
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", "android"));
		params.add(new BasicNameValuePair("activityid", activityid));
		params = MD5Utils.getMD5uri(params);
		dialog = CustomProgressDialog.createDialog(context);
		dialog.show();
		new BaseAsyncTask().execute();

	}

	class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {

		private InputStream is;
		/**
		 * These hold the current item, its option array and the current option while onPostExecute
		 * walks the nested arrays. They carry no meaning outside that loop.
		 */
		private JSONArray ja1;
		private JSONObject jo2;
		private JSONObject jo3;

		@Override
		protected JSONObject doInBackground(Void... paramVarArgs) {
			// The body is read line by line and concatenated. Any exception yields null, which
			// onPostExecute shows as a timeout toast.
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
					// getString turns a JSON boolean true into "true", so a boolean or a string
					// value both count as success.
					if ("true".equals(isOK)) {
						dialog.dismiss();
						JSONObject jo1 = json.getJSONObject("data");
						EventDetailBean bean = new EventDetailBean();
						bean.setId(getString(jo1, "id"));
						bean.setTitle(getString(jo1, "title"));
						bean.setPushimg(getString(jo1, "pushimg"));
						bean.setBegindate(getString(jo1, "begindate"));
						bean.setEnddate(getString(jo1, "enddate"));
						bean.setPrice(getString(jo1, "price"));
						bean.setStatus(getString(jo1, "status"));
						bean.setActivitytypeid2(getString(jo1, "activitytypeid2"));
						// itemList and each optionList are required. getJSONArray throws if one is
						// missing, and the JSONException handler then discards the whole event, so
						// the caller never gets a partly built bean.
						JSONArray ja = jo1.getJSONArray("itemList");
						ArrayList<EventItemBean> beanlist = new ArrayList<EventItemBean>();
						for (int i = 0; i < ja.length(); i++) {
							 jo2 = ja.getJSONObject(i);
							EventItemBean itembean=new EventItemBean();
							itembean.setId(getString(jo2,"id"));
							itembean.setItemname(getString(jo2,"itemname"));
							itembean.setItemtype(getString(jo2,"itemtype"));
							itembean.setIsneed(getString(jo2,"isneed"));
							ja1=jo2.getJSONArray("optionList");
							ArrayList<EventKVBean> kvlist = new ArrayList<EventKVBean>();
							// Example: an item whose optionList is
							// [{"id":"1","option":"A"},{"id":"2","option":"B"}] gets a two-element
							// kvlist in that order. An empty array gives an empty list, not null.
							for (int j = 0; j < ja1.length(); j++) {
								EventKVBean kvbean=new EventKVBean();
							  jo3 = ja1.getJSONObject(j);
								kvbean.setId(getString(jo3,"id"));
								kvbean.setOption(getString(jo3,"option"));
								kvlist.add(kvbean);
							}
							itembean.setItemoption(kvlist);
							beanlist.add(itembean);
						}
						bean.setItemList(beanlist);
						// Success is reported as true with the fully built bean.
						callback.isSuccess(true, bean);

					} else {
						json.getString("stateCode");
						String response = json.getString("message");
							dialog.dismiss();
							ContentUtil.makeToast(context, response);
						// Failures report false with a null bean.
						callback.isSuccess(false, null);


					}
				} catch (IllegalStateException e) {
					dialog.dismiss();
					e.printStackTrace();
					callback.isSuccess(false,null);
				} catch (JSONException e) {
					dialog.dismiss();
					ContentUtil.makeToast(context, "解析异常");
					callback.isSuccess(false,null);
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
				callback.isSuccess(false,null);
			}
		}
	};

	public interface GetEventDetailScuccessCallBack {
		void isSuccess(boolean b,EventDetailBean bean);
	}
}
