/*
 * Turns touch events into an ordered list of shared Cell instances and draws the dots and the
 * path. onTouchEvent starts, extends, finishes or cancels a drawing, and addCellAt maps each touch
 * point to a grid cell and appends it. onDraw reads the same list, the last touch point and the
 * drawing flag to paint the path in displayMode's colour. Listeners always get copies, so they can
 * keep a list while the view clears or grows its own.
 */
package com.cyrovio.security.screenlock.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots. A finger drawn across it adds each dot it passes, once, to the pattern;
 * lifting the finger hands the pattern to the OnPatternListener.
 */
public class LockPatternView extends View {

    public static class Cell {
        /**
         * One instance per position, made once, so cells compare by identity and List.equals works
         * on patterns with no equals override.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Row and column must each be 0 to 2; other values throw ArrayIndexOutOfBoundsException.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /** How the drawn path is shown: each mode has its own colour. */
    public enum DisplayMode {
        Correct(Color.WHITE), Animate(Color.CYAN), Wrong(Color.RED);

        /**
         * An ARGB colour int that onDraw sets on pathPaint.
         */
        final int color;

        DisplayMode(int color) {
            this.color = color;
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Ordered and without duplicates; cleared by every ACTION_DOWN, by cancel and by clearPattern.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener onPatternListener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean inStealthMode = false;
    private boolean tactileFeedbackEnabled = false;
    /**
     * True from down to up; while true, the last cell gets a line to the finger.
     */
    private boolean drawing = false;
    /**
     * The last touch point in view pixels and the loose end of the trailing line.
     */
    private float touchX;
    private float touchY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.LTGRAY);
        // Six dp converted to pixels, since density is pixels per dp.
        pathPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 6);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    /** While on, the path is not drawn. */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event go elsewhere, and for a down it means the rest of that
        // gesture is not delivered here.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        // Stored before the switch, so the trailing line in onDraw follows the finger.
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops the previous pattern, even one still shown as Wrong.
                clearPattern();
                drawing = true;
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
                addCellAt(touchX, touchY);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only the latest point of each move event is tested, not the event's batched
                // history.
                addCellAt(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                drawing = false;
                invalidate();
                // A touch that never reached a dot's inner zone ends with no detection callback.
                if (!pattern.isEmpty() && onPatternListener != null) {
                    onPatternListener.onPatternDetected(new ArrayList<>(pattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                // Cancel reports onPatternCleared instead of a detection.
                clearPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    /** Adds the cell under the point when the point is within the inner half of that cell. */
    private void addCellAt(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // Example: width 300 gives cellWidth 100, so x 250 gives column 2. (int) truncates toward
        // zero, so x -50 also gives column 0; the inner-zone test below then rejects it, with dx
        // 100.
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return;
        }
        float dx = Math.abs(x - (column + 0.5f) * cellWidth);
        float dy = Math.abs(y - (row + 0.5f) * cellHeight);
        Cell cell = Cell.of(row, column);
        // The inner zone reaches a quarter of the cell each way from the centre. Example: with
        // cellWidth 100, the centre of column 1 is 150; x 170 gives dx 20, within 25, so the cell
        // is added, while x 180 gives 30 and is not. A dot already used neither adds nor reports
        // again.
        if (dx > cellWidth / 4 || dy > cellHeight / 4 || pattern.contains(cell)) {
            return;
        }
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (onPatternListener != null) {
            onPatternListener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // Dots are an eighth of the smaller cell side; path circles are 1.5 times that.
        float radius = Math.min(cellWidth, cellHeight) / 8;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight, radius, dotPaint);
            }
        }
        // Dots always draw; stealth mode and an empty pattern hide only the path.
        if (inStealthMode || pattern.isEmpty()) {
            return;
        }
        pathPaint.setColor(displayMode.color);
        for (int i = 0; i < pattern.size(); i++) {
            Cell cell = pattern.get(i);
            float x = (cell.getColumn() + 0.5f) * cellWidth;
            float y = (cell.getRow() + 0.5f) * cellHeight;
            canvas.drawCircle(x, y, radius * 1.5f, pathPaint);
            // Each cell joins the next one; the last cell joins the finger only while drawing, and
            // otherwise has no line.
            float nextX = touchX;
            float nextY = touchY;
            if (i + 1 < pattern.size()) {
                nextX = (pattern.get(i + 1).getColumn() + 0.5f) * cellWidth;
                nextY = (pattern.get(i + 1).getRow() + 0.5f) * cellHeight;
            } else if (!drawing) {
                continue;
            }
            canvas.drawLine(x, y, nextX, nextY, pathPaint);
        }
    }
}
