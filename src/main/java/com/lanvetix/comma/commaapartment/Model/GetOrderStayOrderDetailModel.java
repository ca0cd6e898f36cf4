/*
 * Loads the detail of one room order, keyed by username and orderid, into a BuyNowOrderDetailBean.
 * commit stores the callback, URL and parameter list in fields, shows a progress dialog and
 * launches BaseAsyncTask. The task fetches and parses the response in the background, then maps it
 * and calls back on the main thread. Every outcome dismisses the dialog: success, a
 * server-reported failure, a parse error or no response at all. Only the failure cases also show a
 * toast. Because the task reads the outer fields, a second commit before the first task ends
 * changes what that first task uses.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.BuyNowOrderDetailBean;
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

public class GetOrderStayOrderDetailModel extends BaseControl {
    /**
     * Context passed to the dialog factory, the toasts and HttpUtils.getEntity.
     */
    private Context context;
    private String uri;
    private List<NameValuePair> params;
    private Dialog dialog;
    private JSONObject jo2;
    private GetOrderStayOrderDetailScuccessCallBack callback;

    public GetOrderStayOrderDetailModel(Context context){
        this.context = context;
    }

    /**
     * Must be called on the main thread, because AsyncTask.execute requires that. If no parseable
     * JSON comes back, the callback gets false.
     */
    public void commit(String username, String orderid, GetOrderStayOrderDetailScuccessCallBack callback){
        this.callback = callback;
        uri = "https://api.apartment.example/api/user/rent/roomOrderDetail";
        ContentUtil.makeLog("URL",uri+"");
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("username",username));
        params.add(new BasicNameValuePair("orderid",orderid));
        params.add(new BasicNameValuePair("source","android"));
        // Replaces params with the list getMD5uri builds from username, orderid and source, so any
        // new pair must be added above this line.
        params = MD5Utils.getMD5uri(params);
        // The dialog must exist before the task starts, because onPostExecute dismisses it
        // unconditionally.
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();
        new BaseAsyncTask().execute();
    }
    /**
     * Returns the parsed JSON object from the background thread, or null on any exception, which
     * onPostExecute reports the same way as a lost connection.
     */
    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Opened in doInBackground and checked again in the finally block of onPostExecute.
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
                // No charset is given, so the platform default decodes the response bytes.
                BufferedReader read=new BufferedReader(new InputStreamReader(is));
                String res="";
                String line="";
                while((line=read.readLine())!=null)
                {
                    // Lines are appended without separators, because readLine drops the
                    // terminators; a body split as "{\"ok\":" and "\"true\"}" still parses.
                    res+=line;
                }
                ContentUtil.makeLog("响应json", "" + res);
                is.close();
                // Any non-object body, including an empty one, makes this constructor throw, and
                // the method then returns null.
                return new JSONObject(res);
            } catch (Exception e) {
                e.printStackTrace();
                // If getEntity failed, is is still null at this point.
                closeStream(is);
            }
            return null;
        }
        @Override
        protected void onPostExecute(JSONObject jo) {
            super.onPostExecute(jo);
            if(jo!=null){
                try {
                    // A stateCode that is absent or not a number raises JSONException before ok is
                    // checked.
                    int status = jo.getInt("stateCode");
                    String isOK = jo.getString("ok");
                    ContentUtil.makeLog("stateCode", ""+status);
                    // Only a value that getString renders as exactly "true" counts as success; a
                    // JSON boolean true qualifies because Android's getString converts it.
                    if("true".equals(isOK)){
                        // Dismissed first, so a missing "data" object that throws below still
                        // leaves no dialog on screen.
                        dialog.dismiss();
                        JSONObject jo1 = jo.getJSONObject("data");
                        BuyNowOrderDetailBean b = new BuyNowOrderDetailBean();
                        // Values are pulled by key through BaseControl's getString helper; this
                        // response uses lower-case apartmentname and also carries id_card,
                        // order_type, pay_type_id and min_month.
                        b.setId(getString(jo1, "id"));
                        b.setRoomorderon(getString(jo1, "roomorderon"));
                        b.setAdddate(getString(jo1,"adddate"));
                        b.setApartmentname(getString(jo1, "apartmentname"));
                        b.setRoomname(getString(jo1, "roomname"));
                        b.setRoom_num(getString(jo1,"room_num"));
                        b.setSpace(getString(jo1, "space"));
                        b.setIn_date(getString(jo1, "in_date"));
                        b.setTerm_month(getString(jo1, "term_month"));
                        b.setTerm_price(getString(jo1, "term_price"));
                        b.setManage_price(getString(jo1, "manage_price"));
                        b.setTruename(getString(jo1, "truename"));
                        b.setId_card(getString(jo1,"id_card"));
                        b.setMobile(getString(jo1, "mobile"));
                        b.setOrder_type(getString(jo1, "order_type"));
                        b.setPay_way_title(getString(jo1, "pay_way_title"));
                        b.setPay_type_id(getString(jo1,"pay_type_id"));
                        b.setStatus(getString(jo1, "status"));
                        b.setRoomname(getString(jo1, "roomname"));
                        b.setMin_month(getString(jo1, "min_month"));
                        b.setPrice(getString(jo1, "price"));
                        callback.isSuccess(true,b);
                    }else {
                        // Both keys are required: if either is missing, JSONException is thrown
                        // and the generic parse-error toast appears in place of the server
                        // message.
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
                    // The stream was closed in doInBackground. This block repeats the close and
                    // the dismiss after the paths above, and a second Dialog.dismiss has no
                    // effect.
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
                // The null result here covers every failure in doInBackground, including a body
                // that is not JSON.
                dialog.dismiss();
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false,null);
            }
        }
    }
    /**
     * ok true arrives with a populated bean, and ok false with null; the call is made on the main
     * thread.
     */
    public interface GetOrderStayOrderDetailScuccessCallBack{
        void isSuccess(boolean ok,BuyNowOrderDetailBean b);
    }
}
