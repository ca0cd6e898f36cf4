/*
 * Fetches one apartment's details by id with a POST request and hands them back through a
 * callback. commit fills the shared fields (callback, uri, params, dialog), shows a progress
 * dialog and starts BaseAsyncTask. Its doInBackground reads the response body into a JSONObject,
 * and its onPostExecute, on the UI thread, maps data.objApartMent onto a HotelDetailBean and
 * data.imgURLList onto a list of image URLs. No response, a false ok flag or a parse error each
 * report false with a null bean and list. The task reads the fields that commit sets, so a second
 * commit on the same instance replaces them for a task that is still running.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.HotelDetailBean;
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

public class GetHotelDetailModel extends BaseControl{

    /**
     * Kept for the dialog, the toasts and the HTTP call, all of which happen after commit returns.
     */
    private Context context;
    private GetHotelDetailScuccessCallBack callback;
    private String uri;
    private List<NameValuePair> params;
    private Dialog dialog;
    /**
     * Reused for each imgURLList entry in the loop; after a full parse it holds the last entry.
     */
    private JSONObject jo2;
    /**
     * Called from onPostExecute; every false result comes with a null bean and a null list.
     */
    public interface GetHotelDetailScuccessCallBack{
        void isSuccess(boolean isSuccess, HotelDetailBean bean, ArrayList<String> list);
    }
    public GetHotelDetailModel(Context context) {
        this.context = context;
    }

    /**
     * Must run on the UI thread because it shows a dialog and starts an AsyncTask; oid is sent as
     * the id parameter.
     */
    public void commit(String oid, GetHotelDetailScuccessCallBack callback){

        this.callback = callback;

        uri = "https://app.apartment-service.example/api/apartment/getApartmentById";
        ContentUtil.makeLog("URL", uri + "");

        params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("id", oid));
        params.add(new BasicNameValuePair("source", "android"));
        // The list returned by MD5Utils.getMD5uri replaces params, so the task posts that list
        // rather than only the two pairs added above.
        params = MD5Utils.getMD5uri(params);
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();
        new BaseAsyncTask().execute();
    }
    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Set in doInBackground and checked again in the finally block of onPostExecute.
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
                // readLine drops line breaks, so the body is joined without them, which JSON
                // whitespace between tokens tolerates.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                data = sb.toString();
                ContentUtil.makeLog("响应json", data);

                is.close();
                return new JSONObject(data);

            } catch (Exception e) {
                e.printStackTrace();
                closeStream(is);
                return null;
            }

        }

        @Override
        protected void onPostExecute(JSONObject jo) {
            super.onPostExecute(jo);
            // Runs on the UI thread; null means the background step failed.
            if(jo != null){
                try{
                    // A missing or non-numeric stateCode throws JSONException and lands in the
                    // parse-error branch; otherwise the value is only logged.
                    int state = jo.getInt("stateCode");
                    String sucess = jo.getString("ok");
                    ContentUtil.makeLog("stateCode", state + "");
                    // Success depends on the ok field read as text, not on stateCode.
                    if("true".equals(sucess)){
                        dialog.dismiss();
                        // Expects data.objApartMent for the fields and data.imgURLList for images;
                        // for example [{imgurl:a},{imgurl:b}] gives the list [a, b].
                        JSONObject jo1 = jo.getJSONObject("data").getJSONObject("objApartMent");
                        HotelDetailBean bean = new HotelDetailBean();
                        bean.setCOMPLEMENT(getString(jo1, "COMPLEMENT"));
                        bean.setID(getString(jo1,"ID"));
                        bean.setCD(getString(jo1, "CD"));
                        bean.setPRICE(getString(jo1, "PRICE"));
                        bean.setAPARTMENTNAME(getString(jo1, "APARTMENTNAME"));
                        bean.setCONTACT(getString(jo1, "CONTACT"));
                        bean.setPHONE(getString(jo1, "PHONE"));
                        bean.setADDRESS(getString(jo1, "ADDRESS"));
                        bean.setCoordinateX(getString(jo1, "coordinateX"));
                        bean.setCoordinateY(getString(jo1, "coordinateY"));
                        bean.setTRAFFIC(getString(jo1, "TRAFFIC"));
                        bean.setLISTIMG(getString(jo1, "LISTIMG"));
                        bean.setQu(getString(jo1, "qu"));
                        bean.setShi(getString(jo1, "shi"));
                        bean.setISOPEN(getString(jo1, "ISOPEN"));
                        bean.setCOMPLEMENT(getString(jo1, "COMPLEMENT"));
                        bean.setCONTENT(getString(jo1, "CONTENT"));
                        bean.setAPPCONTENT(getString(jo1, "APPCONTENT"));
                        bean.setAppurl(getString(jo1, "appurl"));

                        ArrayList<String> slist = new ArrayList<>();
                        JSONArray ja = jo.getJSONObject("data").getJSONArray("imgURLList");
                        for(int i = 0; i < ja.length(); i ++){
                            jo2 = ja.getJSONObject(i);
                            String str = getString(jo2,"imgurl");
                            slist.add(str);
                        }
                        // The last step of the success path, so a parse error anywhere above
                        // reports false instead of true.
                        callback.isSuccess(true,bean,slist);
                    }else{
                        jo.getString("stateCode");
                        // If message is missing, JSONException is thrown here and the parse-error
                        // toast is shown instead.
                        String msg = jo.getString("message");
                        dialog.dismiss();
                        ContentUtil.makeToast(context, msg);
                        callback.isSuccess(false, null,null);

                    }
                }catch (IllegalStateException e){
                    dialog.dismiss();
                    e.printStackTrace();
                    callback.isSuccess(false, null,null);
                } catch (JSONException e) {
                    dialog.dismiss();
                    ContentUtil.makeToast(context, "解析异常");
                    callback.isSuccess(false, null,null);
                    e.printStackTrace();
                }finally {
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
                dialog.dismiss();
                ContentUtil.makeToast(context, "网络连接超时");
                callback.isSuccess(false, null,null);
            }

        }

    }


}
