/*
 * Fetches the payment options for a room, keyed by room_detail_id, and returns them as a list of
 * PayTypeBean. commit fills the parameter list, shows a progress dialog and runs BaseAsyncTask.
 * Its background half returns the response as a JSONObject, or null on any exception. Its
 * main-thread half dismisses the dialog, turns each element of the "data" array into a bean in
 * server order and passes the list to the callback. Failures show a toast and call back with false
 * and null.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.PayTypeBean;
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

public class GetPayTypeModel extends BaseControl {
    private Context context;
    private String uri;
    private List<NameValuePair> params;
    private Dialog dialog;
    private GetPayTypeisScuccessCallBack callback;

    public GetPayTypeModel(Context context){
        this.context = context;
    }

    public void commit(String room_detail_id, GetPayTypeisScuccessCallBack callback){
        this.callback = callback;
        uri = "https://api.apartment.example/api/user/rent/payway";
        ContentUtil.makeLog("URL",uri+"");
        params = new ArrayList<>();
        // All pairs must be in the list before getMD5uri runs, because its returned list is what
        // the request uses.
        params.add(new BasicNameValuePair("source","android"));
        params.add(new BasicNameValuePair("room_detail_id",room_detail_id));
        params = MD5Utils.getMD5uri(params);
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();
        // The task reads uri, params and callback from this model's fields, so these assignments
        // must come before execute.
        new BaseAsyncTask().execute();
    }
    /**
     * An inner class: it uses the outer model's fields rather than its own copies.
     */
    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        private InputStream is;
        @Override
        protected JSONObject doInBackground(Void... arg0) {
            try {
                /**
                 * 获取返回实体
                 */
                HttpEntity entity = HttpUtils.getEntity(uri, params,HttpUtils.METHOD_POST, context);
                is = entity.getContent();
                BufferedReader read=new BufferedReader(new InputStreamReader(is));
                String res="";
                String line="";
                while((line=read.readLine())!=null)
                {
                    // readLine removes line endings, so the joined string has none; for JSON this
                    // only drops whitespace between tokens.
                    res+=line;
                }
                ContentUtil.makeLog("响应json", "" + res);
                is.close();
                // A body that is not a JSON object makes this throw, and the method returns null
                // instead.
                return new JSONObject(res);
            } catch (Exception e) {
                e.printStackTrace();
                // If the request itself failed, is may be null when passed here.
                closeStream(is);
            }
            return null;
        }
        @Override
        protected void onPostExecute(JSONObject jo) {
            super.onPostExecute(jo);
            if(jo!=null){
                try {
                    // A stateCode that is missing or not an int causes a JSONException, so the
                    // parse-error toast appears even if ok is true.
                    int status = jo.getInt("stateCode");
                    String isOK = jo.getString("ok");
                    ContentUtil.makeLog("stateCode", "" + status);
                    // Android's getString turns a boolean true into "true", so either form counts
                    // as success.
                    if ("true".equals(isOK)) {
                        dialog.dismiss();
                        // "data" must be a JSON array here; an object or a missing key throws
                        // JSONException, and the dialog has already been dismissed.
                        JSONArray ja = jo.getJSONArray("data");
                        ArrayList<PayTypeBean> beanList = new ArrayList<>();
                        // An empty array yields an empty list that is still reported with true,
                        // and the order of elements is kept: element 0 becomes beanList.get(0).
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo1 = ja.getJSONObject(i);
                            PayTypeBean pb = new PayTypeBean();
                            pb.setId(getString(jo1, "id"));
                            pb.setTitle(getString(jo1, "title"));
                            pb.setMin_term(getString(jo1, "min_term"));
                            pb.setMan_price(getString(jo1, "man_price"));
                            pb.setTerm_price(getString(jo1, "term_price"));
                            pb.setMin_month(getString(jo1, "min_month"));
                            beanList.add(pb);
                        }
                        callback.isSuccess(true, beanList);
                    } else {
                        String stateCode = jo.getString("stateCode");
                        String message = jo.getString("message");
                        dialog.dismiss();
                        // Shows the server's message; if the "message" key is absent,
                        // JSONException is thrown and the parse-error toast is shown instead.
                        ContentUtil.makeToast(context, message);
                        callback.isSuccess(false, null);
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
                    // Re-closes the stream that doInBackground already closed, and dismisses the
                    // dialog again, which has no effect once it is dismissed.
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
                // A toast, and the callback gets false.
                dialog.dismiss();
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false,null);
            }
        }
    }
    /**
     * ok true comes with the list, which may be empty, and ok false with null.
     */
    public interface GetPayTypeisScuccessCallBack{
        void isSuccess(boolean ok,ArrayList<PayTypeBean> beanList);
    }
}
