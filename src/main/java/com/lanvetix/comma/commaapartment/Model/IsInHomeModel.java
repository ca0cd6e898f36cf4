/*
 * Requests the check-in order record for a username and maps the room, price, term, date and
 * tenant fields of the reply's data object into a UserInfoBean. commit signs the POST parameters,
 * shows a progress dialog and starts a BaseAsyncTask. The task reads the body as JSON off the UI
 * thread. onPostExecute checks stateCode and ok, builds the bean or shows the server message, and
 * calls back. Request state lives in instance fields that the task reads later, so each instance
 * handles one request at a time.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.UserInfoBean;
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
 * 进行中的订单详情
 */
public class IsInHomeModel extends BaseControl {

    private String uri;
    /**
     * Also named like the varargs parameter of doInBackground, which is why the task refers to it
     * as IsInHomeModel.this.params.
     */
    private List<NameValuePair> params;
    private Activity context;
    private Dialog dialog;

    public IsInHomeModel(Activity context) {
        this.context = context;
    }

    /**
     * Invoked on the UI thread. true is always paired with a bean built from data, false always
     * with null, also when no response could be read or parsed.
     */
    public interface IsInHomeModelScuccessCallBack {
        void isSuccess(boolean success, UserInfoBean infoBean);
    }

    /**
     * Overwritten by every commit; a second commit before the first task finishes makes the first
     * result go to the new callback and dismiss the new dialog.
     */
    private IsInHomeModelScuccessCallBack callback;

    public void commit(String username, IsInHomeModelScuccessCallBack callback) {
        this.callback = callback;
        uri = "https://app.apartment-api.example/api/orderMessage/checkIn";
        ContentUtil.makeLog("URL", uri + "");
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source", "android"));
        // username is the only caller-supplied value; source is fixed before signing.
        params.add(new BasicNameValuePair("username", username));
        // Signing runs after all pairs are added, so a pair added after this line would be sent
        // but not covered by getMD5uri.
        params = MD5Utils.getMD5uri(params);
        dialog = CustomProgressDialog.createDialog(context);
        // Shown on the calling thread before execute, which AsyncTask requires to be the UI
        // thread.
        dialog.show();
        new BaseAsyncTask().execute();
    }

    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Held on the task so the catch path can close it when reading or parsing fails midway.
         */
        private InputStream is;

        // 实际的请求操作
        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // A failure anywhere in this block, including a body that is not a JSON object, is
                // caught and turned into a null result instead of reaching the UI thread.
                HttpEntity entity = HttpUtils.getEntity(uri, IsInHomeModel.this.params,
                        HttpUtils.METHOD_POST, context);
                is = entity.getContent();
                BufferedReader read = new BufferedReader(new InputStreamReader(
                        is));
                String line, json = "";
                // Lines are joined without their terminators; a two-line body such as
                // {"ok":\n"true"} becomes {"ok":"true"} before parsing.
                while ((line = read.readLine()) != null) {
                    json = json + line;
                }
                ContentUtil.makeLog("响应json", json + "");
                is.close();
                // 把json给对方返回
                return new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
                closeStream(is);
            }
            return null;

        }

        @Override
        protected void onPostExecute(JSONObject jo) {
            super.onPostExecute(jo);
            if (jo != null) {
                try {
                    // Read before ok, so a reply without a numeric stateCode fails as a parse
                    // error even when ok is true.
                    int status = jo.getInt("stateCode");
                    String isOK = jo.getString("ok");
                    ContentUtil.makeLog("stateCode", status + "");
                    // The string comparison also accepts a JSON boolean true, because getString
                    // converts it to "true"; any other value shows the server message.
                    if ("true".equals(isOK)) {
                        dialog.dismiss();

                        UserInfoBean bean = new UserInfoBean();
                        // Every field below is read from this one data object; if data is absent,
                        // JSONException sends the flow to the parse-error branch.
                        JSONObject jo1 = jo.getJSONObject("data");
                        bean.setRoom_id(getString(jo1,"room_id"));
                        bean.setPrice(getString(jo1,"price"));
                        bean.setRoom_num(getString(jo1,"room_num"));
                        bean.setDeposit(getString(jo1,"deposit"));
                        bean.setMobile(getString(jo1,"mobile"));
                        bean.setRoomorderon(getString(jo1,"roomorderon"));
                        bean.setId_card(getString(jo1,"id_card"));
                        bean.setOrder_type(getString(jo1,"order_type"));


                        // The keys are used exactly as spelled, including apatment_id, and each
                        // goes to the setter of the same shape.
                        bean.setIsCheckin(getString(jo1, "isCheckin"));
                        bean.setRoom_detail_id(getString(jo1, "room_detail_id"));
                        bean.setApatment_id(getString(jo1, "apatment_id"));
                        bean.setPay_way_id(getString(jo1, "pay_way_id"));
                        bean.setPay_type_id(getString(jo1, "pay_type_id"));
                        bean.setTerm_month(getString(jo1, "term_month"));
                        bean.setTerm_price(getString(jo1, "term_price"));
                        bean.setManage_price(getString(jo1, "manage_price"));
                        bean.setIn_date(getString(jo1, "in_date"));
                        bean.setUser_name(getString(jo1, "user_name"));
                        bean.setAdddate(getString(jo1, "adddate"));
                        bean.setSpace(getString(jo1, "space"));
                        bean.setStatus(getString(jo1, "status"));
                        bean.setId(getString(jo1, "id"));
                        bean.setApartmentname(getString(jo1, "apartmentname"));
                        bean.setRoomname(getString(jo1, "roomname"));
                        bean.setEnd_date(getString(jo1, "end_date"));
                        bean.setOrderdetailid(getString(jo1, "orderdetailid"));
                        bean.setTotal_people(getString(jo1, "total_people"));
                        bean.setTruename(getString(jo1, "truename"));
                        callback.isSuccess(true, bean);

                    } else {
                        // The server's message text is shown as the toast on this path.
                        jo.getString("stateCode");
                        String msg = jo.getString("message");
                        // 提示错误信息
                        dialog.dismiss();
                        ContentUtil.makeToast(context, msg);
                        callback.isSuccess(false, null);
                    }

                } catch (IllegalStateException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                    callback.isSuccess(false, null);
                } catch (JSONException e) {
                    dialog.dismiss();
                    ContentUtil.makeToast(context, "解析异常");
                    callback.isSuccess(false, null);
                    e.printStackTrace();
                } finally {
                    // Runs after every branch while jo is non-null, closing the stream and
                    // dismissing the dialog once more.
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
                // Reached when doInBackground returned null, whatever the cause, and reported as a
                // timeout.
                dialog.dismiss();
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false, null);
            }

        }
    }
}
