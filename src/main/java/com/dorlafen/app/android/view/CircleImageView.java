package com.dorlafen.app.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cropped to a circle: the drawable is scaled to cover the
 * view (centre crop) and painted through a circular mask of diameter min(width, height) less the
 * padding. Used for user logos.
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	/** The drawable the shader was built for; the shader is rebuilt when it or the size changes. */
	private Drawable shaderDrawable;
	private int shaderWidth;
	private int shaderHeight;
	private Bitmap bitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		if (drawable != shaderDrawable || width != shaderWidth || height != shaderHeight) {
			setupShader(drawable, width, height);
		}
		if (bitmap == null) {
			return;
		}
		float radius = Math.min(width, height) / 2f;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
	}

	private void setupShader(Drawable drawable, int width, int height) {
		shaderDrawable = drawable;
		shaderWidth = width;
		shaderHeight = height;
		bitmap = getBitmapFromDrawable(drawable, width, height);
		if (bitmap == null) {
			bitmapPaint.setShader(null);
			return;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Centre crop: the larger of the two scales makes the bitmap cover the whole content box.
		// For example, a 200x100 bitmap in a 100x100 view is scaled by 1.0 and shifted 50 px left.
		float scale;
		float dx = 0;
		float dy = 0;
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		if (bw * height > width * bh) {
			scale = height / (float) bh;
			dx = (width - bw * scale) / 2f;
		} else {
			scale = width / (float) bw;
			dy = (height - bh * scale) / 2f;
		}
		shaderMatrix.reset();
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(dx + getPaddingLeft(), dy + getPaddingTop());
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
	}

	/**
	 * A bitmap drawable gives its own bitmap; any other drawable (a colour, a shape) is drawn into
	 * a bitmap of its intrinsic size, or of the view's size when it has none.
	 */
	private Bitmap getBitmapFromDrawable(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) drawable).getBitmap();
			if (b != null) {
				return b;
			}
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		try {
			Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(b);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
			return b;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Forces a rebuild even when the same drawable object was given new content.
		shaderDrawable = null;
		invalidate();
	}
}
