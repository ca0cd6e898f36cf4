/*
 * Requests a user's bills of a given type and returns them as BillBean objects through a callback.
 * commit stores the callback and the username and type parameters, shows a progress dialog and
 * starts BaseAsyncTask. doInBackground POSTs them and parses the body into a JSONObject, and
 * onPostExecute maps each element of the data array onto one BillBean with twelve string fields.
 * No response, an ok value other than true, or a JSON error each dismiss the dialog and report
 * false with a null list. The task reads the fields that commit sets when it runs, so overlapping
 * commits on one instance share them.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Base.BillBean;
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

public class GetMyBillListModel extends BaseControl{

    private Context context;
    private GetMyBillListScuccessCallBack callback;
    private String uri;
    private List<NameValuePair> params;
    private Dialog dialog;
    /**
     * Every false result comes with a null list.
     */
    public interface GetMyBillListScuccessCallBack{
        void isSuccess(boolean isSuccess, ArrayList<BillBean> list);
    }
    public GetMyBillListModel(Context context) {
        this.context = context;
    }

    /**
     * userName is sent as username and type is sent unchanged; must be called on the UI thread
     * because it shows a dialog and starts the task.
     */
    public void commit(String userName, String type, GetMyBillListScuccessCallBack callback){

        this.callback = callback;

        uri = "https://app.apartment-service.example/api/user/getBillList";
        ContentUtil.makeLog("URL", uri + "");

        params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("source", "android"));
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("type", type));
        // params is replaced by the list that MD5Utils.getMD5uri returns, and that list is what
        // gets posted.
        params = MD5Utils.getMD5uri(params);
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();
        new BaseAsyncTask().execute();
    }
    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Filled in doInBackground; the finally block of onPostExecute closes it again when it is
         * not null.
         */
        private InputStream is;
        @Override
        protected JSONObject doInBackground(Void... arg0) {

            try {

                HttpEntity entity = HttpUtils.getEntity(uri, params, HttpUtils.METHOD_POST, context);

                is = entity.getContent();
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        is));
                String data = "";
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips line breaks, so the lines are concatenated directly before
                // parsing.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                data = sb.toString();
                ContentUtil.makeLog("响应json", data);

                is.close();
                return new JSONObject(data);

            } catch (Exception e) {
                // Any exception, including a body that is not JSON, becomes null and reaches the
                // timeout branch of onPostExecute.
                e.printStackTrace();
                closeStream(is);
                return null;
            }

        }

        @Override
        protected void onPostExecute(JSONObject jo) {
            super.onPostExecute(jo);
            if(jo != null){
                try{
                    // A missing or non-numeric stateCode throws JSONException here; otherwise the
                    // value is only logged.
                    int state = jo.getInt("stateCode");
                    String sucess = jo.getString("ok");
                    ContentUtil.makeLog("stateCode", state + "");
                    // The outcome depends on ok read as text.
                    if("true".equals(sucess)){
                        dialog.dismiss();
                        ArrayList<BillBean> list = new ArrayList<>();
                        // Each element of data becomes one BillBean in the same order; for example
                        // two bill objects give a two-item list, and an empty array gives an empty
                        // list that is still reported as true.
                        JSONArray ja = jo.getJSONArray("data");
                        for(int i = 0; i < ja.length(); i ++){
                            JSONObject jo1 = ja.getJSONObject(i);
                            BillBean bean = new BillBean();
                            bean.setOrderID(getString(jo1,"orderID"));
                            bean.setOrderDetailID(getString(jo1,"orderDetailID"));
                            bean.setBillDetailID(getString(jo1,"billDetailID"));
                            bean.setSubjectCode(getString(jo1,"subjectCode"));
                            bean.setSubjectName(getString(jo1,"subjectName"));
                            // amount and both times are kept as strings; no number or date parsing
                            // happens here.
                            bean.setAmount(getString(jo1,"amount"));
                            bean.setBillStatusCode(getString(jo1,"billStatusCode"));
                            bean.setInputBillTime(getString(jo1,"inputBillTime"));
                            bean.setCloseTime(getString(jo1,"closeTime"));
                            bean.setHotelID(getString(jo1,"hotelID"));
                            // The key is read with the exact case shown, BillDetailContent with a
                            // capital B, unlike the other keys.
                            bean.setBillDetailContent(getString(jo1,"BillDetailContent"));
                            bean.setIcon(getString(jo1,"icon"));
                            list.add(bean);
                        }
                        // Reached only after every element has parsed, so a failure in any element
                        // reports false instead.
                        callback.isSuccess(true, list);
                    }else{
                        jo.getString("stateCode");
                        // If message is missing, JSONException is thrown and the parse-error toast
                        // is shown instead of the server text.
                        String msg = jo.getString("message");
                        dialog.dismiss();
                        ContentUtil.makeToast(context, msg);
                        callback.isSuccess(false, null);

                    }
                }catch (IllegalStateException e){
                    dialog.dismiss();
                    e.printStackTrace();
                    callback.isSuccess(false, null);
                } catch (JSONException e) {
                    dialog.dismiss();
                    ContentUtil.makeToast(context, "解析异常");
                    callback.isSuccess(false, null);
                    e.printStackTrace();
                }finally {
                    // Runs after every branch of the try; the stream was already closed in
                    // doInBackground on the success path.
                    if(is != null){
                        try {
                            is.close();
                            dialog.dismiss();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                // doInBackground failed, so the fixed timeout toast is shown whatever the actual
                // cause was.
                dialog.dismiss();
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false, null);
            }

        }

    }


}
