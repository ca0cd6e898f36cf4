/*
 * Asks the server about the Android version passed in and reports its answer through a callback.
 * commit builds the request parameters, runs them through MD5Utils, shows a progress dialog and
 * starts BaseAsyncTask. The task's background step posts the parameters and parses the body into a
 * JSONObject. onPostExecute then runs on the UI thread, reads that object, dismisses the dialog
 * and calls the callback. uri, params, dialog and callback are fields the running task reads, so a
 * second commit before the callback fires replaces the dialog and callback the earlier task will
 * use.
 */
package com.lanvetix.comma.commaapartment.Model;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;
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

public class CheckVersionModel extends BaseControl {
    private CheckVersionScuccessCallBack callback;
    private List<NameValuePair> params;
    private String uri;
    private Dialog dialog;
    private Activity context;

    public CheckVersionModel(Activity context){
        this.context=context;
    }
    /**
     * Call from the UI thread, since it shows a dialog and AsyncTask.execute is started here;
     * every branch of onPostExecute dismisses that dialog.
     */
    public void commit(String version,CheckVersionScuccessCallBack callback){
        this.callback=callback;
        uri= "https://api.service.example/api/common/getVersion";
        ContentUtil.makeLog("URL", "" + uri);
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source", "android"));
        params.add(new BasicNameValuePair("version", version));
        // The list is replaced by whatever getMD5uri returns, so the posted parameters are that
        // result rather than only the two pairs added above.
        params=MD5Utils.getMD5uri(params);
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();
        new BaseAsyncTask().execute();
    }
    /**
     * On failure every argument after the flag is null; on success the four strings come from the
     * reply's data object, passed as url, version, status, isMustUpdate.
     */
    public interface CheckVersionScuccessCallBack {
        public void isSuccess(boolean isSuccess,String url,String version,String status,String isMustUpdate);
    }
    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        private InputStream is;
        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                HttpEntity entity = HttpUtils.getEntity(uri,
                        CheckVersionModel.this.params, HttpUtils.METHOD_POST, context);
                is = entity.getContent();
                BufferedReader read = new BufferedReader(new InputStreamReader(
                        is));
                String jsonStr = "", str = null;
                // readLine drops line terminators, so lines are joined with nothing between them:
                // a body of two lines, {"ok":true, and }, becomes {"ok":true}. It still parses
                // because JSON ignores whitespace between tokens.
                while ((str = read.readLine()) != null) {
                    jsonStr += str;
                }
                ContentUtil.makeLog("响应json", "" + jsonStr);
                is.close();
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
                        int stateCode=jo.getInt("stateCode");
                        String isOK=jo.getString("ok");
                        ContentUtil.makeLog("stateCode", "" + stateCode);
                        // getString coerces the value, so both a JSON boolean true and the string
                        // "true" pass; anything else, "TRUE" included, takes the failure branch.
                        if ("true".equals(isOK)) {
                            JSONObject jo1=jo.getJSONObject("data");
                            String stat=getString(jo1,"status");
                            String version=getString(jo1,"version");
                            String url=getString(jo1,"url");
                            String isMustUpdate=getString(jo1,"isMustUpdate");
                            dialog.dismiss();
                            callback.isSuccess(true,url,version,stat,isMustUpdate);
                        }else{
                            jo.getString("stateCode");
                            // A reply with no message key throws here and ends in the parse-error
                            // toast instead of the server's text.
                            msg=jo.getString("message");
                            dialog.dismiss();
                            ContentUtil.makeToast(context, msg);
                            callback.isSuccess(false, null, null, null, null);
                        }
                } catch (IllegalStateException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                    callback.isSuccess(false, null, null, null, null);
                }catch (JSONException e) {
                    dialog.dismiss();
                    ContentUtil.makeToast(context, "解析异常");
                    callback.isSuccess(false, null, null, null, null);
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
                // null comes only from doInBackground's catch, so any request, read or parse
                // failure shows this fixed message, not only a timeout.
                dialog.dismiss();
                ContentUtil.makeToast(context,"网络连接超时");
                callback.isSuccess(false, null, null, null, null);
            }
        }
    }
}
