/*
 * Requests a page of a user's activity orders, filtered by type, and returns them as MyEventBean
 * objects together with the server's pagination value. commit collects username, type, page size
 * and page as strings, signs them with MD5Utils.getMD5uri, shows a progress dialog and starts
 * BaseAsyncTask. The task reads the response off the main thread. onPostExecute then maps each
 * element of the data array to a bean and passes the list and the pagination text to the callback.
 * Request state is kept in outer fields that the task reads.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.MyEventBean;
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

public class GetMyEventListModel extends BaseControl {

    private List<NameValuePair> params;
    private Dialog dialog;

    private Context context;
    private GetMyEventListScuccessCallBack callback;
    private String uri;

    public GetMyEventListModel(Context context) {
        this.context = context;
    }

    /**
     * Paging values are passed through unchanged as text, with no numeric check here, so the
     * server sees exactly what the caller supplies. All fields the task reads are set before
     * execute.
     */
    public void commit(String username, String type, String pagesize, String topage,
                       GetMyEventListScuccessCallBack callback) {
        this.callback = callback;
        uri = "https://app.rental.example/api/activity/getActivityOrderList";
        ContentUtil.makeLog("URL", "" + uri);

        // 加密之前 数据格式
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source", "android"));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("pagesize", pagesize));
        params.add(new BasicNameValuePair("topage", topage));
        params.add(new BasicNameValuePair("username", username));

        // MD5加密地址 加密后添加 密文 签名
        params = MD5Utils.getMD5uri(params);

        // The dialog is shown before the task starts, and each handled outcome in onPostExecute
        // dismisses it.
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();
        new BaseAsyncTask().execute();
    }

    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        private InputStream is;
        @Override
        protected JSONObject doInBackground(Void... paramVarArgs) {
            JSONObject jo = null;
            HttpEntity entity;
            try {
                entity = HttpUtils.getEntity(uri, params, HttpUtils.METHOD_POST, context);
                is = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is));
                String json = "";

                String line = null;
                // readLine strips line terminators, so the pieces are concatenated directly into
                // one JSON string.
                while ((line = reader.readLine()) != null) {
                    json += line;
                }
                ContentUtil.makeLog("响应json", "" + json);
                is.close();
                jo = new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
                closeStream(is);
            }
            return jo;
        }

        @Override
        protected void onPostExecute(JSONObject jo) {
            super.onPostExecute(jo);
            if (jo != null) {
                try {
                    int stateCode = jo.getInt("stateCode");
                    String isOK = jo.getString("ok");
                    ContentUtil.makeLog("stateCode", "" + stateCode);
                    if ("true".equals(isOK)) {
                        dialog.dismiss();
                        ArrayList<MyEventBean> beans = new ArrayList<MyEventBean>();
                        // A missing data array throws JSONException; an empty one reports success
                        // with an empty list. The lowercase key id is stored through setID, and
                        // keys must match the server's names exactly.
                        JSONArray ja = jo.getJSONArray("data");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo1 = ja.getJSONObject(i);
                            MyEventBean bean = new MyEventBean();
                            bean.setID(getString(jo1,"id"));
                            bean.setActivityid(getString(jo1,"activityid"));
                            bean.setActivitytypeid(getString(jo1,"activitytypeid"));
                            bean.setUsername(getString(jo1,"username"));
                            bean.setStatus(getString(jo1,"status"));
                            bean.setPaystatus(getString(jo1,"paystatus"));
                            bean.setTitle(getString(jo1,"title"));
                            bean.setListimg(getString(jo1,"listimg"));
                            bean.setBegindate(getString(jo1,"begindate"));
                            bean.setEnddate(getString(jo1,"enddate"));
                            bean.setPrice(getString(jo1,"price"));
                            bean.setOrderno(getString(jo1,"orderno"));
                            bean.setAdddate(getString(jo1,"adddate"));
                            beans.add(bean);
                        }
                        // pagination is read from the top-level response, not from data, and
                        // passed on as text; a caller needing a number must parse it.
                        String count = getString(jo,"pagination");
                        callback.isSuccess(true, beans,count);
                    } else {
                        jo.getString("stateCode");
                        String message = jo.getString("message");
                        dialog.dismiss();
                        ContentUtil.makeToast(context, message);
                        // On a server-reported failure, the message is toasted, and both the list
                        // and the count reach the caller as null.
                        callback.isSuccess(false,null,null);
                    }
                } catch (IllegalStateException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                    callback.isSuccess(false,null,null);
                } catch (JSONException e) {
                    dialog.dismiss();
                    ContentUtil.makeToast(context, "解析异常");
                    callback.isSuccess(false,null,null);
                    e.printStackTrace();
                }

                finally {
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
                // Null means the background step failed; the user sees a timeout toast and every
                // callback argument after false is null.
                dialog.dismiss();
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false,null,null);
            }
        }
    }

    /**
     * beans and totalCount are both null whenever success is false; on success, totalCount carries
     * the top-level pagination value.
     */
    public interface GetMyEventListScuccessCallBack {
        void isSuccess(boolean success, ArrayList<MyEventBean> beans,String totalCount);
    }
}
