/*
 * Sends a maintenance booking to a fixed server endpoint and reports the result to the caller
 * through a boolean callback. commit builds the form fields, shows a progress dialog and starts
 * BaseAsyncTask. The task posts on a background thread and parses the reply body as JSON. Back on
 * the UI thread it dismisses the dialog and calls isSuccess. The fields uri, params, callback and
 * dialog are the state the task reads, so commit sets all of them before execute.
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

public class ServiceRepairModel extends BaseControl{
    private Activity context;
    private String uri;
    private List<NameValuePair> params;
    /**
     * Read only in onPostExecute, after the reply arrives, so a second commit on the same instance
     * replaces it and a task still running from the first call reports to the newer callback.
     */
    private ServiceRepairScuccessCallBack callback;
    private Dialog dialog;

    public ServiceRepairModel(Activity context) {
        this.context = context;
    }

    /**
     * All arguments are sent as plain string form values in the order added below.
     */
    public void commit(String username, String apartment_id,String room_detail_id,String bespeakdate,String mobile,String remarks, ServiceRepairModel.ServiceRepairScuccessCallBack  callback) {
        this.callback = callback;
        uri = "https://app.apartment.example/api/user/services/subMaintenance";
        ContentUtil.makeLog("URL",uri+"");
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source", "android"));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("apartment_id", apartment_id));
        params.add(new BasicNameValuePair("room_detail_id", room_detail_id));
        params.add(new BasicNameValuePair("bespeakdate", bespeakdate));
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("remarks", remarks));
        // The list actually posted is whatever MD5Utils.getMD5uri returns, not the seven pairs
        // built above, so any new field must be added before this call.
        params = MD5Utils.getMD5uri(params);
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();
        // A fresh task is made per call because an AsyncTask instance can be executed only once.
        BaseAsyncTask asyncTask = new BaseAsyncTask();
        asyncTask.execute();
    }
    public  interface  ServiceRepairScuccessCallBack{
        void isSuccess(boolean isSuccess);
    }
    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        private InputStream is;
        @Override
        protected JSONObject doInBackground(Void... params) {

            try {
                HttpEntity entity = HttpUtils.getEntity(uri, ServiceRepairModel.this.params, HttpUtils.METHOD_POST, context);
                is = entity.getContent();
                BufferedReader read = new BufferedReader(new InputStreamReader(is));
                String in = ("");
                String line;
                // readLine drops line terminators, so lines are joined with no separator; a JSON
                // body still parses because breaks between tokens are only whitespace.
                while ((line = read.readLine()) != null) {
                    in += (line);
                }
                ContentUtil.makeLog("响应json", in + "");
                is.close();
                return new JSONObject(in);
            } catch (Exception e) {
                // Any failure in the request, the read or the JSON parse ends here and makes the
                // method return null, which onPostExecute reports as a network timeout.
                e.printStackTrace();
                // is may still be null here if the failure came before getContent returned.
                closeStream(is);
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jo) {
            super.onPostExecute(jo);
            // onPostExecute runs on the UI thread, which is why the dialog and toasts are handled
            // here rather than in doInBackground.
            if(jo != null){
                try {

                    // A missing or non-numeric stateCode throws JSONException before ok is read,
                    // so the caller gets false even when ok is true.
                    int code = jo.getInt("stateCode");
                    String ok =jo.getString("ok");

                    ContentUtil.makeLog("stateCode",code+"");
                    // getString turns a JSON boolean into its text, so both "ok":true and
                    // "ok":"true" match; for example {"stateCode":200,"ok":true} leads to
                    // isSuccess(true).
                    if("true".equals(ok)){
                        dialog.dismiss();
                        callback.isSuccess(true);

                    } else {
                        jo.getString("stateCode");
                        // A failure reply without a message key throws JSONException and ends in
                        // the parse-error branch instead of showing a server message.
                        String message = jo.getString("message");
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
                    // The finally block runs after the success path and after both catch branches.
                    if (is != null) {
                        try {
                            is.close();
                            dialog.dismiss();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                dialog.dismiss();
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false);
            }
        }
    }
}
