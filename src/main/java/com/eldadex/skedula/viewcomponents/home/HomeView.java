package com.eldadex.skedula.viewcomponents.home;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A seating chart: a grid of cells, numbered row by row from 0, each showing one object of the
 * data provider at the position the provider gives it. A tap on a cell goes to the cell click
 * listener. With a HomeViewListener set, a long press picks up a cell that is not an empty seat,
 * and dropping it on another cell swaps the two (their positions are set through the provider).
 */
public class HomeView<T> extends ViewGroup {

    /** The objects to show, and their cell positions; -1 means no cell. */
    public interface DataProvider<T> extends Iterable<T> {
        int getViewPosition(T data);

        void setViewPosition(T data, int position);

        Boolean getIfEmptySeat(T data);

        void setEmptySeat(T data, Boolean empty);

        /** The view of one object; reusedView is the view the object's cell had, or null. */
        View getView(View reusedView, T data);
    }

    public interface HomeViewListener<T> {
        void onDragStart();

        /** Raw screen coordinates of the drop. */
        void onDragEnd(float x, float y);

        void onEditObject(T object);

        void onReorder();
    }

    public interface OnCellClickListener<T> {
        void onCellClick(CellData<T> cellData);
    }

    /** One cell: the object in it and its position. */
    public static class CellData<T> {
        private T object;
        private int position;
        private View view;

        CellData(T object, int position) {
            this.object = object;
            this.position = position;
        }

        public T getObject() {
            return object;
        }

        public int getPosition() {
            return position;
        }
    }

    private DataProvider<T> provider;
    private SparseArray<CellData<T>> cellMap = new SparseArray<>();
    private int numRows = 1;
    private int numColumns = 1;
    private int cellWidth;
    private int cellHeight;
    private int measureWidth;
    private int measureHeight;
    private HomeViewListener<T> listener;
    private OnCellClickListener<T> cellClickListener;

