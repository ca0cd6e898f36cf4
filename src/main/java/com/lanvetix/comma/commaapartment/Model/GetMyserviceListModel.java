/*
 * Loads the getServicesOrderMsgList records for one account and returns them as ServiceListBean
 * objects. commit sets the shared uri, params, dialog and callback fields, shows a progress dialog
 * and runs BaseAsyncTask. The task reads the HTTP body off the main thread, and then
 * onPostExecute, on the main thread, parses it and copies five fields of each element of data into
 * a bean. The success, server-message, parse-error and null-response paths each dismiss the dialog
 * and call isSuccess.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.ServiceListBean;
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

public class GetMyserviceListModel extends BaseControl{
    /**
     * This Activity owns the progress dialog and is passed to the HTTP helper and to toasts.
     */
    private Activity context;
    private String uri;
    private List<NameValuePair> params;
    private Dialog dialog;
    /**
     * Read by onPostExecute, which runs after commit has returned.
     */
    private GetMyserviceListScuccessCallBack callback;
    public GetMyserviceListModel(Activity context) {
        this.context=context;
    }

    /**
     * Each call overwrites the shared fields. If the previous task is still running, its result
     * lands on this call's dialog and callback.
     */
    public void commit(String account, final GetMyserviceListScuccessCallBack callback){
        this.callback=callback;
        uri= "https://app.apartment.example/api/user/getServicesOrderMsgList";
        ContentUtil.makeLog("URL",""+uri);
        params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source","android"));
        params.add(new BasicNameValuePair("username", account));
        // getMD5uri's return value replaces the list, and that returned list is what gets posted.
        params=MD5Utils.getMD5uri(params);

        dialog=CustomProgressDialog.createDialog(context);
        // The dialog is shown before execute, so the task's result handler can always dismiss it.
        dialog.show();
        new BaseAsyncTask().execute();
    }

    /**
     * status true comes with a list, which is empty when data has no items, and status false comes
     * with null.
     */
    public interface GetMyserviceListScuccessCallBack{
        public void isSuccess(boolean status,ArrayList<ServiceListBean> mList);
    }

    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * A field so that the stream opened in the background step can also be closed in the catch
         * block and in onPostExecute.
         */
        private InputStream is;
        @Override
        protected JSONObject doInBackground(Void... arg0) {
            try {
                HttpEntity httpEntity = HttpUtils.getEntity(uri,params,HttpUtils.METHOD_POST,context);
                is = httpEntity.getContent();
                BufferedReader reader=new BufferedReader(new InputStreamReader(is));
                String json="";
                String line=null;
                // readLine strips the line breaks, so the body is rebuilt as a single line before
                // parsing.
                while ((line=reader.readLine())!=null){
                    json+=line;
                }
                ContentUtil.makeLog("响应json",""+json);
                is.close();
                // A JSONException from malformed text is caught by the generic catch below, so it
                // surfaces as a null result and the timeout toast.
                return new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
                closeStream(is);
                return null;
            }

        }
        @Override
        protected void onPostExecute(JSONObject jo) {
            super.onPostExecute(jo);
            if (jo != null) {
                try {
                    // A missing or non-numeric stateCode makes getInt throw and leads to the
                    // parse-error toast.
                    int stateCode=jo.getInt("stateCode");
                    String ok=jo.getString("ok");
                    ContentUtil.makeLog("stateCode",""+stateCode);
                    // ok must read "true" as text. Android's getString also converts a JSON
                    // boolean true to "true", and any other value shows the server message.
                    if ("true".equals(ok)){
                        dialog.dismiss();
                        ArrayList<ServiceListBean> mList= new ArrayList<ServiceListBean>();
                        // An absent data array throws JSONException. For example, two objects in
                        // data produce two beans, each with id, title, content, adddate and
                        // server_img.
                        JSONArray ja=jo.getJSONArray("data");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo1=ja.getJSONObject(i);
                            ServiceListBean bean=new ServiceListBean();
                            bean.setId(getString(jo1,"id"));
                            bean.setTitle(getString(jo1,"title"));
                            bean.setContent(getString(jo1,"content"));
                            bean.setAdddate(getString(jo1,"adddate"));
                            bean.setServer_img(getString(jo1,"server_img"));
                            mList.add(bean);
                        }
                        callback.isSuccess(true,mList);
                    }else{
                        jo.getString("stateCode");
                        // If message is missing, the JSONException branch runs instead of this
                        // toast.
                        String message=jo.getString("message");
                        dialog.dismiss();
                        ContentUtil.makeToast(context,message);
                        callback.isSuccess(false,null);
                    }
                } catch (IllegalStateException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                } catch (JSONException e) {
                    dialog.dismiss();
                    ContentUtil.makeToast(context,"解析异常");
                    callback.isSuccess(false,null);
                    e.printStackTrace();
                }finally {
                    if (is!=null){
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
                ContentUtil.makeToast(context,"网络连接超时");
                callback.isSuccess(false,null);
            }
        }
    }
}
