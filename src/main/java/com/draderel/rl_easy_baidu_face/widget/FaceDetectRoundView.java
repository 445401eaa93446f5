/*
 * Custom view drawn entirely in onDraw. It draws a circle centred in the view whose radius is one
 * third of the shorter side. A ring of 60 ticks sits just outside the circle, and the second and
 * top tips are stacked above the ring. Each setter changes a text or a paint colour and calls
 * invalidate, so the next draw uses the new value. Stroke widths and text sizes scale with display
 * density.
 */
package com.draderel.rl_easy_baidu_face.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round frame the face goes in: a circle line, scale ticks around it and two tip texts above.
 */
public class FaceDetectRoundView extends View {
    /**
     * 60 ticks, each 6 degrees apart.
     */
    private static final int TICKS = 60;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTipTopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTipSecondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null: both text setters map null to "", so drawText always gets a string.
     */
    private String mTipTopText = "";
    private String mTipSecondText = "";

    public FaceDetectRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels; at density 2 the circle stroke is 6 px and the top tip text is 44
        // px.
        float density = getResources().getDisplayMetrics().density;
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(3 * density);
        mCirclePaint.setColor(Color.WHITE);
        mScalePaint.setStrokeWidth(2 * density);
        mScalePaint.setColor(Color.WHITE);
        mTipTopPaint.setTextAlign(Paint.Align.CENTER);
        mTipTopPaint.setTextSize(22 * density);
        mTipTopPaint.setColor(Color.WHITE);
        mTipSecondPaint.setTextAlign(Paint.Align.CENTER);
        mTipSecondPaint.setTextSize(15 * density);
        mTipSecondPaint.setColor(Color.WHITE);
    }

    public void setTipTopText(String text) {
        mTipTopText = text == null ? "" : text;
        invalidate();
    }

    public void setTipSecondText(String text) {
        mTipSecondText = text == null ? "" : text;
        invalidate();
    }

    public void setTipTopTextColor(int color) {
        mTipTopPaint.setColor(color);
        invalidate();
    }

    public void setTipSecondTextColor(int color) {
        mTipSecondPaint.setColor(color);
        invalidate();
    }

    public void setCircleLinePaintColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    /**
     * Colours the ticks, which are drawn with mScalePaint.
     */
    public void setCircleLineSelectPaintColor(int color) {
        mScalePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 300x600 view, the centre is (150, 300) and the radius is 100.
        float radius = Math.min(getWidth(), getHeight()) / 3f;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        // Ticks start two stroke widths past the circle; with radius 100 and stroke 6, inner is
        // 112 and outer is 122.
        float inner = radius + mCirclePaint.getStrokeWidth() * 2;
        float outer = inner + radius / 10;
        for (int i = 0; i < TICKS; i++) {
            // Angle 0 points right, and the angles run clockwise on screen because y grows
            // downward.
            double angle = 2 * Math.PI * i / TICKS;
            float sin = (float) Math.sin(angle);
            float cos = (float) Math.cos(angle);
            canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin, mScalePaint);
        }
        // Baseline of the second tip, one text height above the ticks; with cy 300, outer 122 and
        // text 30, this gives 148.
        float top = cy - outer - mTipSecondPaint.getTextSize();
        canvas.drawText(mTipSecondText, cx, top, mTipSecondPaint);
        // The top tip's baseline sits two second-tip heights higher, which is 88 in the example
        // above.
        canvas.drawText(mTipTopText, cx, top - mTipSecondPaint.getTextSize() * 2, mTipTopPaint);
    }
}
