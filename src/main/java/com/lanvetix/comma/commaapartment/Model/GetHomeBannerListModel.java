/*
 * Fetches the list of top banners. commit signs a parameter list that holds only the source
 * marker, shows a progress dialog and starts BaseAsyncTask. The task posts the request and parses
 * the reply on a worker thread. Then, on the UI thread, it turns each element of the "data" array
 * into a HomeBannerBean and passes the list to the callback. uri, params, dialog and callback are
 * outer fields that commit writes and the task reads, so they must be set before execute. Each
 * ending path dismisses the dialog and calls the callback.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.HomeBannerBean;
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

/**
 * HomeBannerListModel
 */

public class GetHomeBannerListModel extends BaseControl {

    /**
     * An Activity, because it backs the progress dialog and the toasts and is also passed to
     * HttpUtils.getEntity.
     */
    private Activity context;
    private String uri;
    private Dialog dialog;
    private GetHomeBannerListScuccessCallBack callback;
    /**
     * Holds the signed list. The task reads this field rather than its own varargs parameter of
     * the same name.
     */
    private List<NameValuePair> params;

    public GetHomeBannerListModel(Activity context) {
        this.context = context;
    }

    /**
     * The only entry point. It stores the callback for onPostExecute, which runs later on the UI
     * thread.
     */
    public void commit(GetHomeBannerListScuccessCallBack callback) {
        this.callback = callback;
        uri = "https://api.example/api/banner/getTopBanner";
        ContentUtil.makeLog("URL", "" + uri);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("source", "android"));
        // Signing must come after the last field is added. The returned list replaces the field
        // that the task reads.
        params = MD5Utils.getMD5uri(params);
        // Shown before the task starts and dismissed in onPostExecute. Calling commit again before
        // that replaces the dialog and callback the running task will use.
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();
        new BaseAsyncTask().execute();
    }

    public interface GetHomeBannerListScuccessCallBack {
        /**
         * The list is non-null only when the flag is true. It is empty if the server sends an
         * empty array.
         */
        void isSuccess(boolean isSuccess, ArrayList<HomeBannerBean> homeBannerBeanList);
    }


    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        private InputStream inputStream;

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;
            try {
                // Runs on the worker thread. It posts the signed params to uri and gets the
                // response entity.
                HttpEntity httpEntity = HttpUtils.getEntity(uri, GetHomeBannerListModel.this.params, HttpUtils.METHOD_POST, context);

                inputStream = httpEntity.getContent();
                // Uses the default charset, which is UTF-8 on Android. The joined lines lose their
                // line breaks, which JSON parsing does not need.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                String TheString = "";
                while ((line = reader.readLine()) != null) {
                    TheString += line;
                }
                ContentUtil.makeLog("响应json", "" + TheString);
                inputStream.close();
                jsonObject = new JSONObject(TheString);

            } catch (Exception e) {
                // Any failure leaves jsonObject null, and onPostExecute treats that value as a
                // timeout.
                e.printStackTrace();
                closeStream(inputStream);
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // A null result comes from any failure in doInBackground. The timeout toast is
            // shown, and the callback gets false.
            if (jsonObject != null) {
                try {
                    // stateCode is only logged, but a missing or non-numeric value throws
                    // JSONException and goes to the parse-error branch.
                    int stateCode = jsonObject.getInt("stateCode");
                    String isOk = jsonObject.getString("ok");
                    ContentUtil.makeLog("stateCode", "" + stateCode);
                    // getString renders a JSON boolean as text, so true and "true" both match.
                    if ("true".equals(isOk)) {
                        // Dismissed before the array is parsed. If parsing then fails, the
                        // JSONException branch still calls back false and drops the partial list.
                        dialog.dismiss();
                        ArrayList<HomeBannerBean> list = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject jsonObject1;
                        HomeBannerBean homeBannerBean;
                        // Beans keep the array order. For example, three elements give a list of
                        // three with index 0 first, and an empty array gives an empty list with
                        // true.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject1 = jsonArray.getJSONObject(i);
                            homeBannerBean = new HomeBannerBean();
                            // Each field is read with getString from BaseControl, using this
                            // element as the source.
                            homeBannerBean.setID(getString(jsonObject1,"ID"));
                            homeBannerBean.setMobileimg(getString(jsonObject1, "mobileimg"));
                            homeBannerBean.setTitle(getString(jsonObject1,"title"));
                            homeBannerBean.setUrl(getString(jsonObject1,"url"));
                            homeBannerBean.setBannerimg(getString(jsonObject1,"bannerimg"));
                            homeBannerBean.setType(getString(jsonObject1,"type"));
                            homeBannerBean.setAppurl(getString(jsonObject1,"appurl"));
                            homeBannerBean.setApptypeid(getString(jsonObject1,"apptypeid"));
                            list.add(homeBannerBean);
                        }
                        callback.isSuccess(true, list);
                    } else {
                        jsonObject.getString("stateCode");
                        // If the message key is missing, a JSONException is thrown and this
                        // becomes the parse-error path.
                        String msg = jsonObject.getString("message");
                        dialog.dismiss();
                        ContentUtil.makeToast(context, msg);
                        callback.isSuccess(false, null);
                    }
                } catch (IllegalStateException e) {
                    // No toast here; the caller just receives false.
                    dialog.dismiss();
                    e.printStackTrace();
                    callback.isSuccess(false, null);
                } catch (JSONException e) {
                    dialog.dismiss();
                    ContentUtil.makeToast(context, "解析异常");
                    callback.isSuccess(false, null);
                    e.printStackTrace();
                } finally {
                    // Runs after every branch. On a successful read the stream was already closed
                    // in doInBackground, and the dialog is dismissed once more.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                            dialog.dismiss();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

            } else {
                dialog.dismiss();
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false, null);

            }
        }
    }


}
