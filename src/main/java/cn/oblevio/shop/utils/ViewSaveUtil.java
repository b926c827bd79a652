/*
 * Renders a View into a same-sized ARGB_8888 bitmap on the calling thread, then a worker thread
 * writes it as a PNG named by the current millisecond time under a folder in external storage.
 * Each outcome is posted as a Message to a main-looper handler: what 0 carries a failure reason,
 * what 1 carries the file name and path. After a successful write the image is registered with
 * MediaStore and a media-scan broadcast is sent. One shared instance holds the latest Context and
 * CallBack, so each saveView call replaces the callback that later messages reach.
 */
package cn.oblevio.shop.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("all")
public class ViewSaveUtil {
	private static ViewSaveUtil instance;
	private String dir = "/oblevio";
	private Context context;
	private CallBack callBack;

	private ViewSaveUtil() {

	}

	/**
	 * Creates the shared instance lazily and overwrites its context on every call; that context is
	 * later used for MediaStore insertion and the scan broadcast.
	 */
	public static ViewSaveUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ViewSaveUtil();
		}
		instance.context = context;
		return instance;
	}

	/**
	 * The callback is stored before any branch so that even the null-view failure reaches it; that
	 * failure still goes through the handler, so it arrives asynchronously.
	 */
	public void saveView(final View view, final CallBack callBack) {
		this.callBack = callBack;
		if (view == null) {
			sendFailureMessage("error:view == null");
		} else {
			// The view is rendered here on the caller's (main) thread; file writing runs on a worker
			// thread, and results return through the main-thread handler.
			MyThread thread = new MyThread(view);
			thread.start();
		}

	}

	/**
	 * The constructor runs on the thread that creates it, so the view is captured before start();
	 * run() only does storage checks and file I/O.
	 */
	private class MyThread extends Thread {
		private Bitmap bitmap;

		public MyThread(View view) {
			this.bitmap = convertViewBitmap(view);
		}

		public void run() {
			if (bitmap == null) {
				sendFailureMessage("view转换为Bitmap失败");
				return;
			}
			// 判断SD卡是否存在
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);

			if (!sdCardExist) {
				sendFailureMessage("sdCard不存在");
				return;
			}
			// 文件路径
			String fileName = System.currentTimeMillis() + ".png";
			// For example, a time of 1234 milliseconds gives the external storage root followed by
			// "/oblevio/1234.png".
			String path = Environment.getExternalStorageDirectory()
					+ String.format("%s/%s", dir, fileName);

			boolean isCreateSuccess = createDirIfNotExist();
			if (!isCreateSuccess) {
				sendFailureMessage("创建文件" + path + "失败");
				return;
			}
			// 保存图片
			boolean isSaveSuccess = saveBitmap(bitmap, path);
			// Success is posted before the gallery refresh, so the callback may run before
			// MediaStore has the image.
			if (isSaveSuccess) {
				sendSuccessMessage(path);
				// 刷新相册
				refreshPicture(path);
			} else {
				sendFailureMessage("保存文件失败");
			}
		}
	};

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread posted; the
	 * callBack field is read at delivery time, not at posting time.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (callBack != null) {
					Bundle data = msg.getData();
					callBack.onFailure(data.getString("reason"));
				}
			} else if (msg.what == 1) {
				if (callBack != null) {
					Bundle data = msg.getData();
					callBack.onSuccess(data.getString("fileName"),
							data.getString("path"));
				}
			}
		};
	};

	/**
	 * Returns null when the drawing cache yields no bitmap; otherwise draws the cache into a
	 * freshly created bitmap and returns that.
	 */
	private Bitmap convertViewBitmap(View view) {
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);
		Bitmap bitmap = view.getDrawingCache();
		if (bitmap != null) {
			int bmpSrcWidth = bitmap.getWidth();
			int bmpSrcHeight = bitmap.getHeight();
			Bitmap bmpDest = Bitmap.createBitmap(bmpSrcWidth, bmpSrcHeight,
					Bitmap.Config.ARGB_8888);
			if (null != bmpDest) {
				Canvas canvas = new Canvas(bmpDest);
				// Rect(int left, int top, int right, int bottom)
				Rect rect = new Rect(0, 0, bmpSrcWidth, bmpSrcHeight);
				// public void drawBitmap (Bitmap bitmap, Rect src, Rect dst,
				// Paint paint)
				canvas.drawBitmap(bitmap, rect, rect, null);
			}
			return bmpDest;
		} else {
			return null;
		}
	}

	/**
	 * Builds a date-stamped PNG path under /oblevio/shop, using the data directory instead of
	 * external storage when external storage is not mounted.
	 */
	private String getFilePath() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd_HH_mm_ss");
		String dateStr = dateFormat.format(new Date());
		String fileName = String.format("/oblevio/shop/%s.png", dateStr);
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		String path;
		if (sdCardExist) {
			path = Environment.getExternalStorageDirectory() + fileName;
		} else {
			path = Environment.getDataDirectory() + fileName;
		}
		return path;
	}

	/**
	 * Returns false for a null bitmap, for any exception while opening or compressing, and for an
	 * exception while closing; the quality value 100 is ignored for PNG.
	 */
	private boolean saveBitmap(Bitmap bitmap, String path) {
		boolean result = true;
		if (bitmap == null)
			result = false;
		else {
			File file = new File(path);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			} finally {
				try {
					out.close();
				} catch (Exception e2) {
					result = false;
					e2.printStackTrace();
				}
			}
		}
		return result;
	}

	private void sendFailureMessage(String reason) {
		Bundle data = new Bundle();
		data.putString("reason", reason);
		Message msg = Message.obtain();
		msg.what = 0;
		msg.setData(data);
		handler.sendMessage(msg);
	}

	private void sendSuccessMessage(String path) {
		Bundle data = new Bundle();
		// Takes the text after the last slash, so ".../oblevio/1234.png" gives "1234.png".
		String fileName = path.substring(path.lastIndexOf("/") + 1,
				path.length());
		data.putString("fileName", fileName);
		data.putString("path", path);
		Message msg = Message.obtain();
		msg.what = 1;
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Returns true if the folder already exists or mkdirs creates it.
	 */
	private boolean createDirIfNotExist() {
		boolean result = true;
		String path = Environment.getExternalStorageDirectory() + dir;
		File file = new File(path);
		if (!file.exists()) {
			result = file.mkdirs();
		}
		return result;

	}

	/**
	 * Registers the file with MediaStore using its file name as the title; a FileNotFoundException
	 * is only logged and the scan broadcast is still sent.
	 */
	private void refreshPicture(String path) {
		try {
			String fileName = path.substring(path.lastIndexOf("/") + 1,
					path.length());
			MediaStore.Images.Media.insertImage(
					context.getContentResolver(), path, fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
						+ path)));
	}

	/**
	 * Both methods are invoked on the main thread through the handler.
	 */
	public interface CallBack {
		public void onSuccess(String fileName, String path);

		public void onFailure(String reason);
	}
}
