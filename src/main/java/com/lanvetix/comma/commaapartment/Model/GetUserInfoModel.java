/*
 * Fetches a user's profile by username. commit builds and signs a POST parameter list, shows a
 * progress dialog and starts a BaseAsyncTask. The task reads the response body as JSON on a worker
 * thread. onPostExecute then runs on the UI thread, copies the fields of the data object into a
 * UserInfoBean and reports the outcome through the stored callback. The uri, params, dialog and
 * callback fields are shared between commit and the task, so commit must fill them before execute
 * is called.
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

/**
 * 获取用户信息
 */
public class GetUserInfoModel extends BaseControl {

    private String uri;
    /**
     * Read by the background task, whose own varargs parameter is also named params, so the task
     * reaches this field as GetUserInfoModel.this.params.
     */
    private List<NameValuePair> params;
    private Activity context;
    private Dialog dialog;

    public GetUserInfoModel(Activity context) {
        this.context = context;
    }

    public interface GetUserInfoScuccessCallBack {
        void isSuccess(boolean success, UserInfoBean infoBean);
    }

    /**
     * Replaced on each commit; the task reports to whichever callback is stored when onPostExecute
     * runs.
     */
    private GetUserInfoScuccessCallBack callback;

    public void commit(String username, GetUserInfoScuccessCallBack callback) {
        this.callback = callback;
        uri = "https://app.apartment-api.example/api/user/getUserInfo";
        ContentUtil.makeLog("URL", uri + "");
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source", "android"));
        params.add(new BasicNameValuePair("username", username));
        // The returned list replaces the plain one, so only what getMD5uri produces is posted.
        params = MD5Utils.getMD5uri(params);
        // The dialog is shown before the task starts, and AsyncTask.execute must be called on the
        // UI thread, so commit belongs on the UI thread.
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();
        new BaseAsyncTask().execute();
    }

    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Kept as a field so the catch block can close a stream that was opened before a later
         * step failed.
         */
        private InputStream is;

        // 实际的请求操作
        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Any exception from the request, the read or the JSON parse is caught below and
                // gives a null result; an empty body, for example, makes new JSONObject("") throw
                // and ends in the timeout branch of onPostExecute.
                HttpEntity entity = HttpUtils.getEntity(uri, GetUserInfoModel.this.params,
                        HttpUtils.METHOD_POST, context);
                is = entity.getContent();
                BufferedReader read = new BufferedReader(new InputStreamReader(
                        is));
                String line, json = "";
                // readLine drops line terminators, so the body is rebuilt as one string without
                // them.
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
                    // stateCode must be present and numeric even on success; a reply such as
                    // {"ok":true,"data":{}} without it throws here and takes the parse-error
                    // branch.
                    int status = jo.getInt("stateCode");
                    String isOK = jo.getString("ok");
                    ContentUtil.makeLog("stateCode", status + "");
                    // getString coerces values, so a JSON boolean true and the string "true" both
                    // take the success branch; false, "1" or any other value is handled as a
                    // server error.
                    if ("true".equals(isOK)) {
                        dialog.dismiss();

                        UserInfoBean bean = new UserInfoBean();
                        // A missing data object throws JSONException, and that branch reports
                        // failure.
                        JSONObject jo1 = jo.getJSONObject("data");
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
                        bean.setProfession(getString(jo1,"professional"));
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
                    dialog.dismiss();
                    e.printStackTrace();
                    callback.isSuccess(false, null);
                } catch (JSONException e) {
                    dialog.dismiss();
                    ContentUtil.makeToast(context, "解析异常");
                    callback.isSuccess(false, null);
                    e.printStackTrace();
                } finally {
                    // Runs after whichever branch above was taken, as long as jo was non-null.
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
                // A null jo means doInBackground failed for any reason; every such failure is
                // shown as a connection timeout.
                dialog.dismiss();
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false, null);
            }

        }
    }
}
