/*
 * Draws a circular color picker: a sweep-gradient ring around a disc filled with the current
 * color. Ring touches turn the touch angle into a position along gradientColors, interpolate a
 * color, store it in centerPaint and report it via onColorChanged. A press that starts and ends
 * inside the disc reports onColorPicked instead. centerPaint's color is the only record of the
 * current color and is shared by drawing, touch handling and listener calls. onMeasure overwrites
 * the sizes set in the constructor.
 */
package com.dalvolix.android.lupispot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
	/**
	 * The first and last stops are equal so the ring shows no seam where the sweep wraps around.
	 */
	private static final int[] gradientColors = new int[] {
		0xFFFF0000, 0xFFFF00FF, 
		0xFF0000FF, 0xFF00FFFF, 
		0xFF00FF00, 0xFFFFFF00, 
		0xFFFF0000
	};

	private RectF bounds = new RectF();
	private int centerX, centerY, centerRadius = 32, strokeWidth;
	private Paint ringPaint, centerPaint;
	private boolean pressedInside, highlighted;
	private ColorChangeListener listener;

	public ColorPickerView(Context context, int width, int height, ColorChangeListener listener, int initialColor) {
		this(context, null, width, height, listener, initialColor);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 200, 100, null, interpolateColor(gradientColors, 3f/8f));
	}

	public ColorPickerView(Context context, AttributeSet attrs, int width, int height, ColorChangeListener listener, int initialColor) {
		super(context, attrs);
		centerX = centerY = width / 2;

		// Never thinner than 32 pixels here; onMeasure later replaces this with a quarter of the
		// view size.
		strokeWidth = height < 32 ? 32 : height;

		this.listener = listener;

		SweepGradient sweepGradient = new SweepGradient(0, 0, gradientColors, null);

		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setShader(sweepGradient);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);

		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(initialColor);
		centerPaint.setStrokeWidth(5);
	}

	private static int interpolateChannel(int a, int b, float p) {
		return a + Math.round(p * (b - a));
	}

	private static int interpolateColor(int[] colors, float unit) {
		if(unit <= 0) {
			return colors[0];
		}
		else if(unit >= 1) {
			return colors[colors.length - 1];
		}

		// Scales unit onto the gaps between stops. With 7 stops and unit 3/8, p = 2.25, so i = 2
		// and the color lies a quarter of the way from stop 2 to stop 3. Units of 1 or more return
		// early, so i + 1 stays in range.
		float p = unit * (colors.length - 1);
		int i = (int)p;
		p -= i;

		// now p is just the fractional part [0...1) and i is the index
		int c0 = colors[i];
		int c1 = colors[i + 1];
		int a = interpolateChannel(Color.alpha(c0), Color.alpha(c1), p);
		int r = interpolateChannel(Color.red(c0), Color.red(c1), p);
		int g = interpolateChannel(Color.green(c0), Color.green(c1), p);
		int b = interpolateChannel(Color.blue(c0), Color.blue(c1), p);

		return Color.argb(a, r, g, b);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Pulled in by half the stroke so the stroke's outer edge meets the view edge: a 400-pixel
		// view gives center 200, stroke 100, r 150.
		float r = (Math.min(centerX, centerY) - (ringPaint.getStrokeWidth() * 0.5f));

		bounds.left = -r;
		bounds.right = r;
		bounds.top = -r;
		bounds.bottom = r;

		canvas.translate(centerX, centerY);
		canvas.drawOval(bounds, ringPaint);
		canvas.drawCircle(0, 0, centerRadius, centerPaint);

		if (pressedInside) {
			int color = centerPaint.getColor();

			centerPaint.setStyle(Paint.Style.STROKE);
			if (highlighted) {
				centerPaint.setAlpha(0xFF);
			} else {
				centerPaint.setAlpha(0x80);
			}
			// Outline around the disc, opaque while the finger is still inside and
			// half-transparent once it slides out. Style and color are restored afterwards because
			// setAlpha changed the shared paint's color.
			canvas.drawCircle(0, 0, centerRadius + centerPaint.getStrokeWidth(), centerPaint);
			centerPaint.setStyle(Paint.Style.FILL);
			centerPaint.setColor(color);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int min = Math.min(width, height);

		setMeasuredDimension(min, min);

		centerX = (int)(min * 0.5f);
		centerY = (int)(min * 0.5f);

		strokeWidth = (int)(min * 0.25f);
		centerRadius = (int)(min * 0.2f);

		ringPaint.setStrokeWidth(strokeWidth);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		final float x = event.getX() - centerX;
		final float y = event.getY() - centerY;

		boolean inCenter = (Math.sqrt(x*x + y*y) <= centerRadius);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressedInside = inCenter;
			if(pressedInside) {
				highlighted = true;
				invalidate();
				break;
			}
			// a touch on the ring picks a color right away

		case MotionEvent.ACTION_MOVE:
			if (pressedInside) {
				if(highlighted != inCenter) {
					highlighted = inCenter;
					invalidate();
				}
			} else {
				// Angle as a fraction of a full turn. A touch straight below the center gives
				// atan2 = pi/2, so unit 0.25. A touch straight above gives -0.25, wrapped to 0.75.
				float unit = (float)Math.atan2(y, x) / (2f * (float)Math.PI);
				
				if (unit < 0) {
					unit += 1;
				}
				centerPaint.setColor(interpolateColor(gradientColors, unit));
				invalidate();

				if (listener != null) {
					listener.onColorChanged(centerPaint.getColor());
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			// Picks only if the press began in the disc and also ends there; lifting outside just
			// clears the outline.
			if(pressedInside)  {
				if(inCenter && listener != null) {
					listener.onColorPicked(centerPaint.getColor());
				}

				pressedInside = false;
				invalidate();
			}
			else if(listener != null) {
				listener.onColorChanged(centerPaint.getColor());
			}

			performClick();

			break;
		}

		// Always consumes the event so the view keeps getting the move and up events of the
		// gesture.
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}

	public void setOnColorChangedListener(ColorChangeListener listener) {
		this.listener = listener;
	}

}
