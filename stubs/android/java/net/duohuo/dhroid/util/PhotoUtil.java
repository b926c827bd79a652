// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Taking, picking, cropping and shrinking pictures for upload. */
public class PhotoUtil {

	/**
	 * Asks the camera to save a picture to file (result: cameraCode) or the gallery for one
	 * (result: pickCode, the picture's Uri in the result's data).
	 */
	public static void getPhoto(Activity activity, boolean camera, int cameraCode, int pickCode, File file) {
		if (camera) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			activity.startActivityForResult(intent, cameraCode);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			activity.startActivityForResult(intent, pickCode);
		}
	}

	/** Crops the camera's picture at path, in place, to outX x outY (aspect aspect:1); result: requestCode. */
	public static void onPhotoFromCamera(Activity activity, int requestCode, String path, int outX, int outY,
			int aspect) {
		crop(activity, requestCode, Uri.fromFile(new File(path)), path, outX, outY, aspect);
	}

	/** Crops the picked picture (data's Uri) into path; result: requestCode. */
	public static void onPhotoFromPick(Activity activity, int requestCode, String path, Intent data, int outX,
			int outY, int aspect) {
		crop(activity, requestCode, data.getData(), path, outX, outY, aspect);
	}

	private static void crop(Activity activity, int requestCode, Uri in, String out, int outX, int outY, int aspect) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(in, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspect);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outX);
		intent.putExtra("outputY", outY);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(out)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * A JPEG copy (at quality) of the picture at path, shrunk to fit maxWidth x maxHeight and
	 * turned upright, in a new temporary file; null when the picture cannot be read.
	 */
	public static File onPhotoZoom(String path, int maxWidth, int maxHeight, int quality) {
		Bitmap bitmap = path == null ? null : decode(path, maxWidth, maxHeight);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		bitmap = rotaingImageView(readPictureDegree(path), bitmap);
		try {
			File file = File.createTempFile("zoom", ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	/** The picture in file, read at about width x height; null when it cannot be read. */
	public static Bitmap getLocalImage(File file, int width, int height) {
		return file == null ? null : decode(file.getAbsolutePath(), width, height);
	}

	public static Bitmap getLocalImage(String path, int width, int height) {
		return path == null ? null : decode(path, width, height);
	}

	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** The file path of a content or file Uri, or null. */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The same as getRealPathFromURI. */
	public static String getPath(Context context, Uri uri) {
		return getRealPathFromURI(context, uri);
	}

	/** The rotation (0, 90, 180 or 270) that the picture's EXIF data asks for. */
	public static int readPictureDegree(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: o == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		} catch (IOException e) {
			return 0;
		}
	}

	/** The bitmap turned by angle degrees. */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (angle == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
