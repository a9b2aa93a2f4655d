/*
 * Rotates the header image in step with a pull and spins it while refreshing. onPullImpl turns the
 * pull fraction into an angle and applies it through a shared image matrix about the drawable's
 * centre. refreshingImpl starts an endless rotation animation, and resetImpl stops that animation
 * and restores the identity matrix.
 */
package com.handmark.pulltorefresh.library.internal;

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

public class RotateLoadingLayout extends LoadingLayout {

	/**
	 * Spin used while refreshing: 0 to 720 degrees about the view's centre, 1200 ms per cycle,
	 * restarting until resetImpl clears it.
	 */
	private final Animation mRotateAnimation;
	/**
	 * Rewritten on every onPullImpl call and reset to identity by resetImageRotation.
	 */
	private final Matrix mHeaderImageMatrix;

	private final boolean mRotateDrawableWhilePulling;

	/**
	 * Pivot in drawable pixels, set by onLoadingDrawableSet; both stay 0 until a non-null drawable
	 * arrives, so until then rotation turns about the top-left corner.
	 */
	private float mRotationPivotX, mRotationPivotY;

	public RotateLoadingLayout(Context context, Mode mode,
			Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		// The attribute selects the rotation mode; when it is absent, rotation tracks the pull
		// directly.
		mRotateDrawableWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

		// The image matrix only takes effect with the MATRIX scale type.
		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
		mHeaderImageMatrix = new Matrix();
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);

		mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(1200);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
	}

	public void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// For example, a 48 by 37 drawable gives pivots 24 and 19, because 18.5 rounds up.
			mRotationPivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			mRotationPivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	protected void pullToRefreshImpl() {
	}

	protected void onPullImpl(float scaleOfLayout) {
		float angle;
		if (mRotateDrawableWhilePulling) {
			// Example: a fraction of 0.5 gives 45 degrees and 2.0 gives 180. In the other mode,
			// 0.5 gives 0, 0.75 gives 90 and 1.0 or more stays at 180, so the image holds still
			// for the first half of the pull.
			angle = 90f * scaleOfLayout;
		} else {
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}
		mHeaderImageMatrix.setRotate(angle, mRotationPivotX, mRotationPivotY);
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);
	}

	protected void refreshingImpl() {
		mHeaderImage.startAnimation(mRotateAnimation);
	}

	protected void releaseToRefreshImpl() {
	}

	protected void resetImpl() {
		// The spin is cleared before the matrix reset, so no running animation is left on top of
		// the restored matrix.
		mHeaderImage.clearAnimation();
		resetImageRotation();
	}

	private void resetImageRotation() {
		if (null != mHeaderImageMatrix) {
			mHeaderImageMatrix.reset();
			mHeaderImage.setImageMatrix(mHeaderImageMatrix);
		}
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.round_pull_head;
	}

}
