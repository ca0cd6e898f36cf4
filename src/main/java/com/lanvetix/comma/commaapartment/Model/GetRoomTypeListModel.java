/*
 * Loads the room types of one apartment id from the apartment API and delivers them to a caller's
 * callback as RoomTypeBean objects, each with its own image URL list. commit fills the shared
 * fields: uri, the signed parameters, the dialog and the callback. It then starts BaseAsyncTask,
 * whose doInBackground posts the request and parses the body on a background thread. onPostExecute
 * runs on the main thread and walks the "data" array, including each element's nested "imgurllist"
 * array. It dismisses the dialog and reports success with the list, or failure with null. Because
 * the task reads the enclosing instance's fields, commit sets them all before execute().
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
import com.lanvetix.comma.commaapartment.Bean.RoomTypeBean;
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

public class GetRoomTypeListModel extends BaseControl {

    /**
     * Set anew by each commit call and read by BaseAsyncTask when it runs.
     */
    private Context context;
    private Dialog dialog;
    private String uri;
    private List<NameValuePair> params;
    private GetRoomTypeScuccessCallBack callback;
    public GetRoomTypeListModel(Context context) {
        this.context = context;

    }
    /**
     * The id is sent as the "id" parameter. The callback is kept in a field because the result
     * arrives later, on the main thread.
     */
    public void commit(String id,final GetRoomTypeScuccessCallBack callback) {
        this.callback = callback;
        uri = "https://api.rental.example/api/apartment/getRoomByApartmentId";
        ContentUtil.makeLog("URL", "" + uri);

        params = new ArrayList<>();
        params.add(new BasicNameValuePair("source", "android"));
        params.add(new BasicNameValuePair("id", id));

        // The posted parameters are the list returned by MD5Utils.getMD5uri, which replaces the
        // two pairs built above.
        params = MD5Utils.getMD5uri(params);

        // The dialog shown here is dismissed in every branch of onPostExecute.
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();

        new BaseAsyncTask().execute();
    }

    /**
     * isSuccess is true with a possibly empty list, or false with null.
     */
    public interface GetRoomTypeScuccessCallBack{
        void isSuccess(boolean isSuccess, ArrayList<RoomTypeBean> result);
    }

    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject>
    {
        /**
         * A field, not a local, so onPostExecute can check whether a response stream was opened.
         */
        private InputStream is;

        @Override
        protected JSONObject doInBackground(Void... params)
        {
            JSONObject jo = null;
            try
            {
                // Any exception from the request, the read or the parse is caught below and leaves
                // jo null.
                HttpEntity he = HttpUtils.getEntity(uri, GetRoomTypeListModel.this.params, HttpUtils.METHOD_POST, context);
                is = he.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String result = "";
                String line = "";
                // Lines are concatenated without separators, which removes only whitespace between
                // JSON tokens. An empty reply gives "", which fails to parse and yields null.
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
                    // A missing or non-numeric stateCode throws JSONException, so the parse-error
                    // branch runs even if ok is true.
                    int stateCode = jo.getInt("stateCode");
                    String ok = jo.getString("ok");
                    ContentUtil.makeLog("stateCode", stateCode + "");
                    // Only the text true counts as success. Other values show the server's message
                    // and report false.
                    if ("true".equals(ok))
                    {
                        dialog.dismiss();

                        ArrayList<RoomTypeBean> list = new ArrayList<>();
                        JSONArray ja = jo.getJSONArray("data");
                        // An empty "data" array skips the loop, and the caller receives true with
                        // an empty list.
                        for(int i=0;i<ja.length();i++){
                            JSONObject jo1 =ja.getJSONObject(i);
                            RoomTypeBean bean1 =new RoomTypeBean();

                            bean1.setId(getString(jo1,"id"));
                            bean1.setRoomname(getString(jo1,"roomname"));
                            bean1.setRoomnum(getString(jo1,"roomnum"));
                            bean1.setPrice(getString(jo1,"price"));
                            bean1.setComplement(getString(jo1,"complement"));
                            bean1.setConfig(getString(jo1, "config"));
                            bean1.setListimg(getString(jo1, "listimg"));
                            bean1.setMinspace(getString(jo1, "minspace"));


                            ArrayList<String> pics = new ArrayList<>();
                            // getJSONArray throws when "imgurllist" is absent. For example, if the
                            // second of three room types lacks it, the whole list is dropped and
                            // the caller gets false with no items.
                            JSONArray ja1 = jo1.getJSONArray("imgurllist");
                            // Each image entry contributes its "imgurl" value in array order, so
                            // pics keeps the server's ordering.
                            for(int j=0;j<ja1.length();j++){
                                JSONObject jo3 = ja1.getJSONObject(j);
                                String picurl = getString(jo3,"imgurl");
                                pics.add(picurl);
                            }
                            bean1.setPics(pics);



                            list.add(bean1);
                        }

                        callback.isSuccess(true,list);
                    } else
                    {
                        String netState = jo.getString("stateCode");
                        // A reply with no message throws JSONException here, so the parse-error
                        // toast replaces the server text.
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
                    // is is non-null once the response content was obtained, so this block runs
                    // after the success and failure branches alike.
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
                // jo is null whenever doInBackground failed at any step, including unparsable
                // JSON; the fixed toast is the same for every cause.
                dialog.dismiss();

                ContentUtil.makeToast(context,"网络连接超时");
                callback.isSuccess(false,null);
            }
        }
    }

}
