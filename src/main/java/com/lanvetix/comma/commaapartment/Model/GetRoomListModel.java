/*
 * Fetches the records for one room id from the apartment API and hands them to a caller's callback
 * as RoomBean objects. commit builds the request parameters, shows a progress dialog and starts
 * BaseAsyncTask. The task's doInBackground posts the request off the main thread and parses the
 * body into a JSONObject. onPostExecute then runs on the main thread, maps the "data" array,
 * dismisses the dialog and reports the outcome. The task reads uri, params, dialog and callback
 * from the enclosing instance, so commit must set them before execute().
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.RoomBean;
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

public class GetRoomListModel extends BaseControl {

    /**
     * These fields are rewritten by each commit call and read later by BaseAsyncTask; the fields
     * are the only way the request data reaches the task.
     */
    private Context context;
    private Dialog dialog;
    private String uri;
    private List<NameValuePair> params;
    private GetRoomListScuccessCallBack callback;
    public GetRoomListModel(Context context) {
        this.context = context;


    }
    /**
     * Starts one asynchronous lookup. The callback is stored first so that every result branch in
     * onPostExecute can reach it.
     */
    public void commit(String roomid,final GetRoomListScuccessCallBack callback) {
        this.callback = callback;
        uri = "https://api.rental.example/api/apartment/getRoomDetailByRoomId";
        ContentUtil.makeLog("URL", "" + uri);


        params = new ArrayList<>();
        params.add(new BasicNameValuePair("source", "android"));
        params.add(new BasicNameValuePair("roomid", roomid));

        // The list is replaced by whatever MD5Utils.getMD5uri returns, so the request posts that
        // returned list, not just the two pairs added above.
        params = MD5Utils.getMD5uri(params);

        // The dialog is shown before the task starts; each branch of onPostExecute dismisses it.
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();

        new BaseAsyncTask().execute();
    }

    /**
     * On success the result list may be empty, for example when "data" is []. On failure the
     * result is null, so callers must check the flag before using the list.
     */
    public interface GetRoomListScuccessCallBack{
        void isSuccess(boolean isSuccess, ArrayList<RoomBean> result);
    }

    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject>
    {
        /**
         * Kept as a field so onPostExecute can tell whether a response stream was ever opened.
         */
        private InputStream is;

        @Override
        protected JSONObject doInBackground(Void... params)
        {
            JSONObject jo = null;
            try
            {
                // Runs on a background thread. Any exception here, whether from the request, the
                // read or the JSON parse, leaves jo null, and onPostExecute treats that as a
                // network failure.
                HttpEntity he = HttpUtils.getEntity(uri, GetRoomListModel.this.params, HttpUtils.METHOD_POST, context);
                is = he.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String result = "";
                String line = "";
                // Lines are joined with no separator, which drops only whitespace between JSON
                // tokens. An empty body leaves result as "", new JSONObject("") throws, and jo
                // stays null.
                while ((line = reader.readLine()) != null)
                {
                    result += line;
                }
                ContentUtil.makeLog("响应json", "" + result);
                is.close();

                jo = new JSONObject(result);
            } catch (Exception e)
            {
                e.printStackTrace();
                closeStream(is);
            }
            return jo;
        }

        protected void onPostExecute(JSONObject jo)
        {
            super.onPostExecute(jo);

            if (jo != null)
            {
                try
                {
                    // getInt throws JSONException when stateCode is missing or not numeric. That
                    // sends control to the parse-error branch before ok is even read.
                    int stateCode = jo.getInt("stateCode");
                    String ok = jo.getString("ok");
                    ContentUtil.makeLog("stateCode", stateCode + "");
                    // ok is compared as text, so only the value true selects success. Any other
                    // value takes the failure branch and shows the server's message.
                    if ("true".equals(ok))
                    {
                        dialog.dismiss();

                        // Each element of "data" becomes one RoomBean holding eight string fields.
                        // An array of three objects yields a list of three, passed with true.
                        ArrayList<RoomBean> list = new ArrayList<>();
                        JSONArray ja = jo.getJSONArray("data");
                        for(int i=0;i<ja.length();i++){
                            JSONObject jo1 =ja.getJSONObject(i);
                            RoomBean bean1 =new RoomBean();

                            bean1.setId(getString(jo1,"id"));
                            bean1.setRoom_num(getString(jo1,"room_num"));
                            bean1.setWindow_open(getString(jo1,"window_open"));
                            bean1.setSpace(getString(jo1,"space"));
                            bean1.setPrice(getString(jo1, "price"));
                            bean1.setRoomfloor(getString(jo1, "roomfloor"));
                            bean1.setRemarks(getString(jo1, "remarks"));
                            bean1.setRoomname(getString(jo1, "roomname"));


                            list.add(bean1);
                        }

                        callback.isSuccess(true,list);
                    } else
                    {
                        // If message is missing, getString throws here, and the caller gets the
                        // parse-error toast instead of the server's text.
                        String netState = jo.getString("stateCode");
                        String failedmsg = jo.getString("message");
                        dialog.dismiss();

                        ContentUtil.makeToast(context, failedmsg);
                        callback.isSuccess(false,null);
                    }
                } catch (IllegalStateException e)
                {
                    // Both catch blocks dismiss the dialog and report false with a null result.
                    dialog.dismiss();

                    e.printStackTrace();
                    callback.isSuccess(false,null);
                } catch (JSONException e)
                {
                    dialog.dismiss();

                    ContentUtil.makeToast(context, "解析异常");
                    callback.isSuccess(false,null);
                    e.printStackTrace();
                } finally
                {
                    // is is non-null whenever the response content was obtained, so this block
                    // runs after both the success and the failure branches of a parsed reply.
                    if (is != null)
                    {
                        try
                        {
                            is.close();
                            dialog.dismiss();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }  else
            {
                // A null jo means doInBackground failed at some step, including a body that was
                // not valid JSON. The same fixed toast is shown whatever the cause.
                dialog.dismiss();

                ContentUtil.makeToast(context,"网络连接超时");
                callback.isSuccess(false,null);
            }
        }
    }

}
