/*
 * Replacement for the DrawView library (not served here): finger strokes drawn over a page
 * bitmap, with undo and redo.
 */
package com.divyanshu.draw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DrawView extends View {
    /** A finger stroke and the paint it began with. */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private Stroke current;
    private Bitmap background;
    private int color = Color.BLACK;
    private int alpha = 255;
    private float strokeWidth = 8;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page drawn under the strokes, scaled to the view. */
    public void setBackground(Bitmap bitmap) {
        background = bitmap;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** The opacity of the next strokes, 0 to 255. */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke();
                current.paint.setStyle(Paint.Style.STROKE);
                current.paint.setStrokeCap(Paint.Cap.ROUND);
                current.paint.setStrokeJoin(Paint.Join.ROUND);
                current.paint.setColor(color);
                current.paint.setAlpha(alpha);
                current.paint.setStrokeWidth(strokeWidth);
                current.path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.path.lineTo(event.getX(), event.getY());
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    finishStroke();
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /** Adds a stroke still being drawn to the finished ones; a new stroke clears the redo list. */
    public void finishStroke() {
        if (current != null) {
            strokes.add(current);
            undone.clear();
            current = null;
        }
    }

    public void undo() {
        move(strokes, undone);
    }

    public void redo() {
        move(undone, strokes);
    }

    private void move(List<Stroke> from, List<Stroke> to) {
        if (!from.isEmpty()) {
            to.add(from.remove(from.size() - 1));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        if (current != null) {
            canvas.drawPath(current.path, current.paint);
        }
    }

    /** The page with the strokes on it, at the view's size. */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }
}
