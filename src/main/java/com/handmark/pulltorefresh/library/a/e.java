package com.handmark.pulltorefresh.library.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.i;
import com.handmark.pulltorefresh.library.o;
import com.handmark.pulltorefresh.library.v;

/**
 * Rotating head indicator: the drawable turns with the pull distance and spins continuously while
 * refreshing.
 */
public class e extends d {

	private final Animation f;
	private final Matrix g;

	private final boolean j;

	private float h, i;

	public e(Context context, i mode,
			o scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		// Attribute index 15 selects the rotation mode; when it is absent, rotation tracks the
		// pull directly.
		j = attrs.getBoolean(15, true);

		b.setScaleType(ImageView.ScaleType.MATRIX);
		g = new Matrix();
		b.setImageMatrix(g);

		// Two full turns per cycle around the view's centre, restarting every 1200 ms until
		// cleared.
		f = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		f.setInterpolator(a);
		f.setDuration(1200);
		f.setRepeatCount(Animation.INFINITE);
		f.setRepeatMode(Animation.RESTART);
	}

	public void a(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// Pivot is half the intrinsic size, e.g. a 41x41 drawable pivots at (21, 21) after
			// rounding; with a null drawable the previous pivot is kept.
			h = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			i = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	protected void a() {
	}

	protected void a(float scaleOfLayout) {
		float angle;
		if (j) {
			angle = 90f * scaleOfLayout;
		} else {
			// Rotation starts only past half the pull and reaches 180 degrees at full pull, e.g.
			// scale 0.75 gives 90 degrees.
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}
		g.setRotate(angle, h, i);
		b.setImageMatrix(g);
	}

	protected void b() {
		b.startAnimation(f);
	}

	protected void c() {
	}

	protected void d() {
		// Stop the spin before resetting the matrix so the head returns to zero rotation.
		b.clearAnimation();
		e();
	}

	private void e() {
		if (null != g) {
			g.reset();
			b.setImageMatrix(g);
		}
	}

	@Override
	protected int getDefaultDrawableResId() {
		return v.round_pull_head;
	}

}
