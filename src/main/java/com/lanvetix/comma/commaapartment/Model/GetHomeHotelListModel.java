/*
 * Loads the apartment list for a city. commit signs the source marker and the city name, shows a
 * progress dialog and starts BaseAsyncTask. The task posts to the apartment endpoint and parses
 * the reply off the UI thread. Back on the UI thread, each element of "data" becomes a HotelBean,
 * and the list goes to the callback. The request state lives in outer fields that commit fills
 * before execute and the task reads afterwards. Each ending path dismisses the dialog and calls
 * the callback.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.HotelBean;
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
 * 首页酒店列表
 */

public class GetHomeHotelListModel extends BaseControl {

    /**
     * An Activity, which the progress dialog, the toasts and HttpUtils.getEntity all use.
     */
    private Activity context;
    private String uri;
    private Dialog dialog;
    private GetHomeHotelListScuccessCallBack callback;
    /**
     * After commit this holds the signed list. The task reads it through
     * GetHomeHotelListModel.this because its own parameter shadows the name.
     */
    private List<NameValuePair> params;

    public GetHomeHotelListModel(Activity context) {
        this.context = context;
    }

    /**
     * cityName is sent as a form field next to "source". The callback waits in a field until
     * onPostExecute.
     */
    public void commit(String cityName, GetHomeHotelListScuccessCallBack callback) {
        this.callback = callback;
        uri = "https://api.example/api/apartment/getPageApartment";
        ContentUtil.makeLog("URL", "" + uri);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("source", "android"));
        params.add(new BasicNameValuePair("cityName", cityName));
        // Runs after both fields are added; the signed list returned replaces the unsigned one.
        params = MD5Utils.getMD5uri(params);
        // The dialog stays up from here until onPostExecute. A repeated commit before then swaps
        // the dialog and callback that the earlier task will use.
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();
        new BaseAsyncTask().execute();
    }

    public interface GetHomeHotelListScuccessCallBack {
        /**
         * A true flag comes with a list, possibly empty; a false flag comes with null.
         */
        void isSuccess(boolean isSuccess, ArrayList<HotelBean> hotelBeanList);
    }


    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        private InputStream inputStream;

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;
            try {
                // Executes on the worker thread and returns the entity for a POST of the signed
                // parameters.
                HttpEntity httpEntity = HttpUtils.getEntity(uri, GetHomeHotelListModel.this.params, HttpUtils.METHOD_POST, context);

                inputStream = httpEntity.getContent();
                // Decodes with the default charset, UTF-8 on Android. Lines are concatenated
                // without their breaks.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                String TheString = "";
                while ((line = reader.readLine()) != null) {
                    TheString += line;
                }
                ContentUtil.makeLog("响应json", "" + TheString);
                inputStream.close();
                // jsonObject is set only if the whole body parses as a JSON object; otherwise it
                // stays null.
                jsonObject = new JSONObject(TheString);

            } catch (Exception e) {
                // Catches network, stream and JSON errors alike. Each one ends with a null return.
                e.printStackTrace();
                closeStream(inputStream);
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Null means the request, the read or the parse failed. The user sees only the timeout
            // toast, and the callback gets false.
            if (jsonObject != null) {
                try {
                    // A missing or non-numeric stateCode raises JSONException and ends in the
                    // parse-error toast. The value is otherwise only logged.
                    int stateCode = jsonObject.getInt("stateCode");
                    String isOk = jsonObject.getString("ok");
                    ContentUtil.makeLog("stateCode", "" + stateCode);
                    // Because getString coerces values to text, a boolean true also matches here.
                    if ("true".equals(isOk)) {
                        // The spinner closes before parsing. A later JSONException still reaches
                        // the callback with false, and the partial list is discarded.
                        dialog.dismiss();
                        ArrayList<HotelBean> list = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject jsonObject1;
                        HotelBean hotelBean;
                        // One bean per array element, in array order. For example, an array of two
                        // yields a two-item list, and an empty array yields an empty list reported
                        // with true.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject1 = jsonArray.getJSONObject(i);
                            hotelBean = new HotelBean();
                            // Every field is read through BaseControl's getString with this
                            // element as the source.
                            hotelBean.setCOMPLEMENT(getString(jsonObject1, "COMPLEMENT"));
                            hotelBean.setId(getString(jsonObject1, "id"));
                            hotelBean.setPRICE(getString(jsonObject1, "PRICE"));
                            hotelBean.setAPARTMENTNAME(getString(jsonObject1, "APARTMENTNAME"));
                            hotelBean.setADDRESS(getString(jsonObject1, "ADDRESS"));
                            hotelBean.setImg(getString(jsonObject1, "img"));
                            hotelBean.setQu(getString(jsonObject1, "qu"));
                            hotelBean.setISOPEN(getString(jsonObject1, "ISOPEN"));
                            hotelBean.setShi(getString(jsonObject1, "shi"));
                            hotelBean.setCd(getString(jsonObject1, "cd"));
                            list.add(hotelBean);
                        }
                        callback.isSuccess(true, list);
                    } else {
                        jsonObject.getString("stateCode");
                        // If the message key is missing, a JSONException is thrown and the
                        // parse-error path runs.
                        String msg = jsonObject.getString("message");
                        dialog.dismiss();
                        ContentUtil.makeToast(context, msg);
                        callback.isSuccess(false, null);
                    }
                } catch (IllegalStateException e) {
                    // Reported to the caller as false, without a toast.
                    dialog.dismiss();
                    e.printStackTrace();
                    callback.isSuccess(false, null);
                } catch (JSONException e) {
                    // Covers a missing "data" array, non-object elements or any other key or type
                    // mismatch above.
                    dialog.dismiss();
                    ContentUtil.makeToast(context, "解析异常");
                    callback.isSuccess(false, null);
                    e.printStackTrace();
                } finally {
                    // Runs after every branch. The stream was already closed in doInBackground
                    // after a successful read, and the dialog is dismissed again.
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
