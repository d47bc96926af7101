/*
 * Renders text as a black-and-white QR code bitmap of the requested size and sets it on an
 * ImageView.
 */
package com.solralix.x908.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QRCodeUtil {

	/**
	 * Draws text as a w x h QR code into the image view. No logo is drawn.
	 */
	public static void createQRImage(String text, int w, int h, Bitmap logo, ImageView imageView) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Maps each module to an opaque black or white ARGB pixel in row-major order,
					// so pixel (x, y) sits at y*w+x; e.g. with w=200, (3, 1) goes to index 203.
					pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			imageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			// On an encoding error the image view keeps its previous image.
			e.printStackTrace();
		}
	}
}
