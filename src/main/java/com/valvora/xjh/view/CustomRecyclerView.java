/*
 * Follows vertical drags by raw screen Y and reports a scroll state to ScrollHintHelper under key
 * before the list handles the event. A downward drag reports true only while the list is at its
 * top; an upward drag reports true and withholds the event from the list when supLayout is gone,
 * otherwise false.
 */
package com.valvora.xjh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import app.core.common.widget.scroll.ScrollHintHelper;

public class CustomRecyclerView extends SuperRecyclerView {

    public int lastTouchY;
    public String key;
    public View supLayout;
    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSupLayout(View view) {
        supLayout = view;
    }

    /**
     * Returns 0 when there is no layout manager or it is neither kind; GridLayoutManager is a
     * subclass of LinearLayoutManager, so grids take the first branch.
     */
    private int getFirstVisiblePosition(){
        int firstPos = 0;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            firstPos = layoutManager.findFirstVisibleItemPosition();
        }else if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
            firstPos = layoutManager.findFirstVisibleItemPosition();
        }
        return firstPos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    lastTouchY = (int) e.getRawY();
                }catch (Exception ignored){}
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    // Positive dy means the finger moved down; lastTouchY is updated on each move,
                    // so dy is the step since the previous event, not since the press.
                    int dy = (int) (e.getRawY() - lastTouchY);
                    lastTouchY = (int) e.getRawY();
                    //down
                    if(dy > 0){
                        int firstPos = getFirstVisiblePosition();
                        // The list counts as at its top when the first visible position is 0 or 1
                        // and either there is no child or the first child sits flush with the top
                        // edge.
                        if((firstPos == 0 || firstPos ==1) && (getChildAt(0) == null || (getChildAt(0) != null && getChildAt(0).getTop() ==0))){
                            ScrollHintHelper.setScrollState(key, true);
                        }else{
                            ScrollHintHelper.setScrollState(key, false);
                        }
                    }else if (dy < 0) {
                        if(supLayout != null && supLayout.getVisibility() == View.GONE) {
                            ScrollHintHelper.setScrollState(key, true);
                            // Returning false skips super.onTouchEvent, so the list does not
                            // scroll for this move.
                            return false;
                        }
                        ScrollHintHelper.setScrollState(key, false);
                    }
                }catch (Exception ignored){}
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }
}
