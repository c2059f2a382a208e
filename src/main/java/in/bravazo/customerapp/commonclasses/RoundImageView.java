/*
 * The paint is set up once with a clamped shader over the bitmap. draw only moves and scales the
 * canvas, so the circle given in bitmap coordinates lands on the bounds.
 */
package in.bravazo.customerapp.commonclasses;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Drawable that draws a bitmap cut to a circle.
 */
public class RoundImageView extends Drawable {

	private final Bitmap mBitmap;
	private final Paint mPaint;

	public RoundImageView(Bitmap bitmap) {
		mBitmap = bitmap;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		canvas.save();
		canvas.translate(bounds.left, bounds.top);
		// Scaling is per axis. A 100x100 bitmap in 50x50 bounds scales by 0.5, so the radius-50
		// circle becomes a radius-25 circle filling the bounds; bounds of another aspect stretch
		// it into an ellipse.
		canvas.scale((float) bounds.width() / mBitmap.getWidth(), (float) bounds.height() / mBitmap.getHeight());
		canvas.drawCircle(mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f,
				Math.min(mBitmap.getWidth(), mBitmap.getHeight()) / 2f, mPaint);
		// restore undoes the translate and scale, so later drawing on the canvas is unaffected.
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// The area outside the circle is left transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap.getHeight();
	}
}
