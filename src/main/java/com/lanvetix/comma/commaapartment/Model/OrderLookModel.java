/*
 * Sends a viewing appointment for an apartment and reports only whether the server accepted it.
 * commit builds the POST pairs, signs them with MD5Utils.getMD5uri, shows a progress dialog and
 * starts BaseAsyncTask. The task posts and parses the reply off the UI thread, then onPostExecute
 * checks "ok", dismisses the dialog and calls the callback with true or false. Unlike the order
 * models, no payload is read from the reply.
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

/**
 * 提交预约看房信息
 *
 */
public class OrderLookModel extends BaseControl {

    private OrderLookScuccessCallBack callback;
    private Activity context;
    private String uri;
    private Dialog dialog;
    private List<NameValuePair> params;


    public OrderLookModel(Activity context) {
        this.context = context;
    }

    /**
     * Receives only a success flag; on failure the user has already seen a toast, except when
     * IllegalStateException is caught.
     */
    public interface OrderLookScuccessCallBack {
        void isSuccess(boolean flag);
    }

    /**
     * bespeakdate and bespeakdatetype are passed through as strings, so their format is whatever
     * the server expects.
     */
    public void commit(String apartmentid, String contacts, String bespeakdate, String bespeakdatetype,
                       String c_mobile, String remarks, String username, OrderLookScuccessCallBack callback) {
        this.callback = callback;

        //获取请求路径
        uri = "https://app.example/api/user/bespeak";
        ContentUtil.makeLog("URL", uri + "");

        //设置预约的参数
        params = new ArrayList<NameValuePair>();

        // Eight pairs go into signing: the fixed "source" value followed by the seven caller
        // arguments in order.
        params.add(new BasicNameValuePair("source", "android"));
        params.add(new BasicNameValuePair("apartmentid", apartmentid));
        params.add(new BasicNameValuePair("contacts", contacts));
        params.add(new BasicNameValuePair("bespeakdate", bespeakdate));
        params.add(new BasicNameValuePair("bespeakdatetype", bespeakdatetype));
        params.add(new BasicNameValuePair("c_mobile", c_mobile));
        params.add(new BasicNameValuePair("remarks", remarks));
        params.add(new BasicNameValuePair("username", username));

        //md5验证
        params = MD5Utils.getMD5uri(params);

        // The dialog is created with the calling Activity, and each branch of onPostExecute
        // dismisses it, including both catch blocks.
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();
        new BaseAsyncTask().execute();
    }

    /**
     * Shares uri, params, context, dialog and callback with the enclosing model, so a second
     * commit reassigns the values a running task reads.
     */
    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        private InputStream is;

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            JSONObject jo = null;
            try {
                HttpEntity entity = HttpUtils.getEntity(uri, params, HttpUtils.METHOD_POST,context);
                is = entity.getContent();

                BufferedReader read = new BufferedReader(new InputStreamReader(
                        is));
                String res = "";
                String s = null;
                // Lines are concatenated without newlines before parsing.
                while ((s = read.readLine()) != null) {
                    res += s;
                }
                ContentUtil.makeLog("响应json", res+"");
                is.close();

                // Invalid JSON, like any network or I/O error above, ends in the catch below and a
                // null result.
                jo = new JSONObject(res);
            } catch (Exception e) {
                e.printStackTrace();
                closeStream(is);
            }
            return jo;
        }

        @Override
        protected void onPostExecute(JSONObject jo) {
            super.onPostExecute(jo);
            // Null comes only from an exception in doInBackground.
            if (jo != null) {
                try {
                    // stateCode is parsed only to be logged, yet if it is missing the parse-error
                    // toast is shown even for a successful reply.
                    int status = jo.getInt("stateCode");
                    String isOK = jo.getString("ok");
                    ContentUtil.makeLog("stateCode",  status+"");

                    // Only the literal "true" succeeds. For example, {"stateCode":200,"ok":"true"}
                    // calls isSuccess(true), while "ok":"false" with a "message" shows that
                    // message and calls isSuccess(false).
                    if ("true".equals(isOK)) {
                        dialog.dismiss();
                        callback.isSuccess(true);
                    } else {
                        jo.getString("stateCode");
                        String msg = jo.getString("message");
                        dialog.dismiss();

                        ContentUtil.makeToast(context, msg);
                        callback.isSuccess(false);
                    }
                } catch (IllegalStateException e) {
                    dialog.dismiss();

                    e.printStackTrace();
                    callback.isSuccess(false);
                } catch (JSONException e) {
                    dialog.dismiss();
                    ContentUtil.makeToast(context, "解析异常");
                    callback.isSuccess(false);
                    e.printStackTrace();
                } finally {
                    // Closes the stored stream a second time and dismisses the dialog again after
                    // whichever branch ran.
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
                //请求失败
                dialog.dismiss();
                // All background failures reach this toast, which always reports a connection
                // timeout.
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false);
            }
        }
    }
}
