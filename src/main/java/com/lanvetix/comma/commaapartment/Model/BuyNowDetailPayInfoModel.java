/*
 * Fetches payment parameters for an existing room order and hands them back through a callback.
 * commit stores the callback, builds the POST form, passes it through MD5Utils.getMD5uri, shows a
 * progress dialog and starts BaseAsyncTask. The task reads the response body on a worker thread
 * and parses it as JSON, and onPostExecute, back on the UI thread, copies the data object into a
 * PayInfoBean. The fields that commit writes are read later by the task, so they hold the values
 * of the most recent commit call.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Activity;
import android.app.Dialog;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 立即购买/或再次购买
 */
public class BuyNowDetailPayInfoModel extends BaseControl {
    /**
     * Activity used to build the progress dialog, as the HTTP call's context, and for toasts.
     */
    private Activity context;
    private BuyNowDetailPayInfoScuccessCallBack callback;
    private String uri;
    private List<NameValuePair> params;
    private Dialog dialog;

    public BuyNowDetailPayInfoModel(Activity context) {
        this.context = context;
    }

    /**
     * The three values are sent as form fields next to source=android; the callback then gets true
     * with a filled bean, or false with null.
     */
    public void commit(String wed_username, String orderid, String pay_type_id, BuyNowDetailPayInfoModel.BuyNowDetailPayInfoScuccessCallBack callBack) {
        callback = callBack;
        uri = "https://app.apartment.example/api/user/rent/roomOrderDetailPay";
        ContentUtil.makeLog("URL", "" + uri);
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source", "android"));
        params.add(new BasicNameValuePair("username", wed_username));
        params.add(new BasicNameValuePair("orderid", orderid));
        params.add(new BasicNameValuePair("pay_type_id", pay_type_id));

        // The form actually sent is the list returned here, not the one just built.
        params = MD5Utils.getMD5uri(params);
        dialog = CustomProgressDialog.createDialog(context);

        dialog.show();
        // doInBackground runs off the UI thread and onPostExecute runs back on it, so the dialog,
        // toasts and callback are handled on the UI thread.
        new BuyNowDetailPayInfoModel.BaseAsyncTask().execute();
    }

    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Kept as a field so the catch block here and the finally block in onPostExecute can both
         * close it.
         */
        private InputStream is;

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            JSONObject jo = null;

            try {
                HttpEntity entity = HttpUtils.getEntity(
                        uri, params, HttpUtils.METHOD_POST, context);
                is = entity.getContent();
                BufferedReader read = new BufferedReader(new InputStreamReader(is));
                String res = "";
                String data = "";
                // readLine drops line breaks, so a multi-line body is joined into one string; it
                // still parses, because breaks between JSON tokens are only whitespace.
                while ((data = read.readLine()) != null) {
                    res += data;
                }
                ContentUtil.makeLog("响应json",""+res);
                is.close();
                jo = new JSONObject(res);
            } catch (Exception e) {
                e.printStackTrace();
                closeStream(is);
            }
            return jo;
        }

        @Override
        protected void onPostExecute(JSONObject jo) {
            super.onPostExecute(jo);
            if (null != jo) {
                try {
                    // A missing or non-integer stateCode throws JSONException and ends in the
                    // parse-error branch; otherwise the value is only logged.
                    int stateCode = jo.getInt("stateCode");
                    String ok = jo.getString("ok");
                    ContentUtil.makeLog("stateCode",""+stateCode);
                    // org.json's getString turns a boolean true into the text "true", so either
                    // form counts as success; any other value takes the failure branch.
                    if ("true".equals(ok)) {
                        PayInfoBean bean = new PayInfoBean();
                        JSONObject o = jo.getJSONObject("data");
                        //支付宝的数据
                        bean.setPartner(getString(o, "partner"));
                        bean.setSeller_id(getString(o, "seller_id"));
                        bean.setOut_trade_no(getString(o, "out_trade_no"));
                        bean.setSubject(getString(o, "subject"));
                        bean.setBody(getString(o, "body"));
                        bean.setTotal_fee(getString(o, "total_fee"));
                        bean.setPayment_type(getString(o, "payment_type"));
                        bean.setNotify_url(getString(o, "notify_url"));
                        bean.setService(getString(o, "service"));
                        bean.set_input_charset(getString(o, "_input_charset"));
                        bean.setIt_b_pay(getString(o, "it_b_pay"));
                        bean.setSign_type(getString(o, "sign_type"));
                        bean.setSign(getString(o, "sign"));
                        //微信的数据
                        bean.setAppid(getString(o, "appid"));
                        bean.setPartnerid(getString(o, "partnerid"));
                        bean.setPrepayid(getString(o, "prepayid"));
                        bean.setPackage_value(getString(o, "package_value"));//注意：JSON解析的时候，package_value对应于微信的package
                        dialog.dismiss();
                        callback.isSuccess(true,bean);
                    } else {
                        jo.getString("stateCode");
                        // The server's message is shown as a toast; if it is absent, JSONException
                        // sends control to the parse-error toast instead.
                        String message = jo.getString("message");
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
            } else {
                // Null stands for every background failure, network or parsing, so all of them
                // show the same timeout message.
                dialog.dismiss();
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false,null);
            }
        }
    }

    //支付信息回调接口
    public interface BuyNowDetailPayInfoScuccessCallBack {
        /**
         * bool tells whether payment data arrived; bean is null whenever bool is false.
         */
        public void isSuccess(boolean bool,PayInfoBean bean);
    }
}
