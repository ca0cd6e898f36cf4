/*
 * Fetches the room order list for a given username from the rental server and hands it to a caller
 * as OrderBuyNowBean objects. commit builds the request parameters, passes them through
 * MD5Utils.getMD5uri, shows a progress dialog and starts BaseAsyncTask. The task posts the request
 * and parses the body off the main thread. onPostExecute then maps each entry of the data array to
 * a bean and reports through the callback. The URL, parameters, dialog and callback sit in fields
 * of the outer object, and the task reads them when it runs.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.OrderBuyNowBean;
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

public class GetMyBuyNowListModel extends BaseControl {

    /**
     * Holds the signed parameter list built in commit; the background task reads it, so it must be
     * assigned before execute is called.
     */
    private List<NameValuePair> params;
    private Dialog dialog;

    private Activity context;
    /**
     * Set again by every commit call. Because the task reads callback, uri, params and dialog from
     * these shared fields, a second commit before the first task finishes replaces the dialog and
     * callback the first task will use.
     */
    private GetMyBuyNowListScuccessCallBack callback;
    private String uri;

    public GetMyBuyNowListModel(Activity context) {
        this.context = context;
    }

    /**
     * Sends source=android and the given username after signing, then reports the outcome later
     * through callback.isSuccess on the main thread.
     */
    public void commit(String username,
                       GetMyBuyNowListScuccessCallBack callback) {
        this.callback = callback;
        uri = "https://app.rental.example/api/user/rent/roomorderlist";
        ContentUtil.makeLog("URL", "" + uri);

        // 加密之前 数据格式
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source", "android"));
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
                // readLine drops line terminators, so lines are joined with nothing between them:
                // a body split as {"ok": and "true"} becomes {"ok":"true"}.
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
                        ArrayList<OrderBuyNowBean> beans = new ArrayList<OrderBuyNowBean>();
                        // A missing data array throws JSONException and takes the parse-error
                        // path; an empty array still reports success with an empty list. Keys are
                        // case-sensitive and must match the server exactly, e.g. ID and
                        // APARTMENTNAME in upper case. For example, a data array with two entries
                        // yields two beans in the same order.
                        JSONArray ja = jo.getJSONArray("data");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo1 = ja.getJSONObject(i);
                            OrderBuyNowBean bean = new OrderBuyNowBean();
                            bean.setID(getString(jo1, "ID"));
                            bean.setRoomorderon(getString(jo1, "roomorderon"));
                            bean.setAdddate(getString(jo1, "adddate"));
                            bean.setAPARTMENTNAME(getString(jo1, "APARTMENTNAME"));
                            bean.setRoom_num(getString(jo1, "room_num"));
                            bean.setIn_date(getString(jo1, "in_date"));
                            bean.setTerm_month(getString(jo1, "term_month"));
                            bean.setTerm_price(getString(jo1, "term_price"));
                            bean.setManage_price(getString(jo1, "manage_price"));
                            bean.setTruename(getString(jo1, "truename"));
                            bean.setMobile(getString(jo1, "mobile"));
                            bean.setOrder_type(getString(jo1, "order_type"));
                            bean.setStatus(getString(jo1, "status"));
                            bean.setOrderid(getString(jo1, "orderid"));
                            beans.add(bean);
                        }
                        callback.isSuccess(true, beans);
                    } else {
                        jo.getString("stateCode");
                        // The server's message is shown as a toast, and the caller gets false with
                        // a null list.
                        String message = jo.getString("message");
                        dialog.dismiss();
                        ContentUtil.makeToast(context, message);
                        callback.isSuccess(false,null);
                    }
                } catch (IllegalStateException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                    callback.isSuccess(false,null);
                } catch (JSONException e) {
                    dialog.dismiss();
                    ContentUtil.makeToast(context, "解析异常");
                    callback.isSuccess(false,null);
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
                // Null means the background step failed for any reason; the user sees a timeout
                // toast and the caller gets false.
                dialog.dismiss();
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false,null);
            }
        }
    }

    /**
     * Implemented by the caller; beans is null whenever success is false.
     */
    public interface GetMyBuyNowListScuccessCallBack {
        void isSuccess(boolean success,ArrayList<OrderBuyNowBean> beans);
    }
}
