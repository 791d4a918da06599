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
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private final List<Path> undonePaths = new ArrayList<>();
    private final List<Paint> undonePaints = new ArrayList<>();
    private Path currentPath;
    private Paint currentPaint;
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
                currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                currentPaint.setStyle(Paint.Style.STROKE);
                currentPaint.setStrokeCap(Paint.Cap.ROUND);
                currentPaint.setStrokeJoin(Paint.Join.ROUND);
                currentPaint.setColor(color);
                currentPaint.setAlpha(alpha);
                currentPaint.setStrokeWidth(strokeWidth);
                currentPath = new Path();
                currentPath.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    currentPath.lineTo(event.getX(), event.getY());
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
        if (currentPath != null) {
            paths.add(currentPath);
            paints.add(currentPaint);
            undonePaths.clear();
            undonePaints.clear();
            currentPath = null;
        }
    }

    public void undo() {
        move(paths, paints, undonePaths, undonePaints);
    }

    public void redo() {
        move(undonePaths, undonePaints, paths, paints);
    }

    private void move(List<Path> fromPaths, List<Paint> fromPaints, List<Path> toPaths, List<Paint> toPaints) {
        if (!fromPaths.isEmpty()) {
            toPaths.add(fromPaths.remove(fromPaths.size() - 1));
            toPaints.add(fromPaints.remove(fromPaints.size() - 1));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        if (currentPath != null) {
            canvas.drawPath(currentPath, currentPaint);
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
