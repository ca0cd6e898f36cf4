/*
 * Submits a user service request to the server's subExpress endpoint. It sends the same booking
 * fields as the cleaning request, plus awb and truename, and tells the caller whether the server
 * accepted it. commit stores the callback, builds the parameter list and passes it through
 * MD5Utils.getMD5uri. It then shows a progress dialog and starts BaseAsyncTask. The task posts the
 * request and reads the reply in the background, then on the UI thread checks ok, closes the
 * dialog, shows a toast on failure and reports true or false. Fields written by commit are read
 * later by the task, so overlapping commits share one dialog and callback.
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

public class ServiceGetEmsModel extends BaseControl {

    private List<NameValuePair> params;
    private String uri;
    private Dialog dialog;
    private Activity context;

    public ServiceGetEmsModel(Activity context) {
        this.context = context;
    }

    private ServiceGetEmsScuccessCallBack callback;

    /**
     * Call on the UI thread. The eight values are added unchecked, each under a key equal to its
     * parameter name.
     */
    public void commit(String username, String apartment_id, String room_detail_id, String bespeakdate, String mobile, String remarks,String awb,String truename, ServiceGetEmsScuccessCallBack callback) {
        this.callback = callback;
        uri = "https://app.rental.example/api/user/services/subExpress";
        ContentUtil.makeLog("URL", "" + uri);
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source", "android"));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("apartment_id", apartment_id));
        params.add(new BasicNameValuePair("room_detail_id", room_detail_id));
        params.add(new BasicNameValuePair("bespeakdate", bespeakdate));
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("remarks", remarks));
        params.add(new BasicNameValuePair("awb", awb));
        params.add(new BasicNameValuePair("truename", truename));
        // getMD5uri's result replaces the list, so awb and truename must already be in it.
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
                // is is still null if the request failed before the body was opened.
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
                    // getInt throws JSONException if stateCode is absent or not numeric, which
                    // sends even an ok reply to the parse-error branch.
                    stateCode = jo.getInt("stateCode");
                    String isOK = jo.getString("ok");
                    ContentUtil.makeLog("stateCode", stateCode + "");
                    // A JSON true and the string "true" both pass, because getString converts a
                    // boolean to its text; any other value is treated as failure.
                    if ("true".equals(isOK)) {
                        dialog.dismiss();
                        callback.isSuccess(true);
                    } else {
                        jo.getString("stateCode");
                        // If message is absent this throws JSONException, and the generic
                        // parse-error toast is shown.
                        message = jo.getString("message");//错误信息
                        dialog.dismiss();
                        ContentUtil.makeToast(context, message);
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
                    // Runs after any branch above once a stream was opened; a parsed reply's
                    // stream was already closed in doInBackground.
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
                // Every background failure ends here with the same timeout toast, whatever the
                // actual cause.
                dialog.dismiss();
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false);
            }
        }
    }

    /**
     * Implemented by the caller; isSuccess arrives on the UI thread after the dialog has been
     * dismissed.
     */
    public interface ServiceGetEmsScuccessCallBack {
        void isSuccess(boolean isSuccess);
    }
}
