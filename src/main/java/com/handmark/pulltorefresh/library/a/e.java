package com.handmark.pulltorefresh.library.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.rensalia.chihaod.R;

/**
 * Rotating head indicator: the drawable turns with the pull distance and spins continuously while
 * refreshing.
 */
public class e extends com.handmark.pulltorefresh.library.internal.LoadingLayout {

	private final Animation f;
	private final Matrix g;

	private final boolean j;

	private float h, i;

	public e(Context context, Mode mode,
			Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		// Attribute index 15 selects the rotation mode; when it is absent, rotation tracks the
		// pull directly.
		j = attrs.getBoolean(15, true);

		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
		g = new Matrix();
		mHeaderImage.setImageMatrix(g);

		// Two full turns per cycle around the view's centre, restarting every 1200 ms until
		// cleared.
		f = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		f.setInterpolator(new android.view.animation.LinearInterpolator());
		f.setDuration(1200);
		f.setRepeatCount(Animation.INFINITE);
		f.setRepeatMode(Animation.RESTART);
	}

	public void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// Pivot is half the intrinsic size, e.g. a 41x41 drawable pivots at (21, 21) after
			// rounding; with a null drawable the previous pivot is kept.
			h = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			i = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	protected void pullToRefreshImpl() {
	}

	protected void onPullImpl(float scaleOfLayout) {
		float angle;
		if (j) {
			angle = 90f * scaleOfLayout;
		} else {
			// Rotation starts only past half the pull and reaches 180 degrees at full pull, e.g.
			// scale 0.75 gives 90 degrees.
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}
		g.setRotate(angle, h, i);
		mHeaderImage.setImageMatrix(g);
	}

	protected void refreshingImpl() {
		mHeaderImage.startAnimation(f);
	}

	protected void releaseToRefreshImpl() {
	}

	protected void resetImpl() {
		// Stop the spin before resetting the matrix so the head returns to zero rotation.
		mHeaderImage.clearAnimation();
		e();
	}

	private void e() {
		if (null != g) {
			g.reset();
			mHeaderImage.setImageMatrix(g);
		}
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.round_pull_head;
	}

}
