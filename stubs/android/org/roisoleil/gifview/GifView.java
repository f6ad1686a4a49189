/*
 * Stand-in for the GifView library, which no package registry serves: a View that plays the GIF
 * resource given to setMovieResource, looping; resource id 0 shows nothing.
 */
package org.roisoleil.gifview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

	private Movie mMovie;
	private long mStart;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int resId) {
		mMovie = resId == 0 ? null : Movie.decodeStream(getResources().openRawResource(resId));
		mStart = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null)
			return;
		int duration = Math.max(mMovie.duration(), 1);
		mMovie.setTime((int) ((SystemClock.uptimeMillis() - mStart) % duration));
		mMovie.draw(canvas, 0, 0);
		invalidate();
	}
}
