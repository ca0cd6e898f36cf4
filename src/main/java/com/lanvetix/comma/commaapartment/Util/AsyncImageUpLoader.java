package com.lanvetix.comma.commaapartment.Util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AsyncImageUpLoader {


    private Handler handler;//更新UI线程用的handler


    /**
     * 回调接口，图片上传完成后会得到通知
     */
    public interface isUploadCallback {
        public void imageLoaded(String imagePath, String url);

    }


    private Activity context;


    private ArrayList<ImageLoadTask> tasks;  // 采用List来做一个Task队列
    private boolean isLoop;     // 工作线程是否启动
    private HashMap<String, SoftReference<Bitmap>> caches;  // 图片缓存
    private Thread workThread;
    /**
     *
     * @param context     上传图片时使用的上下文
     * @param callback    上传完成后的回调
     *
     */
    public AsyncImageUpLoader(Activity context, final isUploadCallback callback) {
        this.context = context;
        tasks = new ArrayList<ImageLoadTask>();
        isLoop = true;
        workThread = new Thread() {//上传图片的工作线程
            @SuppressWarnings("resource")
            @Override
            public void run() {
                Log.i("info", "\u5de5\u4f5c\u7ebf\u7a0b\ufffd?\ufffd\ufffd\u8fd0\u884c");
                while (isLoop) {

                    // Uploads start in the order UploadBitmap queued them.
                    while (isLoop && !tasks.isEmpty()) {
                        ImageLoadTask task;
                        // The queue is shared with UploadBitmap on the UI thread; both use this monitor.
                        synchronized (this) {
                            task = tasks.remove(0);//从队列头部获取任务
                        }

                        // localUrl and url from the upload result go to the callback as
                        // imagePath and url.
                        new UploadPicControl().commit(context,task.path.getPath(),task.params, new UploadPicControl.UploadLogoCallBack() {
                            @Override
                            public void isSuccess(boolean success, String url, String localUrl) {
                                callback.imageLoaded(localUrl,url);
                            }
                        });

                    }

                    if (isLoop) {
                        // this is the thread object, the monitor notified by quit() and
                        // UploadBitmap. The queue is checked again under it, so a task added
                        // since the check above is not left waiting.
                        synchronized (this) {
                            try {
                                if (isLoop && tasks.isEmpty()) {
                                    wait();//自行阻塞
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
                Log.i("info", "工作线程结束");
            }
        };
        workThread.start();
    }

    /**
     * 关闭工作线程的方法
     */
    public void quit() {
        // Queued tasks stay in the list; the loop exits before starting the next one.
        isLoop = false;
        synchronized (workThread) {
            try {
                workThread.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public void UploadBitmap(String path, String param, Activity context) {
        File file = new File(path);
        // A missing file only shows a toast and is never queued.
        if (!file.exists()) {
            ContentUtil.makeToast(context, path + "文件不存在");
        } else {
            ImageLoadTask task = new ImageLoadTask();
            task.path = file;
            task.params = param;
            // Tasks match by file only, so the same file queued again with other params is
            // skipped.
            // The queue is read and changed under the worker's monitor.
            synchronized (workThread) {
                if (!tasks.contains(task)) {//判断上传任务表里面是否有该上传任务，有就不添加
                    tasks.add(task);
                    try {
                        workThread.notify();//通知！！！
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }


    private class ImageLoadTask {
        private String url;
        private String params;
        private File path;
        @Override
        public boolean equals(Object o) {
            ImageLoadTask task = (ImageLoadTask) o;
            // Only path counts for equality; url and params are ignored.
            return this.path.equals(task.path);
        }

    }
}
