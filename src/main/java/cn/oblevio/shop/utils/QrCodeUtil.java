/*
 * Builds QR code bitmaps with zxing and can draw a logo in the middle. createQRImage encodes and,
 * if a logo URL is given, downloads the logo on a new thread, then posts the result, or null, to
 * the main thread. showQRImage puts that result on an ImageView and leaves the view unchanged on
 * null.
 */
package cn.oblevio.shop.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码图片 (zxing), 可在中间叠加 logo.
 */
public class QrCodeUtil {

	public interface CallBack {
		void onQRCodeImageCreated(Bitmap qrCodeImage);
	}

	/** 生成二维码并显示到 imageView */
	public static void showQRImage(Activity activity, final ImageView imageView, String content, String logoUrl, int width,
			int height) {
		createQRImage(content, width, height, logoUrl, new CallBack() {
			@Override
			public void onQRCodeImageCreated(Bitmap qrCodeImage) {
				if (qrCodeImage != null) {
					imageView.setImageBitmap(qrCodeImage);
				}
			}
		});
	}

	/**
	 * 在后台生成二维码 (有 logoUrl 时先下载 logo 叠在中间), 在主线程回调; 失败时回调 null.
	 */
	public static void createQRImage(final String content, final int width, final int height, final String logoUrl,
			final CallBack callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap qr = encode(content, width, height);
				if (qr != null && logoUrl != null && logoUrl.length() > 0) {
					try {
						// loadImageSync blocks, which is why this runs on the background thread; a
						// RuntimeException here only drops the logo, and the plain code is still
						// delivered.
						Bitmap logo = ImageLoader.getInstance().loadImageSync(logoUrl);
						if (logo != null) {
							addLogo(qr, logo);
						}
					} catch (RuntimeException e) {
						Log.w("QrCodeUtil", "logo: " + e);
					}
				}
				final Bitmap result = qr;
				// Posting to the main looper lets the callback work on views directly.
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onQRCodeImageCreated(result);
					}
				});
			}
		}).start();
	}

	/**
	 * @return 黑白二维码, 内容为空或生成失败时为 null
	 */
	public static Bitmap encode(String content, int width, int height) {
		if (content == null || content.length() == 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// Level H is the highest QR error correction, leaving the most redundancy for the
			// modules hidden under the logo.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Each requested pixel is set to opaque black or white from the matrix.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			// A bitmap created with a config is mutable, which addLogo needs to draw onto it.
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			Log.w("QrCodeUtil", "encode: " + e);
			return null;
		}
	}

	/** logo 占二维码宽高的 1/5, 画在正中 */
	private static void addLogo(Bitmap qr, Bitmap logo) {
		int w = qr.getWidth() / 5;
		int h = qr.getHeight() / 5;
		int left = (qr.getWidth() - w) / 2;
		// Example: a 500 × 500 code gets a 100 × 100 logo at left 200, top 200; the logo is scaled
		// into that rectangle whatever its own size.
		int top = (qr.getHeight() - h) / 2;
		new Canvas(qr).drawBitmap(logo, null, new Rect(left, top, left + w, top + h), null);
	}
}
