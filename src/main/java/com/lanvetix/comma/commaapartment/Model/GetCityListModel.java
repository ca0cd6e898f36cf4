/*
 * Fetches the list of cities from the apartment API and hands it to a caller-supplied callback as
 * CityBean objects. commit builds the signed POST parameters, shows a progress dialog and starts
 * BaseAsyncTask. The task downloads the body off the UI thread, then onPostExecute, on the UI
 * thread, turns the "data" array into beans, dismisses the dialog and calls the callback. The URL,
 * parameters, dialog and callback are fields of the outer object that the task reads, so commit
 * must set them before the task starts.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.CityBean;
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

public class GetCityListModel extends BaseControl {
	private Activity context;
	private String uri;
	private List<NameValuePair> params;
	private Dialog dialog;
	private GetCityListScuccessCallBack callback;

	public GetCityListModel(Activity context) {
		this.context = context;
	}

	/**
	 * The parameter list is replaced by whatever MD5Utils.getMD5uri returns, so every parameter
	 * must be added before that call. The dialog is shown before execute so it stays visible while
	 * the request runs.
	 */
	public void commit(final GetCityListScuccessCallBack callback) {
		this.callback = callback;
		uri = "https://app.rental.example/api/apartment/getCityList";
		ContentUtil.makeLog("URL", uri + "");
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", "android"));
		params = MD5Utils.getMD5uri(params);
		dialog = CustomProgressDialog.createDialog(context);
		dialog.show();
		new BaseAsyncTask().execute();

	}

	class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {

		private InputStream is;

		@Override
		protected JSONObject doInBackground(Void... paramVarArgs) {
			// Lines are joined without separators, which leaves JSON content intact. Any failure
			// returns null, from the HTTP call to a body that is not a JSON object such as an HTML
			// error page, and onPostExecute reports null as a timeout toast.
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
					// getString turns a JSON boolean true into "true", so both true and "true"
					// pass. Any other value goes to the failure branch, and a missing "ok" key
					// throws into the JSONException handler.
					if ("true".equals(isOK)) {
						dialog.dismiss();
						ArrayList<CityBean> beanlist = new ArrayList<CityBean>();
						JSONArray ja = json.getJSONArray("data");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							CityBean bean = new CityBean();
							bean.setId(getString(jo, "id"));
							bean.setCitycode(getString(jo, "citycode"));
							bean.setCityname(getString(jo, "cityname"));
							// The server's "citypy" field is stored as the first letter.
							bean.setFirstletter(getString(jo, "citypy"));
							beanlist.add(bean);
						}
						// A missing field in any city throws JSONException, so the whole list is
						// dropped and the callback gets null rather than a partial list.
						callback.isSuccess(beanlist);

					} else {
						json.getString("stateCode");
						String response = json.getString("message");
							dialog.dismiss();
							ContentUtil.makeToast(context, response);
						// Failure is signalled by a null list.
						callback.isSuccess(null);

					}
				} catch (IllegalStateException e) {
					dialog.dismiss();
					e.printStackTrace();
					callback.isSuccess(null);
				} catch (JSONException e) {
					dialog.dismiss();
					ContentUtil.makeToast(context, "解析异常");
					e.printStackTrace();
					callback.isSuccess(null);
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
				callback.isSuccess(null);
			}
		}
	};

	public interface GetCityListScuccessCallBack {
		void isSuccess(ArrayList<CityBean> beanlist);
	}
}
