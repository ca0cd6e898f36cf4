/*
 * Fetches the detail of one reservation, keyed by username and reserveno, and hands it back as an
 * OrderBuyOrderDetailBean. commit builds the POST parameters, shows a progress dialog and starts
 * BaseAsyncTask. The task's doInBackground downloads and parses the body off the main thread. Its
 * onPostExecute then runs on the main thread: it dismisses the dialog, copies the "data" object
 * onto the bean and reports through the callback. The two halves share the model's fields: the
 * task reads uri, params, dialog and callback when it runs, so they hold whatever the latest
 * commit stored.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.OrderBuyOrderDetailBean;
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

public class GetOrderBuyOrderDetailModel extends BaseControl {
    /**
     * Used to build the progress dialog, to show toasts and to pass to HttpUtils for the request.
     */
    private Context context;
    private String uri;
    private List<NameValuePair> params;
    private Dialog dialog;
    private JSONObject jo2;
    private GetOrderBuyOrderDetailScuccessCallBack callback;

    public GetOrderBuyOrderDetailModel(Context context){
        this.context = context;
    }

    /**
     * Must be called on the main thread, because AsyncTask.execute requires that. The callback
     * fires once the request ends, with false if no JSON that parses came back.
     */
    public void commit(String username, String reserveno, GetOrderBuyOrderDetailScuccessCallBack callback){
        this.callback = callback;
        uri = "https://api.apartment.example/api/user/rent/reservationDetail";
        ContentUtil.makeLog("URL",uri+"");
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("username",username));
        params.add(new BasicNameValuePair("reserveno",reserveno));
        params.add(new BasicNameValuePair("source","android"));
        // The list getMD5uri returns is what gets sent, so the three pairs above have to be added
        // before this call.
        params = MD5Utils.getMD5uri(params);
        // The dialog is shown before the task starts, and each branch of onPostExecute dismisses
        // it.
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();
        new BaseAsyncTask().execute();
    }
    /**
     * Being an inner class, the task reads the model's uri, params, context, dialog and callback.
     * Its result is null when the request or the parse throws.
     */
    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Kept as a field so that the finally block in onPostExecute can reach the stream opened
         * in doInBackground.
         */
        private InputStream is;
        @Override
        protected JSONObject doInBackground(Void... arg0) {
            try {
                /**
                 * 获取返回实体
                 */
                HttpEntity entity = HttpUtils.getEntity(uri, params,HttpUtils.METHOD_POST, context);
                is = entity.getContent();
                // No charset is given, so the body is decoded with the platform default.
                BufferedReader read=new BufferedReader(new InputStreamReader(is));
                String res="";
                String line="";
                while((line=read.readLine())!=null)
                {
                    // readLine strips line endings, so lines are joined with nothing between them:
                    // "{" followed by "\"ok\":\"true\"}" becomes "{\"ok\":\"true\"}".
                    res+=line;
                }
                ContentUtil.makeLog("响应json", "" + res);
                is.close();
                // A body that is not a JSON object throws JSONException here, and the catch below
                // turns that into a null result.
                return new JSONObject(res);
            } catch (Exception e) {
                e.printStackTrace();
                // is may still be null here if the failure came before getContent returned.
                closeStream(is);
            }
            return null;
        }
        @Override
        protected void onPostExecute(JSONObject jo) {
            super.onPostExecute(jo);
            if(jo!=null){
                try {
                    // getInt runs first, so a missing or non-numeric stateCode throws
                    // JSONException and ends in the parse-error toast even when ok is true.
                    int status = jo.getInt("stateCode");
                    String isOK = jo.getString("ok");
                    ContentUtil.makeLog("stateCode", ""+status);
                    // Android's JSONObject.getString converts non-string values, so both a JSON
                    // boolean true and the string "true" pass; false, "1" or anything else takes
                    // the failure branch.
                    if("true".equals(isOK)){
                        // Dismissed before the mapping, so the dialog is already gone if a missing
                        // "data" key throws below.
                        dialog.dismiss();
                        JSONObject jo1 = jo.getJSONObject("data");
                        OrderBuyOrderDetailBean n = new OrderBuyOrderDetailBean();
                        // Each field is read by key through BaseControl's getString helper; the
                        // keys, including the upper-case APARTMENTNAME, must match the server's
                        // spelling exactly.
                        n.setId(getString(jo1, "id"));
                        n.setReserveno(getString(jo1, "reserveno"));
                        n.setAdddate(getString(jo1,"adddate"));
                        n.setAPARTMENTNAME(getString(jo1,"APARTMENTNAME"));
                        n.setRoomname(getString(jo1, "roomname"));
                        n.setRoom_num(getString(jo1, "room_num"));
                        n.setIn_date(getString(jo1, "in_date"));
                        n.setTruename(getString(jo1,"truename"));
                        n.setMobile(getString(jo1, "mobile"));
                        n.setTerm_month(getString(jo1, "term_month"));
                        n.setPay_way_title(getString(jo1, "pay_way_title"));
                        n.setTerm_price(getString(jo1, "term_price"));
                        n.setManage_price(getString(jo1, "manage_price"));
                        n.setPrice(getString(jo1, "price"));
                        n.setStatus(getString(jo1, "status"));
                        n.setSpace(getString(jo1, "space"));
                        callback.isSuccess(true,n);
                    }else {
                        // If the "message" key is missing, JSONException is thrown and the user
                        // sees the parse-error toast instead of the server's text.
                        String stateCode = jo.getString("stateCode");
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
                } finally{
                    // is was already closed in doInBackground. This block runs after every path
                    // above, and the repeated dismiss does nothing because Dialog.dismiss has no
                    // effect on a dialog that is no longer showing.
                    if(is!=null){
                        try {
                            is.close();
                            dialog.dismiss();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                // A null result shows a toast, and the callback gets false.
                dialog.dismiss();
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false,null);
            }
        }
    }
    /**
     * Called on the main thread when a request finishes: ok true comes with a filled bean, ok
     * false with null.
     */
    public interface GetOrderBuyOrderDetailScuccessCallBack{
        void isSuccess(boolean ok,OrderBuyOrderDetailBean n);
    }
}
