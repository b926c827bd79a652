/*
 * Writes a Bitmap to a PNG file, creating missing parent directories first, and reports the
 * outcome as a boolean instead of throwing.
 */
package cn.oblevio.shop.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class BitmapUtil {

	/**
	 * 保存为 PNG 文件 (父目录不存在时创建)
	 *
	 * @return 是否保存成功
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			// The mkdirs result is not checked; if the directory is still missing, opening the
			// stream throws and false is returned.
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 does not change the output.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.w("BitmapUtil", "save " + path + ": " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.w("BitmapUtil", "close: " + e);
				}
			}
		}
	}
}
