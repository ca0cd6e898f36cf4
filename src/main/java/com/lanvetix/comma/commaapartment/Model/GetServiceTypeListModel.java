/*
 * Requests the list of service types from the apartment API and returns them to a caller's
 * callback as ServiceTypeBean objects. commit takes no query value and posts only the signed
 * "source" parameter. It shows a progress dialog and starts BaseAsyncTask, which fetches and
 * parses the reply on a background thread. onPostExecute maps the "data" array on the main thread,
 * dismisses the dialog and invokes the callback. The task reads uri, params, dialog and callback
 * from the enclosing instance, so commit assigns them before execute().
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.ServiceTypeBean;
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

public class GetServiceTypeListModel extends BaseControl {

    /**
     * The Activity is used both to build the progress dialog and as the context for the HTTP call
     * and toasts.
     */
    private Activity context;
    private Dialog dialog;
    private String uri;
    /**
     * These fields are replaced on each commit and read by BaseAsyncTask when it runs.
     */
    private List<NameValuePair> params;
    private GetServiceTypeListScuccessCallBack callback;
    public GetServiceTypeListModel(Activity context) {
        this.context = context;

    }
    /**
     * Stores the callback first, because onPostExecute reaches it through this field rather than
     * through a parameter.
     */
    public void commit(final GetServiceTypeListScuccessCallBack callback) {
        this.callback = callback;
        uri = "https://api.rental.example/api/services/queryServiceTypeList";
        ContentUtil.makeLog("URL", "" + uri);


        params = new ArrayList<>();
        params.add(new BasicNameValuePair("source", "android"));


        // The request posts whatever list MD5Utils.getMD5uri returns, not only the single source
        // pair.
        params = MD5Utils.getMD5uri(params);

        // The dialog is shown before the background work and dismissed in onPostExecute's
        // branches.
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();

        new BaseAsyncTask().execute();
    }

    /**
     * On success the list may be empty when "data" is []. On failure the result is null.
     */
    public interface GetServiceTypeListScuccessCallBack{
        void isSuccess(boolean isSuccess, ArrayList<ServiceTypeBean> result);
    }

    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject>
    {
        /**
         * Held as a field so onPostExecute can tell whether a response stream was opened.
         */
        private InputStream is;

        @Override
        protected JSONObject doInBackground(Void... params)
        {
            JSONObject jo = null;
            try
            {
                // Runs off the main thread. Any failure in the request, the read or the parse is
                // caught and returns null.
                HttpEntity he = HttpUtils.getEntity(uri, GetServiceTypeListModel.this.params, HttpUtils.METHOD_POST, context);
                is = he.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String result = "";
                String line = "";
                // Joining lines without separators drops only whitespace between JSON tokens. An
                // empty body becomes "", the parse throws, and jo is null.
                while ((line = reader.readLine()) != null)
                {
                    result += line;
                }
                ContentUtil.makeLog("响应json", "" + result);
                is.close();

                jo = new JSONObject(result);
            } catch (Exception e)
            {
                e.printStackTrace();
                closeStream(is);
            }
            return jo;
        }

        protected void onPostExecute(JSONObject jo)
        {
            super.onPostExecute(jo);

            if (jo != null)
            {
                try
                {
                    // getInt throws JSONException if stateCode is absent or not numeric, sending
                    // control to the parse-error branch.
                    int stateCode = jo.getInt("stateCode");
                    String ok = jo.getString("ok");
                    ContentUtil.makeLog("stateCode", stateCode + "");
                    // ok is compared as text; anything other than true shows the server's message
                    // and reports false.
                    if ("true".equals(ok))
                    {
                        dialog.dismiss();

                        ArrayList<ServiceTypeBean> list = new ArrayList<>();
                        JSONArray ja = jo.getJSONArray("data");
                        // Each element yields one ServiceTypeBean with four string fields. For
                        // instance, five elements produce a five-item list, delivered with true.
                        for(int i=0;i<ja.length();i++){
                            JSONObject jo1 =ja.getJSONObject(i);
                            ServiceTypeBean bean1 =new ServiceTypeBean();

                            bean1.setId(getString(jo1,"id"));
                            bean1.setTitle(getString(jo1,"title"));
                            bean1.setServer_img(getString(jo1,"server_img"));
                            bean1.setDescribe(getString(jo1,"describe"));


                            list.add(bean1);
                        }

                        callback.isSuccess(true,list);
                    } else
                    {
                        String netState = jo.getString("stateCode");
                        // A missing message makes getString throw, so the parse-error toast is
                        // shown instead of the server text.
                        String failedmsg = jo.getString("message");
                        dialog.dismiss();

                        ContentUtil.makeToast(context, failedmsg);
                        callback.isSuccess(false,null);
                    }
                } catch (IllegalStateException e)
                {
                    dialog.dismiss();

                    e.printStackTrace();
                } catch (JSONException e)
                {
                    // The parse-error path dismisses the dialog, shows a fixed toast and reports
                    // false with null.
                    dialog.dismiss();

                    ContentUtil.makeToast(context, "解析异常");
                    callback.isSuccess(false,null);
                    e.printStackTrace();
                } finally
                {
                    // is is non-null once the response content was obtained, so this runs after
                    // both the success and failure branches.
                    if (is != null)
                    {
                        try
                        {
                            is.close();
                            dialog.dismiss();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }  else
            {
                // A null jo covers every failure in doInBackground, and the same fixed toast is
                // shown for all of them.
                dialog.dismiss();

                ContentUtil.makeToast(context,"网络连接超时");
                callback.isSuccess(false,null);
            }
        }
    }

}
