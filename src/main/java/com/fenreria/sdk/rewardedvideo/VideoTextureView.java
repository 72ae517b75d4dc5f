/*
 * A TextureView whose measured size follows the video dimensions passed to setVideoSize. onMeasure
 * either stretches to the parent's specs (fitXY) or fits the video's aspect ratio inside them.
 * setVideoSize asks for a new layout only when both dimensions are non-zero.
 */
package com.fenreria.sdk.rewardedvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class VideoTextureView extends TextureView {

	public boolean fitXY = false;
	public int videoWidth;
	public int videoHeight;

	public VideoTextureView(Context context) {
		this(context, null);
	}

	public VideoTextureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The video size is used only for an UNSPECIFIED spec; otherwise the spec sizes are taken, so
	 * the aspect ratio can change.
	 */
	public final void measureFitXY(int widthSpec, int heightSpec) {
		int width = getDefaultSize(videoWidth, widthSpec);
		int height = getDefaultSize(videoHeight, heightSpec);
		setMeasuredDimension(width, height);
	}

	public final void measureKeepAspect(int ws, int hs) {
		int w = getDefaultSize(videoWidth, ws);
		int h = getDefaultSize(videoHeight, hs);

		// Until a video size is known, the getDefaultSize results stand.
		if (videoWidth > 0 && videoHeight > 0) {
			int wMode = MeasureSpec.getMode(ws);
			int wSpec = MeasureSpec.getSize(ws);
			int hMode = MeasureSpec.getMode(hs);
			int hSpec = MeasureSpec.getSize(hs);

			if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
				// Compares the two ratios by cross-multiplying, with no floats. Example: a
				// 1920x1080 video in an exact 1080x1920 box gives 1920*1920 > 1080*1080, so h =
				// 1080*1080/1920 = 607 and w = 1080, which letterboxes the video.
				if (videoWidth * hSpec < wSpec * videoHeight) {
					w = videoWidth * hSpec / videoHeight;
					h = hSpec;
				} else if (videoWidth * hSpec > wSpec * videoHeight) {
					h = videoHeight * wSpec / videoWidth;
					w = wSpec;
				} else {
					w = wSpec;
					h = hSpec;
				}
			} else if (wMode == MeasureSpec.EXACTLY) {
				// The width is fixed, so the height follows from the ratio and is capped by an
				// AT_MOST height.
				int ah = videoHeight * wSpec / videoWidth;
				h = hMode == MeasureSpec.AT_MOST && ah > hSpec ? hSpec : ah;
				w = wSpec;
			} else if (hMode == MeasureSpec.EXACTLY) {
				int aw = videoWidth * hSpec / videoHeight;
				w = wMode == MeasureSpec.AT_MOST && aw > wSpec ? wSpec : aw;
				h = hSpec;
			} else {
				// Neither side is exact: start from the video size, then shrink it to fit the
				// height and then the width, keeping the ratio each time.
				int cw = videoWidth;
				int ch = videoHeight;
				if (hMode == MeasureSpec.AT_MOST && ch > hSpec) {
					cw = hSpec * cw / ch;
					ch = hSpec;
				}

				if (wMode == MeasureSpec.AT_MOST && cw > wSpec) {
					ch = videoHeight * wSpec / videoWidth;
					cw = wSpec;
				}

				w = cw;
				h = ch;
			}
		}

		setMeasuredDimension(w, h);
	}

	public void setVideoSize(int w, int h) {
	    this.videoWidth = w;
	    this.videoHeight = h;
	    if (w != 0 && h != 0) {
	      requestLayout();
	    }
	}

	@Override
	public void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		if (this.fitXY) {
			measureFitXY(widthSpec, heightSpec);
		} else {
			measureKeepAspect(widthSpec, heightSpec);
		}
	}

	public void setFitXY(boolean enable) {
		this.fitXY = enable;
	}
}
