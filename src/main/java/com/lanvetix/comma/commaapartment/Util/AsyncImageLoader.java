package com.lanvetix.comma.commaapartment.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 
 * 网络图片异步加载类
 * 
 */
public class AsyncImageLoader {

	/**
	 * 回调接口，用户等图片加载完成后会得到通知
	 * 
	 */
	public interface AsyncImageLoaderCallback {
		public void imageLoaded(String imageUrl, Bitmap bitmap);
	}

	private Context context;
	private Thread workThread;
	private Handler handler;// 更新UI线程用的handler
	private ArrayList<ImageLoadTask> tasks; // 采用List来做一个Task队列
	private boolean isLoop; // 工作线程是否启动
	private HashMap<String, SoftReference<Bitmap>> caches; // 图片缓存
	private int bmWidth, bmHeight;

	/**
	 *  
	 * @param context
	 *            要传入上下文才能获取SD卡路径
	 * @param callback
	 *            接口
	 */
	public AsyncImageLoader(Context context,
			final AsyncImageLoaderCallback callback) {
		this.context = context;
		// Handler() binds to the constructing thread's Looper, so build this loader on the UI
		// thread; imageLoaded then runs there.
		handler = new Handler() {// 新建与UI线程相关联的handler，通知UI更新
			@Override
			public void handleMessage(Message msg) {
				ImageLoadTask task = (ImageLoadTask) msg.obj;
				callback.imageLoaded(task.path + "", task.bitmap);
			}
		};
		tasks = new ArrayList<ImageLoadTask>();
		isLoop = true;
		caches = new HashMap<String, SoftReference<Bitmap>>();

		// Downloads run one at a time, in the order loadBitmap queued them.
		workThread = new Thread() {// 下载图片的工作线程
			@SuppressWarnings("resource")
			@Override
			public void run() {
				Log.i("info", "\u5de5\u4f5c\u7ebf\u7a0b\ufffd?\ufffd\ufffd\u8fd0\u884c");
				while (isLoop) {
					// isLoop is checked again per task, so quit() stops the queue after the
					// current download.
					while (isLoop && !tasks.isEmpty()) {
						ImageLoadTask task;
						// The queue is shared with loadBitmap on the UI thread; both use this monitor.
						synchronized (this) {
							task = tasks.remove(0);// 从队列头部获取任务
						}
						try {
							ContentUtil.makeLog("加载URL", "url:" + task.path);
							InputStream is = new URL(HttpUtils.toServer(task.path)).openStream();
							task.bitmap = BitmapFactory.decodeStream(is);// 二进制流数据必须使用android特有类BitmapFactory来解析
							is.close();
							// Every download is resized to the size from the latest loadBitmap
							// call, not the size in use when it was queued.
							task.bitmap = BitmapUtils.ResizeBitmap(
									task.bitmap, bmWidth, bmHeight);
							Message msg = Message.obtain(
									AsyncImageLoader.this.handler, 0, task);// 消息机制，更新UI
							msg.sendToTarget();
							caches.put(task.path,
									new SoftReference<Bitmap>(task.bitmap));

							File file = getFileInfo(task.path);
							BitmapUtils.save(task.bitmap, file);

						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (isLoop) {
						// Inside run(), this is the thread itself, the same monitor that quit()
						// and loadBitmap notify. The queue is checked again under it, so a task
						// added since the check above is not left waiting.
						synchronized (this) {
							try {
								if (isLoop && tasks.isEmpty()) {
									wait();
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
		isLoop = false;
		synchronized (workThread) {
			try {
				workThread.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tasks.clear();
	}

	/**
	 * 通过URL地址的MD5值获取取文件系统中对应的文件路径
	 * <p>
	 * 
	 * @param url
	 *            图片URL
	 * @return 对应图片的文件对象
	 */
	public File getFileInfo(String url) {
		// The same URL always maps to the same file name under the external cache dir, which is
		// what the disk lookup in loadBitmap relies on.
		String imageName = MD5Utils.MD5(url);
		return new File(context.getExternalCacheDir(), imageName);
	}

	/**
	 * 加载图片 <br>
	 * 功能描述：先从内存SoftReference缓存中取，若有，则直接返回；若没有，则从文件缓存中取。若有，则直接返回；若文件缓存中也没有，将该url放入task队列，返回null
	 * 
	 * @param url
	 * @param bmWidth
	 * @param bmHeight
	 * @return
	 */
	public Bitmap loadBitmap(String url, int bmWidth, int bmHeight) {
		// 设置宽高值，后面处理图片时用
		this.bmWidth = bmWidth;
		this.bmHeight = bmHeight;
		Bitmap bmp = null;
		if (caches.containsKey(url)) {
			bmp = caches.get(url).get();
			if (bmp != null) {
				return bmp;
			} else {
				// The soft reference was cleared by the GC, so fall through to disk or network.
				caches.remove(url);// 说明过期了，此项去掉
			}
		}
		bmp = BitmapUtils.decodeFile(getFileInfo(url), this.bmWidth,
				this.bmHeight);
		if (bmp == null) {// 说明本地文件中没有
			ImageLoadTask task = new ImageLoadTask();
			task.path = url;

			// A URL already waiting in the queue is not added twice; the caller still gets null
			// and waits for the callback. The queue is read and changed under the worker's monitor.
			synchronized (workThread) {
				for (ImageLoadTask t : tasks) {
					if (url.equals(t.path)) {
						return null;
					}
				}

				if (!tasks.contains(task)) {
					tasks.add(task);
					try {
						workThread.notify();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Null means the bitmap comes later through imageLoaded.
			return null;
		}
		caches.put(url, new SoftReference<Bitmap>(bmp));
		return bmp;
	}

	private class ImageLoadTask {
		private Bitmap bitmap;
		private String path;
	}
}
