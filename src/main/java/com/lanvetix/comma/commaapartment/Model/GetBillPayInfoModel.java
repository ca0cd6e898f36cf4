/*
 * Asks the server for the data needed to pay one bill and returns it as a PayInfoBean. commit
 * posts source plus the user, order, order detail, bill detail, hotel and pay type identifiers,
 * after MD5Utils processes the list. A progress dialog stays up while BaseAsyncTask runs.
 * onPostExecute checks ok, copies seventeen keys of the reply's data object into the bean and
 * calls the callback. The class takes a plain Context, used both to build the dialog and for
 * HttpUtils.getEntity. Its fields are shared with the running task, so one commit should complete
 * before another begins.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.PayInfoBean;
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

public class GetBillPayInfoModel extends BaseControl {
    private GetBillPayInfoScuccessCallBack callback;
    private List<NameValuePair> params;
    private String uri;
    private Dialog dialog;
    private Context context;

    public GetBillPayInfoModel(Context context){
        this.context=context;
    }
    /**
     * Each argument is added as it is, so a null identifier becomes a pair with a null value; no
     * check is made here.
     */
    public void commit(String username,String orderID,String orderDetailID,String billDetailID,String hotelID,String pay_type_id,GetBillPayInfoScuccessCallBack callback){
        this.callback=callback;
        uri= "https://api.service.example/api/user/payBillorder";
        ContentUtil.makeLog("URL", "" + uri);
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source", "android"));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("orderID", orderID));
        params.add(new BasicNameValuePair("orderDetailID",orderDetailID));
        params.add(new BasicNameValuePair("billDetailID",billDetailID));
        params.add(new BasicNameValuePair("hotelID", hotelID));
        params.add(new BasicNameValuePair("pay_type_id", pay_type_id));
        // Every pair must be added before this call, because params is replaced by the list
        // getMD5uri returns.
        params=MD5Utils.getMD5uri(params);
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();
        new BaseAsyncTask().execute();
    }
    public interface GetBillPayInfoScuccessCallBack {
        /**
         * bean is null on every failure path; on success each field holds what the helper
         * getString returned for its key.
         */
        public void isSuccess(boolean isSuccess,PayInfoBean bean);
    }
    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        private InputStream is;
        private JSONObject jo2,jo3;
        private JSONArray ja1;
        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                HttpEntity entity = HttpUtils.getEntity(uri,
                        GetBillPayInfoModel.this.params, HttpUtils.METHOD_POST, context);
                is = entity.getContent();
                BufferedReader read = new BufferedReader(new InputStreamReader(
                        is));
                String jsonStr = "", str = null;
                while ((str = read.readLine()) != null) {
                    jsonStr += str;
                }
                ContentUtil.makeLog("响应json", "" + jsonStr);
                is.close();
                // new JSONObject throws JSONException on a body that is not a JSON object, such as
                // an HTML error page, and the catch below turns that into null.
                return new JSONObject(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
                closeStream(is);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jo) {
            super.onPostExecute(jo);
            if(jo!=null) {
                try {
                    String msg=null;
                    // stateCode must be present and numeric even on success, or getInt throws and
                    // the whole reply is treated as a parse error.
                    int stateCode=jo.getInt("stateCode");
                    String isOK=jo.getString("ok");
                    ContentUtil.makeLog("stateCode", "" + stateCode);
                    if ("true".equals(isOK)) {
                        // Keys are read with the server's spelling, underscores included:
                        // _input_charset goes to set_input_charset and package_value to
                        // setPackage_value. Renaming a setter therefore leaves the key read
                        // unchanged.
                        PayInfoBean bean=new PayInfoBean();
                        // A reply with ok true but no data object throws JSONException here and
                        // ends as a false callback with the parse-error toast.
                        JSONObject jo1=jo.getJSONObject("data");
                        bean.setPartner(getString(jo1, "partner"));
                        bean.setSeller_id(getString(jo1, "seller_id"));
                        bean.setOut_trade_no(getString(jo1, "out_trade_no"));
                        bean.setSubject(getString(jo1, "subject"));
                        bean.setBody(getString(jo1, "body"));
                        bean.setTotal_fee(getString(jo1, "total_fee"));
                        bean.setPayment_type(getString(jo1, "payment_type"));
                        bean.setNotify_url(getString(jo1, "notify_url"));
                        bean.setService(getString(jo1, "service"));
                        bean.set_input_charset(getString(jo1, "_input_charset"));
                        bean.setIt_b_pay(getString(jo1, "it_b_pay"));
                        bean.setSign_type(getString(jo1, "sign_type"));
                        bean.setSign(getString(jo1, "sign"));
                        bean.setAppid(getString(jo1, "appid"));
                        bean.setPartnerid(getString(jo1, "partnerid"));
                        bean.setPrepayid(getString(jo1, "prepayid"));
                        bean.setPackage_value(getString(jo1, "package_value"));
                        // The dialog stays up until all seventeen fields are copied; if a read
                        // throws first, the catch block dismisses it.
                        dialog.dismiss();
                        callback.isSuccess(true,bean);

                    }else{
                        jo.getString("stateCode");
                        // A failure reply without message throws here, so the user sees the
                        // parse-error toast rather than the server's text.
                        msg=jo.getString("message");
                        dialog.dismiss();
                        ContentUtil.makeToast(context, msg);
                        callback.isSuccess(false,null);
                    }
                } catch (IllegalStateException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                    callback.isSuccess(false, null);
                }catch (JSONException e) {
                    dialog.dismiss();
                    ContentUtil.makeToast(context, "解析异常");
                    callback.isSuccess(false,null);
                    e.printStackTrace();
                } finally {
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
                // null means doInBackground caught some exception, so any network, read or parse
                // failure lands here with the same message.
                dialog.dismiss();
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false,null);
            }
        }
    }
}