    private CellData<T> dragged;
    private float lastX;
    private float lastY;
    private float dragStartX;
    private float dragStartY;
    private float currentLocationX;
    private float currentLocationY;

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellWidth = cellHeight = Math.round(100 * getResources().getDisplayMetrics().density);
    }

    public void setDataProvider(DataProvider<T> provider) {
        this.provider = provider;
    }

    public void setListener(HomeViewListener<T> listener) {
        this.listener = listener;
    }

    public void setOnCellClickListener(OnCellClickListener<T> cellClickListener) {
        this.cellClickListener = cellClickListener;
    }

    public int getNumRows() {
        return numRows;
    }

    public void setNumRows(int numRows) {
        this.numRows = Math.max(1, numRows);
        requestLayout();
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = Math.max(1, numColumns);
        requestLayout();
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
        requestLayout();
    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
        requestLayout();
    }

    /** The size of the whole grid in pixels; each cell gets its share of it. */
    public void setMeasureSpecs(int width, int height) {
        measureWidth = width;
        measureHeight = height;
        requestLayout();
    }

    public SparseArray<CellData<T>> getCellMap() {
        return cellMap;
    }

    /** x is the column, y the row (both from 0); null for no position. */
    public Point getColRowForXY(int position) {
        if (position < 0) return null;
        return new Point(position % numColumns, position / numColumns);
    }

    /** Where the finger is while a cell is dragged, in screen coordinates. */
    public float getCurrentLocationX() {
        return currentLocationX;
    }

    public float getCurrentLocationY() {
        return currentLocationY;
    }

    /** Builds the cells again from the provider; a cell keeps its view while its object stays. */
    public void notifyDataSetChanged() {
        if (provider == null) return;
        SparseArray<CellData<T>> old = cellMap;
        SparseArray<CellData<T>> cells = new SparseArray<>();
        for (T item : provider) {
            int position = provider.getViewPosition(item);
            if (position < 0) continue;
            CellData<T> cell = old.get(position);
            cells.put(position, cell != null && cell.object == item ? cell : new CellData<>(item, position));
        }
        for (int i = 0; i < old.size(); i++) {
            if (cells.get(old.keyAt(i)) != old.valueAt(i)) removeCellView(old.valueAt(i));
        }
        cellMap = cells;
        for (int i = 0; i < cellMap.size(); i++) bind(cellMap.valueAt(i));
        requestLayout();
        invalidate();
    }

    public void deleteCell(CellData<T> cell) {
        if (cellMap.get(cell.position) == cell) cellMap.remove(cell.position);
        removeCellView(cell);
        requestLayout();
    }

    /** Puts the object in the cell at its position, in place of what was there. */
    public void addObject(T object) {
        int position = provider.getViewPosition(object);
        CellData<T> old = cellMap.get(position);
        if (old != null) deleteCell(old);
        CellData<T> cell = new CellData<>(object, position);
        cellMap.put(position, cell);
        bind(cell);
        requestLayout();
    }

    public void updateObject(int position, T object) {
        CellData<T> cell = cellMap.get(position);
        if (cell == null) {
            cell = new CellData<>(object, position);
            cellMap.put(position, cell);
        }
        cell.object = object;
        bind(cell);
        requestLayout();
    }

    private void bind(CellData<T> cell) {
        View view = provider.getView(cell.view, cell.object);
        if (view != cell.view) removeCellView(cell);
        cell.view = view;
        if (view.getParent() == null) addView(view);
        view.setOnClickListener(v -> {
            if (cellClickListener != null) cellClickListener.onCellClick(cell);
        });
        view.setOnLongClickListener(v -> startDrag(cell));
    }

    private void removeCellView(CellData<T> cell) {
        if (cell.view != null) removeView(cell.view);
        cell.view = null;
    }

    private int pitchX() {
        return measureWidth > 0 ? measureWidth / numColumns : cellWidth;
    }

    private int pitchY() {
        return measureHeight > 0 ? measureHeight / numRows : cellHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(numColumns * pitchX(), widthMeasureSpec),
                resolveSize(numRows * pitchY(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pitchX = pitchX();
        int pitchY = pitchY();
        for (int i = 0; i < cellMap.size(); i++) {
            CellData<T> cell = cellMap.valueAt(i);
            if (cell.view == null) continue;
            int left = (cell.position % numColumns) * pitchX + Math.max(0, (pitchX - cellWidth) / 2);
            int top = (cell.position / numColumns) * pitchY + Math.max(0, (pitchY - cellHeight) / 2);
            cell.view.layout(left, top, left + cell.view.getMeasuredWidth(), top + cell.view.getMeasuredHeight());
        }
    }

    // ---- dragging a cell

    private boolean startDrag(CellData<T> cell) {
        if (listener == null || Boolean.TRUE.equals(provider.getIfEmptySeat(cell.object))) return false;
        dragged = cell;
        dragStartX = lastX;
        dragStartY = lastY;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        cell.view.bringToFront();
        listener.onDragStart();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastX = ev.getX();
        lastY = ev.getY();
        currentLocationX = ev.getRawX();
        currentLocationY = ev.getRawY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragged == null) return false;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) onTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragged == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragged.view != null) {
                    dragged.view.setTranslationX(ev.getX() - dragStartX);
                    dragged.view.setTranslationY(ev.getY() - dragStartY);
                }
                break;
            case MotionEvent.ACTION_UP:
                drop(ev.getX(), ev.getY());
                endDrag(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(ev);
                break;
            default:
                break;
        }
        return true;
    }

    /** The dragged cell takes the cell under (x, y); what was there takes its old place. */
    private void drop(float x, float y) {
        int column = Math.min(numColumns - 1, Math.max(0, (int) (x / pitchX())));
        int row = Math.min(numRows - 1, Math.max(0, (int) (y / pitchY())));
        int target = row * numColumns + column;
        int from = dragged.position;
        if (target == from) return;
        CellData<T> other = cellMap.get(target);
        moveTo(dragged, target);
        if (other != null) moveTo(other, from);
        else cellMap.remove(from);
        listener.onEditObject(dragged.object);
        listener.onReorder();
    }

    private void moveTo(CellData<T> cell, int position) {
        cell.position = position;
        provider.setViewPosition(cell.object, position);
        cellMap.put(position, cell);
    }

    private void endDrag(MotionEvent ev) {
        if (dragged.view != null) {
            dragged.view.setTranslationX(0);
            dragged.view.setTranslationY(0);
        }
        dragged = null;
        requestLayout();
        listener.onDragEnd(ev.getRawX(), ev.getRawY());
    }
}
