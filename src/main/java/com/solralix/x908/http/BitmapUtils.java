package com.solralix.x908.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.solralix.x908.SolralixSpAppliction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapUtils {

	private static final String PIC_HOST = "http://img.example/pic/";

	/**
	 * The address of picture mid in the given size, quality and type.
	 */
	public static String getPicUrl(String mid, int w, int h, int quality, String ext) {
		// For example, mid "abc", 200, 300, 80, "jpg" gives PIC_HOST + "abc_200x300_80.jpg".
		return PIC_HOST + mid + "_" + w + "x" + h + "_" + quality + "." + ext;
	}

	/**
	 * The bitmap with its corners rounded to a circle of its shorter side; a new bitmap.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The radius is half the shorter side. A square becomes a circle, and 200x100 gets
		// semicircular ends of radius 50.
		float roundPx = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the bitmap only where the shape was drawn, so the shape must be drawn
		// first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * A rounded placeholder made from a picture resource.
	 */
	public static Drawable getPlaceDrawable(int resId, Context context) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		return new BitmapDrawable(context.getResources(), getRoundedCornerBitmap(bitmap));
	}

	/**
	 * The folder for photos taken and pictures saved for upload; made when missing.
	 */
	public static String getMediaPath(Context context) {
		File dir = new File(context.getExternalFilesDir(null), "media");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	public static String makeFilenameByTime(long time) {
		// Names sort by time to the millisecond. Two saves in the same millisecond get the same
		// name.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
		return format.format(new Date(time));
	}

	/**
	 * The size of the picture at path (only the bounds are read), or null when it is no picture.
	 */
	public static BitmapFactory.Options validatePictureSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read and no pixels are allocated. On failure the sizes stay
		// non-positive.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		return options;
	}

	/**
	 * Loads the picture at path scaled down by a power of two until it fits w x h.
	 */
	public static Bitmap loadLocalBitmapBySize(String path, int w, int h, BitmapFactory.Options options) {
		if (options == null) {
			return null;
		}
		int sample = 1;
		// Doubles only while both halved sides stay at or above the bounds. 4000x3000 to 1000x1000
		// gives sample 2, which decodes to 2000x1500.
		while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Saves a copy of the picture at path that fits the screen; returns the copy's path.
	 */
	public static String saveBitmap(String path) {
		// The screen height bounds both sides, so the longer side ends at most that long.
		int size = SolralixSpAppliction.screenHight;
		Bitmap bitmap = loadLocalBitmapBySize(path, size, size, validatePictureSize(path));
		if (bitmap == null) {
			// A file that can't be read as a picture returns its own path unchanged.
			return path;
		}
		// Capped at 1, so the picture is never enlarged. 2000x1500 with size 1280 gives scale
		// 0.64, so 1280x960.
		float scale = Math.min(1f, (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
		}
		// The caller can get a new path, the original path, or null when writing fails.
		return saveBitmap(bitmap, 80);
	}

	/**
	 * Saves the bitmap as a jpg in the media folder; returns its path, or null when writing fails.
	 */
	public static String saveBitmap(Bitmap bitmap, int quality) {
		File file = new File(getMediaPath(SolralixSpAppliction.app), makeFilenameByTime(System.currentTimeMillis()) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	/**
	 * Deletes the cached files and the saved pictures.
	 */
	public static void clearCache(Context context) {
		// This also deletes pictures saved for upload, so paths from saveBitmap stop existing.
		deleteFiles(context.getCacheDir());
		deleteFiles(new File(getMediaPath(context)));
	}

	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null when dir is missing or is not a folder.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Empty a folder first, because File.delete removes only empty folders.
			if (file.isDirectory()) {
				deleteFiles(file);
			}
			file.delete();
		}
	}
}
