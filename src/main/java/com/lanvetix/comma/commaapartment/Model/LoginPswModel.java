/*
 * Logs a user in with a login name, login type, password and SMS verification code. On success, it
 * builds a UserInfoBean from the profile nested under data.user. commit signs the POST parameters,
 * shows a progress dialog and starts a BaseAsyncTask. The task fetches and parses the reply off
 * the UI thread. onPostExecute, on the UI thread, either fills the bean or shows the server
 * message, then calls the stored callback with the outcome. The model's fields carry the request
 * from commit to the task, so they must be set before execute.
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

public class LoginPswModel extends BaseControl {

    private String uri;
    /**
     * Shadowed inside doInBackground by its varargs parameter, so the task uses
     * LoginPswModel.this.params.
     */
    private List<NameValuePair> params;
    private Activity context;
    private Dialog dialog;

    public LoginPswModel(Activity context) {
        this.context = context;
    }

    public interface LoginPswModelScuccessCallBack {
        void isSuccess(boolean success, UserInfoBean infoBean);
    }

    /**
     * Set by each commit and read only when the task finishes, so overlapping commits on one
     * instance share the last callback.
     */
    private LoginPswModelScuccessCallBack callback;

    /**
     * Every argument is added as its own pair in a fixed order and signed; none is checked here,
     * so null or empty values are passed on as they are.
     */
    public void commit(String loginName,String logtype,
                       String password,String SmsVerifyCode,
                       LoginPswModelScuccessCallBack callback) {
        this.callback = callback;
        uri = "https://app.apartment-api.example/api/login";
        ContentUtil.makeLog("URL", uri + "");
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source", "android"));
        params.add(new BasicNameValuePair("loginname", loginName));
        params.add(new BasicNameValuePair("logtype", logtype));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("SmsVerifyCode", SmsVerifyCode));
        // Signing happens after all five pairs are in the list, so the signature covers the
        // password and SMS code too.
        params = MD5Utils.getMD5uri(params);
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();
        // Must follow the dialog and field setup, because the task reads uri, params and context
        // on its worker thread.
        new BaseAsyncTask().execute();
    }

    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Stored on the task so the catch block can close a stream that was opened before a read
         * or parse error.
         */
        private InputStream is;

        // 实际的请求操作
        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Any exception here, such as an unreachable host or a non-JSON reply, is caught
                // below and becomes a null result.
                HttpEntity entity = HttpUtils.getEntity(uri, LoginPswModel.this.params,
                        HttpUtils.METHOD_POST, context);
                is = entity.getContent();
                BufferedReader read = new BufferedReader(new InputStreamReader(
                        is));
                String line, json = "";
                // Line terminators are dropped while the body is concatenated into one string.
                while ((line = read.readLine()) != null) {
                    json = json + line;
                }
                ContentUtil.makeLog("响应json", json + "");
                is.close();
                // 把json给对方返回
                return new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
                closeStream(is);
            }
            return null;

        }

        @Override
        protected void onPostExecute(JSONObject jo) {
            super.onPostExecute(jo);
            if (jo != null) {
                try {
                    // A numeric stateCode is required before ok is even checked; without it
                    // JSONException leads to the parse-error branch.
                    int status = jo.getInt("stateCode");
                    String isOK = jo.getString("ok");
                    ContentUtil.makeLog("stateCode", status + "");
                    // getString turns a boolean true into "true", so either form counts as
                    // success; any other value, including a missing message key on the error path,
                    // ends in a toast and false.
                    if ("true".equals(isOK)) {
                        dialog.dismiss();
                        UserInfoBean bean = new UserInfoBean();
                        // The profile is nested one level deeper than in a plain profile lookup:
                        // both data and data.user must exist, or JSONException reports failure.
                        JSONObject jo2 = jo.getJSONObject("data");
                        JSONObject jo1 = jo2.getJSONObject("user");

                        bean.setUsername(getString(jo1,"username"));
                        bean.setTruename(getString(jo1,"truename"));
                        bean.setMobile(getString(jo1,"mobile"));
                        bean.setEmail(getString(jo1,"email"));
                        bean.setNickname(getString(jo1,"nickname"));
                        bean.setHeadimg(getString(jo1,"headimg"));
                        bean.setWeixinno(getString(jo1,"weixinno"));
                        bean.setWeixinimg(getString(jo1,"weixinimg"));
                        bean.setSex(getString(jo1,"sex"));
                        bean.setBirthday(getString(jo1,"birthday"));
                        bean.setConstellation(getString(jo1,"constellation"));
                        bean.setProfession(getString(jo1,"profession"));
                        // Called only after every field has been copied, so a callback that gets
                        // true always receives a filled bean.
                        callback.isSuccess(true, bean);

                    } else {
                        jo.getString("stateCode");
                        String msg = jo.getString("message");
                        // 提示错误信息
                        dialog.dismiss();
                        ContentUtil.makeToast(context, msg);
                        callback.isSuccess(false, null);
                    }

                } catch (IllegalStateException e) {
                    // This branch reports failure without a toast.
                    dialog.dismiss();
                    e.printStackTrace();
                    callback.isSuccess(false, null);
                } catch (JSONException e) {
                    dialog.dismiss();
                    ContentUtil.makeToast(context, "解析异常");
                    callback.isSuccess(false, null);
                    e.printStackTrace();
                } finally {
                    // Runs after each branch while jo is non-null; the null case below handles its
                    // own dismissal.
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
                // A null jo means the request, read or parse failed in doInBackground, and the
                // user sees a connection timeout message.
                dialog.dismiss();
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false, null);
            }

        }
    }
}
