/*
 * Sends a password change for a mobile number, with its SMS verification code, to the server as a
 * POST and reports the outcome to a caller-supplied callback while a progress dialog is shown.
 * commit builds the parameter list, stores it in fields along with the callback and dialog, shows
 * the dialog and starts BaseAsyncTask. The task reads the reply on a background thread and parses
 * it as JSON. onPostExecute then runs on the UI thread, dismisses the dialog and calls isSuccess.
 * The task reads uri, params, callback and dialog from the model's fields when it runs rather than
 * keeping its own copies.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPswModel extends BaseControl {
	private String uri;
	private ModifyPswScuccessCallBack callback;
	private List<NameValuePair> params;
	private Activity context;
	private Dialog dialog;
	public ModifyPswModel(Activity context){
		this.context = context;
	}
	
	/**
	 * The callback and params must be stored before execute, because the task reads them from
	 * these fields. The three inputs are sent as name/value pairs, with source fixed to android.
	 * The list is then replaced by whatever MD5Utils.getMD5uri returns, so the returned list, not
	 * the raw one, is what gets posted.
	 */
	public void commit(String mobile,String password,String SmsVerifyCode,ModifyPswScuccessCallBack callback) {
		this.callback = callback;
		uri = "https://server.example/api/user/updatePWD";
		ContentUtil.makeLog("URL", ""+uri);
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source","android"));
		params.add(new BasicNameValuePair("mobile",mobile));
		params.add(new BasicNameValuePair("password",password));
		params.add(new BasicNameValuePair("SmsVerifyCode",SmsVerifyCode));
		params = MD5Utils.getMD5uri(params);
		// The dialog is shown before the task starts, and each branch of onPostExecute dismisses
		// it.
		dialog = CustomProgressDialog.createDialog(context);
		dialog.show();
		new BaseAsyncTask().execute();	
	}
	/**
	 * Returns the parsed reply, or null if any step throws; onPostExecute reads null as a network
	 * failure.
	 */
	class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * This is a field so that both the catch block here and the finally block in onPostExecute
		 * can close the stream.
		 */
		private InputStream is;
		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				HttpEntity raspentity = HttpUtils.getEntity(uri,
						ModifyPswModel.this.params, HttpUtils.METHOD_POST,context);
				is = raspentity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line = null;
				String json = "";
				// Lines are joined without separators, which is harmless for JSON because a
				// newline between tokens is only whitespace. For example, {"ok":, a line break,
				// then "true"} is read as {"ok":"true"}.
				while ((line = reader.readLine()) != null) {
					json += line;
				}
				ContentUtil.makeLog("响应json", ""+json);
				is.close();
				// A reply that is not a JSON object throws JSONException here; the catch below
				// handles it, so the task returns null.
				return new JSONObject(json);
				
			} catch (Exception e) {
				e.printStackTrace();
				// is is still null here if getEntity or getContent threw.
				closeStream(is);
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject jo) {
			super.onPostExecute(jo);
			if (jo != null) {
				try {
					// stateCode must be present and numeric, otherwise the JSONException branch
					// runs; beyond that it is only logged. Success depends only on ok. getString
					// turns a JSON boolean true into "true", so both true and "true" count as
					// success.
					int state = jo.getInt("stateCode");
					String ok = jo.getString("ok");
					ContentUtil.makeLog("stateCode", ""+state);
					if("true".equals(ok)){
						dialog.dismiss();
						callback.isSuccess(true);
					}else{
						jo.getString("stateCode");
						// If message is missing, this throws and the parse-error toast is shown
						// instead of the server's text.
						String message = jo.getString("message");						
						dialog.dismiss();
						ContentUtil.makeToast(context,message);
						callback.isSuccess(false);
					}

				} catch (IllegalStateException e) {
					dialog.dismiss();
					e.printStackTrace();
					callback.isSuccess(false);
				} catch (JSONException e) {
					dialog.dismiss();
					ContentUtil.makeToast(context,"解析异常");
					callback.isSuccess(false);
					e.printStackTrace();
				} finally {
					// is stays non-null after the close in doInBackground, so this block runs
					// after every successful read.
					if (is != null) {
						try {
							is.close();
							dialog.dismiss();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				dialog.dismiss();
				ContentUtil.makeToast(context,"网络连接超时");
				callback.isSuccess(false);
			}
		}
	}
	/**
	 * isSuccess gets true only when ok reads as "true"; every failure path passes false.
	 */
	public interface ModifyPswScuccessCallBack{
		abstract void isSuccess(boolean isSuccess);
	}
}
