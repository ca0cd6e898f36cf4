/*
 * Uploads one local image file to the server's upload endpoint on an AsyncTask and reports the
 * outcome through UploadLogoCallBack. commit stores the activity, file path, form key and callback
 * in fields, builds a one-field parameter list signed by MD5Utils.getMD5uri, and only then starts
 * BaseAsyncTask, which reads those fields. doInBackground posts through HttpUtils.getEntity and
 * parses the whole reply as JSON, returning null on any exception. onPostExecute turns a null
 * reply, an ok that is not "true", or a parse error into a toast plus isSuccess(false, "", path),
 * and a good reply into isSuccess(true, data.url, path).
 */
package com.lanvetix.comma.commaapartment.Util;

import android.app.Activity;
import android.os.AsyncTask;

import com.lanvetix.comma.commaapartment.Base.BaseControl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 上传单张图片：图片以key为表单名上传，服务器回答图片地址(data.url，不含主机)。
 * 可在非UI线程调用(AsyncImageUpLoader)，所以不显示进度框；回调在UI线程。
 */
public class UploadPicControl extends BaseControl {
    /**
     * Set by commit and read later by the task, first on its background thread and then in
     * onPostExecute.
     */
    private Activity context;
    private String uri;
    private String path;
    private String key;
    private List<NameValuePair> params;
    private UploadLogoCallBack callback;

    public void commit(Activity context, String path, String key, UploadLogoCallBack callback) {
        this.context = context;
        this.path = path;
        this.key = key;
        this.callback = callback;
        uri = "https://api.service.example/api/common/uploadImage";
        ContentUtil.makeLog("URL", uri + "");
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source", "android"));
        // params is replaced by what getMD5uri returns, so the signed list, not the one built just
        // above, is what gets posted.
        params = MD5Utils.getMD5uri(params);
        // Must stay after the assignments above, since the task reads every one of these fields.
        new BaseAsyncTask().execute();
    }

    /**
     * url：服务器上的图片地址；localUrl：上传的本地文件
     */
    public interface UploadLogoCallBack {
        /**
         * url is "" on every failure; localUrl is always the path that was passed to commit.
         */
        void isSuccess(boolean success, String url, String localUrl);
    }

    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // key names the form part the file goes in; path is the local file that is sent.
                HttpEntity entity = HttpUtils.getEntity(key, uri, params, HttpUtils.METHOD_POST, path, context);
                InputStream is = entity.getContent();
                BufferedReader read = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String in = "";
                String line;
                // Lines are joined without their line breaks before the text is parsed as JSON.
                while ((line = read.readLine()) != null) {
                    in += line;
                }
                is.close();
                ContentUtil.makeLog("响应json", in);
                return new JSONObject(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // null stands for any failure here (request, reading or JSON parsing), and
            // onPostExecute reports it as a failed upload.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jo) {
            super.onPostExecute(jo);
            if (jo == null) {
                ContentUtil.makeToast(context, "图片上传失败");
                callback.isSuccess(false, "", path);
                return;
            }
            try {
                // A missing data object makes getJSONObject throw, which lands in the catch below
                // and is reported as a parse error.
                if ("true".equals(jo.getString("ok"))) {
                    String url = getString(jo.getJSONObject("data"), "url");
                    callback.isSuccess(true, url, path);
                } else {
                    ContentUtil.makeToast(context, jo.getString("message"));
                    callback.isSuccess(false, "", path);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ContentUtil.makeToast(context, "解析异常");
                callback.isSuccess(false, "", path);
            }
        }
    }
}
