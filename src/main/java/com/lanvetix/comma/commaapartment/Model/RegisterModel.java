/*
 * Registers an account by posting the mobile number, password and SMS verification code, then
 * hands the caller a UserInfoBean built from the reply. commit stores the callback, builds the
 * parameters, shows a progress dialog and starts BaseAsyncTask. The task fetches the JSON on a
 * background thread. Back on the UI thread, it either fills the bean from data.user or shows the
 * server's message. The callback receives true with the bean on success and false with null on
 * every failure path. Fields set by commit are read later by the task, so overlapping commits
 * share them.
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

public class RegisterModel extends BaseControl {

    private List<NameValuePair> params;
    private String uri;
    private Dialog dialog;
    private Activity context;

    public RegisterModel(Activity context) {
        this.context = context;
    }

    private RegisterModelScuccessCallBack callback;

    /**
     * Call on the UI thread. The values are not checked here, and SmsVerifyCode is sent under a
     * key with exactly that spelling.
     */
    public void commit(String mobile, String password, String SmsVerifyCode, RegisterModelScuccessCallBack callback) {
        this.callback = callback;
        uri = "https://app.rental.example/api/user/reg";
        ContentUtil.makeLog("URL", "" + uri);
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source", "android"));
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("SmsVerifyCode", SmsVerifyCode));
        // Replaces the list with getMD5uri's result, so all four pairs must already be present.
        params = MD5Utils.getMD5uri(params);
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();
        new BaseAsyncTask().execute();
    }

    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        private InputStream is;

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            String content = "";
            try {
                HttpEntity response = HttpUtils.getEntity(uri, params, HttpUtils.METHOD_POST, context);
                is = response.getContent();// 获取到return的全部数据
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String str = null;
                while ((str = reader.readLine()) != null) {
                    content += str;
                }
                ContentUtil.makeLog("响应json", "" + content);
                is.close();
                return new JSONObject(content);
            } catch (Exception e) {
                e.printStackTrace();
                // is is null if the failure came before the response body was opened.
                closeStream(is);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jo) {
            super.onPostExecute(jo);
            int stateCode;
            String message;
            if (null != jo) {
                try {
                    // A missing or non-numeric stateCode throws JSONException before ok is read.
                    stateCode = jo.getInt("stateCode");
                    String isOK = jo.getString("ok");
                    ContentUtil.makeLog("stateCode", stateCode + "");
                    // Both JSON true and the string "true" match, because getString converts the
                    // boolean to its text.
                    if ("true".equals(isOK)) {
                        // The dialog is closed before the user data is read, so a malformed data
                        // block has already closed it by the time the JSONException branch runs.
                        dialog.dismiss();
                        UserInfoBean user = new UserInfoBean();
                        // Throws JSONException when data or user is missing or not an object, so a
                        // success reply without them is reported as false with the parse-error
                        // toast.
                        JSONObject jo1 = jo.getJSONObject("data").getJSONObject("user");
                            // Twelve fields are copied through the inherited getString helper,
                            // each under the key that matches its setter.
                            user.setUsername(getString(jo1,"username"));
                            user.setTruename(getString(jo1,"truename"));
                            user.setMobile(getString(jo1,"mobile"));
                            user.setEmail(getString(jo1,"email"));
                            user.setNickname(getString(jo1,"nickname"));
                            user.setHeadimg(getString(jo1,"headimg"));
                            user.setWeixinno(getString(jo1,"weixinno"));
                            user.setWeixinimg(getString(jo1,"weixinimg"));
                            user.setSex(getString(jo1,"sex"));
                            user.setBirthday(getString(jo1,"birthday"));
                            user.setConstellation(getString(jo1,"constellation"));
                            user.setProfession(getString(jo1,"profession"));

                        // Reached only after every setter above has run.
                        callback.isSuccess(true, user);
                    } else {
                        jo.getString("stateCode");
                        // A failure reply without message throws JSONException and falls through
                        // to the parse-error toast.
                        message = jo.getString("message");//错误信息
                        dialog.dismiss();
                        ContentUtil.makeToast(context, message);
                        callback.isSuccess(false, null);
                    }
                } catch (IllegalStateException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                    callback.isSuccess(false, null);
                } catch (JSONException e) {
                    dialog.dismiss();
                    ContentUtil.makeToast(context, "解析异常");
                    callback.isSuccess(false, null);
                    e.printStackTrace();
                } finally {
                    // Runs after every branch of the try when a response stream was opened; on a
                    // parsed reply the stream was already closed in doInBackground.
                    if (null != is) {
                        try {
                            is.close();
                            dialog.dismiss();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Any failure in doInBackground shows the timeout toast, whatever its cause.
                dialog.dismiss();
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false, null);
            }
        }
    }

    /**
     * user is non-null only when isSuccess is true; the call arrives on the UI thread.
     */
    public interface RegisterModelScuccessCallBack {
        void isSuccess(boolean isSuccess, UserInfoBean user);
    }
}
