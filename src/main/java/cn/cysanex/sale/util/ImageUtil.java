/*
 * Bitmap helpers: crop a bitmap to a circle, write the profile picture to one file in app storage,
 * and fetch an image over HTTP through the same server rewrite that Volley uses.
 */
package cn.cysanex.sale.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import cn.cysanex.sale.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片处理工具
 */
public class ImageUtil {

	/**
	 * 裁剪为圆形图片(取中间的正方形)
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Example: a 200×100 bitmap gives size 100, left 50 and top 0, so the middle square is
		// used.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The circle must be drawn before SRC_IN is set: the bitmap then keeps only the pixels
		// where the circle already is, leaving the corners transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 保存头像到应用目录，返回文件路径；失败时返回null
	 */
	public static String saveImage(Bitmap bitmap) {
		// The name is fixed, so each save overwrites the previous picture.
		File file = new File(AppContext.getInstance().getFilesDir(), "user_img.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 下载网络图片，失败时返回null
	 */
	public static Bitmap downLoadImg(String url) {
		try {
			// Blocking network I/O: call it off the main thread, where Android refuses network
			// access.
			HttpURLConnection conn = (HttpURLConnection) new URL(
					AppContext.getInstance().rewriteUrl(url)).openConnection();
			conn.setConnectTimeout(5000);
			InputStream in = conn.getInputStream();
			// decodeStream gives null for data that is not an image, so a null result can mean
			// either kind of failure.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
