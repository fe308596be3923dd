/*
 * View that decodes a GIF resource into a Movie, sizes itself to the movie's pixel size where the
 * layout allows, and keeps redrawing to animate it, scaled to fit and centred. The playback clock
 * starts at the first draw after each setGifImage call.
 */
package com.dk.mp.core.view.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放drawable里的GIF动画
 */
public class GifView extends View {
	/**
	 * 显示方式：COVER 先显示第一帧(Movie一次解码完，第一帧总是先显示)
	 */
	public enum GifImageType {
		COVER
	}

	private Movie movie;
	private long start;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		movie = Movie.decodeStream(getResources().openRawResource(resId));
		// Zero marks the clock as not started, so the next onDraw takes its own time as frame
		// zero.
		start = 0;
		requestLayout();
		invalidate();
	}

	public void setGifImageType(GifImageType type) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
				resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (start == 0) {
			start = now;
		}
		int duration = movie.duration();
		// Elapsed time wraps at the duration; for a 1000 ms GIF, 2300 ms after start shows the
		// frame at 300 ms.
		movie.setTime(duration > 0 ? (int) ((now - start) % duration) : 0);
		// Largest uniform scale that fits; a 100x50 movie in a 200x200 view gets scale 2 and is
		// shifted 50px down to centre it.
		float scale = Math.min((float) getWidth() / Math.max(1, movie.width()),
				(float) getHeight() / Math.max(1, movie.height()));
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// Only animated movies request another frame, so a still image is not redrawn without end.
		if (duration > 0) {
			invalidate();
		}
	}
}
