/*
 * Requests a list of records for one account from the reservationlist endpoint and returns them as
 * OrderBuyListBean objects through a callback. commit builds the POST parameters, shows a progress
 * dialog and starts BaseAsyncTask. The task reads the response body on a worker thread, then
 * parses it on the main thread in onPostExecute. The uri, params, dialog and callback fields are
 * shared between commit and the task, so commit sets them all before execute. Every path through
 * onPostExecute dismisses the dialog and calls isSuccess, and only a response whose ok reads true
 * yields a list.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.OrderBuyListBean;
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

public class GetMyOrderBuyListModel extends BaseControl{
    /**
     * Used as the host for the progress dialog, the context for the HTTP request and the target
     * for toasts.
     */
    private Activity context;
    private String uri;
    private List<NameValuePair> params;
    private Dialog dialog;
    /**
     * Kept in a field because onPostExecute runs later and reads it from here, not from commit's
     * parameter.
     */
    private GetMyOrderBuyListScuccessCallBack callback;
    public GetMyOrderBuyListModel(Activity context) {
        this.context=context;
    }

    /**
     * A second call before the previous task finishes overwrites the shared fields, so the earlier
     * task would dismiss the newer dialog and report to the newer callback.
     */
    public void commit(String account, final GetMyOrderBuyListScuccessCallBack callback){
        this.callback=callback;
        uri= "https://app.apartment.example/api/user/rent/reservationlist";
        ContentUtil.makeLog("URL",""+uri);
        params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source","android"));
        params.add(new BasicNameValuePair("username", account));
        // The list is replaced by whatever MD5Utils.getMD5uri returns, so the request sends that
        // list rather than only the two pairs added above.
        params=MD5Utils.getMD5uri(params);

        // The dialog is shown before the task starts, and each outcome in onPostExecute dismisses
        // it.
        dialog=CustomProgressDialog.createDialog(context);
        dialog.show();
        new BaseAsyncTask().execute();
    }

    /**
     * On false the list passed is always null, so callers must check status before using it.
     */
    public interface GetMyOrderBuyListScuccessCallBack{
        public void isSuccess(boolean status,ArrayList<OrderBuyListBean> mList);
    }

    /**
     * doInBackground only fetches and parses the body, while the dialog, toast and callback work
     * runs in onPostExecute on the main thread.
     */
    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Held as a field so that both the catch block and onPostExecute can reach the stream
         * opened in doInBackground.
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
                // readLine drops line breaks, so a body spread over several lines is joined into
                // one string, and that string still parses as JSON.
                while ((line=reader.readLine())!=null){
                    json+=line;
                }
                ContentUtil.makeLog("响应json",""+json);
                is.close();
                // Any failure in this block, including malformed JSON, returns null, so
                // onPostExecute shows the connection-timeout toast rather than the parse-error
                // one.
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
                    // getInt throws JSONException when stateCode is missing or not numeric, which
                    // sends the response to the parse-error branch even though stateCode is only
                    // logged.
                    int stateCode=jo.getInt("stateCode");
                    String ok=jo.getString("ok");
                    ContentUtil.makeLog("stateCode",""+stateCode);
                    // The comparison is on text: Android's getString turns a JSON boolean true
                    // into "true", so both true and "true" count as success, while values such as
                    // "false" or "1" go to the else branch.
                    if ("true".equals(ok)){
                        dialog.dismiss();
                        ArrayList<OrderBuyListBean> mList= new ArrayList<OrderBuyListBean>();
                        // A missing data array throws JSONException. An empty array gives an empty
                        // list with status true, and two objects give a two-item list in the same
                        // order.
                        JSONArray ja=jo.getJSONArray("data");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo1=ja.getJSONObject(i);
                            OrderBuyListBean bean=new OrderBuyListBean();
                            // The JSON keys are read exactly as the server spells them, so a case
                            // mismatch goes through BaseControl.getString rather than through this
                            // code.
                            bean.setId(getString(jo1,"id"));
                            bean.setReserveno(getString(jo1,"reserveno"));
                            bean.setAdddate(getString(jo1,"adddate"));
                            bean.setAPARTMENTNAME(getString(jo1,"APARTMENTNAME"));
                            bean.setRoom_num(getString(jo1,"room_num"));
                            bean.setIn_date(getString(jo1,"in_date"));
                            bean.setTruename(getString(jo1,"truename"));
                            bean.setMobile(getString(jo1,"mobile"));
                            bean.setTerm_month(getString(jo1,"term_month"));
                            bean.setTerm_price(getString(jo1,"term_price"));
                            bean.setManage_price(getString(jo1,"manage_price"));
                            bean.setPrice(getString(jo1,"price"));
                            bean.setStatus(getString(jo1,"status"));
                            bean.setOrderid(getString(jo1,"orderid"));


                            mList.add(bean);
                        }
                        callback.isSuccess(true,mList);
                    }else{
                        jo.getString("stateCode");
                        // message is required on this path, and if it is missing the JSONException
                        // branch shows the parse-error toast instead.
                        String message=jo.getString("message");
                        dialog.dismiss();
                        ContentUtil.makeToast(context,message);
                        callback.isSuccess(false,null);
                    }
                } catch (IllegalStateException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                    callback.isSuccess(false,null);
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
