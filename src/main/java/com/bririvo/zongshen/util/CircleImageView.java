package com.bririvo.zongshen.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.bririvo.zongshen.R;

/**
 * 带边框的圆形ImageView，边框宽度和颜色由border_width、border_color设置
 */
public class CircleImageView extends MyCircleImageview {

	private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBorderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBorderWidth > 0) {
			float radius = (Math.min(getWidth(), getHeight()) - mBorderWidth) / 2f;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mBorderPaint);
		}
	}
}
