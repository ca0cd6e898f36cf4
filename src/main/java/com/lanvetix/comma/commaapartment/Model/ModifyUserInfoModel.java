/*
 * Saves edited profile fields for a user by posting them to the server, then hands the caller the
 * profile the server returns as a UserInfoBean. commit fills the parameter list and stores it in
 * fields with the callback, shows a progress dialog and starts BaseAsyncTask. The task's
 * background step fetches and parses the JSON reply. Its UI-thread step dismisses the dialog and
 * calls isSuccess(true, bean) or isSuccess(false, null). The task reads uri, params, callback and
 * dialog from the model when it runs, so they must be set in commit before execute.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.UserInfoBean;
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

public class ModifyUserInfoModel extends BaseControl {
	private String uri;
	private ModifyUserInfoScuccessCallBack callback;
	private List<NameValuePair> params;
	private Activity context;
	private Dialog dialog;
	public ModifyUserInfoModel(Activity context){
		this.context = context;
	}
	
	/**
	 * Eight profile values are posted together with source=android. The fields are sent in this
	 * fixed order, and that list is then replaced by the result of MD5Utils.getMD5uri, which is
	 * the list actually posted. The caller receives the server's copy of the profile, not these
	 * inputs.
	 */
	public void commit(String username,String mobile,String nickname,String headimg,String sex,String birthday,String constellation,String profession,ModifyUserInfoScuccessCallBack callback) {
		this.callback = callback;
		uri = "https://server.example/api/user/saveUserInfo";
		ContentUtil.makeLog("URL", ""+uri);
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source","android"));
		params.add(new BasicNameValuePair("username",username));
		params.add(new BasicNameValuePair("mobile",mobile));
		params.add(new BasicNameValuePair("nickname",nickname));
		params.add(new BasicNameValuePair("headimg",headimg));
		params.add(new BasicNameValuePair("sex",sex));
		params.add(new BasicNameValuePair("birthday",birthday));
		params.add(new BasicNameValuePair("constellation",constellation));
		params.add(new BasicNameValuePair("profession",profession));
		params = MD5Utils.getMD5uri(params);
		// The dialog is shown before the task starts and is dismissed in each branch of
		// onPostExecute.
		dialog = CustomProgressDialog.createDialog(context);
		dialog.show();
		new BaseAsyncTask().execute();	
	}
	/**
	 * Runs the POST off the UI thread. Any exception during the request, the read or the parse
	 * makes doInBackground return null.
	 */
	class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * Held as a field so that the catch here and the finally in onPostExecute can both reach
		 * it.
		 */
		private InputStream is;
		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				HttpEntity raspentity = HttpUtils.getEntity(uri,
						ModifyUserInfoModel.this.params, HttpUtils.METHOD_POST,context);
				is = raspentity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line = null;
				String json = "";
				// Lines are joined with no separator; JSON keeps its meaning because line breaks
				// between tokens are just whitespace.
				while ((line = reader.readLine()) != null) {
					json += line;
				}
				ContentUtil.makeLog("响应json", ""+json);
				is.close();
				// Text that does not form a JSON object throws JSONException, which the catch
				// below turns into a null result.
				return new JSONObject(json);
				
			} catch (Exception e) {
				e.printStackTrace();
				// is is null here if the failure came before getContent returned.
				closeStream(is);
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject jo) {
			super.onPostExecute(jo);
			if (jo != null) {
				try {
					// stateCode has to be an int or a JSONException follows; it is only logged.
					// The success test is on ok alone, which getString reports as "true" for both
					// the JSON boolean and the string.
					int state = jo.getInt("stateCode");
					String ok = jo.getString("ok");
					ContentUtil.makeLog("stateCode", ""+state);
					if("true".equals(ok)){
						
						UserInfoBean userInfo = new UserInfoBean();						
						// data must be a nested JSON object; if it is missing or of another type,
						// the JSONException branch reports (false, null) even though ok was true.
						JSONObject data = jo.getJSONObject("data");
						// The bean is filled from the server's data through the inherited
						// getString(data, key) helper. It includes fields that commit does not
						// send, such as truename, email and weixinno.
						userInfo.setUsername(getString(data, "username"));
						userInfo.setTruename(getString(data, "truename"));
						userInfo.setMobile(getString(data, "mobile"));
						userInfo.setEmail(getString(data, "email"));
						userInfo.setNickname(getString(data, "nickname"));
						userInfo.setHeadimg(getString(data, "headimg"));
						userInfo.setWeixinno(getString(data, "weixinno"));
						userInfo.setWeixinimg(getString(data, "weixinimg"));
						userInfo.setSex(getString(data, "sex"));
						userInfo.setBirthday(getString(data, "birthday"));
						userInfo.setConstellation(getString(data, "constellation"));
						userInfo.setProfession(getString(data, "profession"));
						dialog.dismiss();
						callback.isSuccess(true,userInfo);
					}else{
						jo.getString("stateCode");
						// A failure reply without message throws, so the fixed parse-error toast
						// appears instead of the server text.
						String message = jo.getString("message");						
						dialog.dismiss();
						ContentUtil.makeToast(context,message);
						callback.isSuccess(false,null);
					}

				} catch (IllegalStateException e) {
					dialog.dismiss();
					e.printStackTrace();
					callback.isSuccess(false,null);
				} catch (JSONException e) {
					dialog.dismiss();
					ContentUtil.makeToast(context,"解析异常");
					callback.isSuccess(false,null);
					e.printStackTrace();
				} finally {
					// After a normal read, is remains set, so this block closes it again and
					// dismisses the dialog a second time.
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
				callback.isSuccess(false,null);
			}
		}
	}
	/**
	 * The UserInfoBean argument is non-null only when isSuccess is true.
	 */
	public interface ModifyUserInfoScuccessCallBack{
		abstract void isSuccess(boolean isSuccess,UserInfoBean user);
	}
}
