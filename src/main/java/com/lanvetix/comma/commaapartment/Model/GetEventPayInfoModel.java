/*
 * Places an order for an activity and fetches the payment parameters for it. commit builds a
 * signed POST parameter list, shows a progress dialog and starts BaseAsyncTask. The task downloads
 * and parses the JSON reply on a worker thread. Then, on the UI thread, it copies the fields of
 * "data" into a PayInfoBean and reports it through the callback. The URL, parameter list, dialog
 * and callback are fields of the outer object that commit writes and the task reads, so commit
 * must run before the task. Each ending path dismisses the dialog and calls the callback.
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

/**
 * 活动订单支付信息
 */

public class GetEventPayInfoModel extends BaseControl {

    /**
     * Used for the progress dialog and the toasts, and passed to HttpUtils.getEntity, which runs
     * on the worker thread.
     */
    private Context context;
    private String uri;
    private Dialog dialog;
    private GetEventPayInfoScuccessCallBack callback;
    /**
     * Replaced by the signed list in commit. The task reads this field, not its own varargs
     * parameter of the same name.
     */
    private List<NameValuePair> params;

    public GetEventPayInfoModel(Context context) {
        this.context = context;
    }

    /**
     * All four values go out as POST form fields next to "source". The callback is kept in a field
     * because the result only arrives later, in onPostExecute.
     */
    public void commit(String username, String activityid, String payType, String optionValue, GetEventPayInfoScuccessCallBack callback) {
        this.callback = callback;
        uri = "https://api.example/api/activity/activityOrder";
        ContentUtil.makeLog("URL", "" + uri);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("source", "android"));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("activityid", activityid));
        params.add(new BasicNameValuePair("payType", payType));
        params.add(new BasicNameValuePair("optionValue", optionValue));

        // The list that MD5Utils.getMD5uri returns replaces the unsigned one. Signing must
        // therefore come after every field is added and before the task starts.
        params = MD5Utils.getMD5uri(params);
        // Created and shown on the calling thread before the task starts, and dismissed in
        // onPostExecute. A second commit on the same instance before the first finishes replaces
        // the dialog and callback that the first task later uses.
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();
        new BaseAsyncTask().execute();
    }

    /**
     * Success brings true with a filled bean, and each failure path brings false with null, so
     * callers check the flag before touching the bean.
     */
    public interface GetEventPayInfoScuccessCallBack {
        void isSuccess(boolean isSuccess, PayInfoBean payInfoBean);
    }


    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        private JSONObject jsonResult;
        private JSONObject jsonData;
        private InputStream inputStream;
        private JSONArray jsonArray;

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Runs off the UI thread. HttpUtils returns the response entity for a POST of the
                // signed parameters to uri.
                HttpEntity httpEntity = HttpUtils.getEntity(uri, GetEventPayInfoModel.this.params, HttpUtils.METHOD_POST, context);

                inputStream = httpEntity.getContent();
                // No charset is given, so the platform default applies, which is UTF-8 on Android.
                // readLine drops line breaks, so the lines are joined without them, and the JSON
                // parser does not need them.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                String TheString = "";
                while ((line = reader.readLine()) != null) {
                    TheString += line;
                }
                ContentUtil.makeLog("响应json", "" + TheString);
                inputStream.close();
                // jsonResult stays null unless reading and parsing both succeed, and null is what
                // onPostExecute treats as failure.
                jsonResult = new JSONObject(TheString);

            } catch (Exception e) {
                // Any network, stream or JSON exception lands here. The stream goes to
                // closeStream, and the method returns null.
                e.printStackTrace();
                closeStream(inputStream);
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // A null result means the request, the read or the JSON parse failed. A toast
            // appears, and the callback gets false.
            if (jsonObject != null) {
                try {
                    // If stateCode is missing or not numeric, a JSONException is thrown and the
                    // parse-error branch runs. Otherwise the value is only logged.
                    int stateCode = jsonObject.getInt("stateCode");
                    String isOk = jsonObject.getString("ok");
                    ContentUtil.makeLog("stateCode", "" + stateCode);
                    // getString turns a JSON boolean into text, so both true and "true" pass. Any
                    // other value, such as false, leads to the message branch.
                    if ("true".equals(isOk)) {
                        PayInfoBean payInfoBean = new PayInfoBean();
                        // Every key is read through getString from BaseControl with this object as
                        // the source, so what a missing key yields depends on that helper.
                        jsonData = jsonObject.getJSONObject("data");
                        payInfoBean.setPartner(getString(jsonData, "partner"));
                        payInfoBean.setSeller_id(getString(jsonData, "seller_id"));
                        payInfoBean.setOut_trade_no(getString(jsonData, "out_trade_no"));
                        payInfoBean.setSubject(getString(jsonData, "subject"));
                        payInfoBean.setBody(getString(jsonData, "body"));
                        payInfoBean.setTotal_fee(getString(jsonData, "total_fee"));
                        payInfoBean.setPayment_type(getString(jsonData, "payment_type"));
                        payInfoBean.setNotify_url(getString(jsonData, "notify_url"));
                        payInfoBean.setService(getString(jsonData, "service"));
                        payInfoBean.set_input_charset(getString(jsonData, "_input_charset"));
                        payInfoBean.setIt_b_pay(getString(jsonData, "it_b_pay"));
                        payInfoBean.setSign_type(getString(jsonData, "sign_type"));
                        payInfoBean.setSign(getString(jsonData, "sign"));
                        payInfoBean.setAppid(getString(jsonData, "appid"));
                        payInfoBean.setPartnerid(getString(jsonData, "partnerid"));
                        payInfoBean.setPrepayid(getString(jsonData, "prepayid"));
                        payInfoBean.setPackage_value(getString(jsonData, "package_value"));

                        // Dismissed before the callback, so the spinner is gone by the time the
                        // caller receives the bean.
                        dialog.dismiss();
                        callback.isSuccess(true, payInfoBean);
                    } else {
                        jsonObject.getString("stateCode");
                        // If the message key is missing, a JSONException is thrown and the
                        // parse-error toast appears instead of a server message.
                        String msg = jsonObject.getString("message");
                        dialog.dismiss();
                        ContentUtil.makeToast(context, msg);
                        callback.isSuccess(false, null);
                    }
                } catch (IllegalStateException e) {
                    // No toast on this path; the caller only receives false.
                    dialog.dismiss();
                    e.printStackTrace();
                    callback.isSuccess(false, null);
                } catch (JSONException e) {
                    // Covers a missing key or a wrong type anywhere above, including "data" not
                    // being an object.
                    dialog.dismiss();
                    ContentUtil.makeToast(context, "解析异常");
                    callback.isSuccess(false, null);
                    e.printStackTrace();
                } finally {
                    // Runs after every branch of the try. After a successful read the stream was
                    // already closed in doInBackground, and the dialog is dismissed once more
                    // here.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                            dialog.dismiss();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

            } else {
                dialog.dismiss();
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false, null);

            }
        }
    }


}
