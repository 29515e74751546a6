/*
 * Rotates through list in a single-line TextView. The next runnable advances index cyclically,
 * slides the new line in, then reposts itself every INTERVAL ms. startScroll sets scrolling and
 * starts the chain, and detach and attach stop and restart it. Because each post is preceded by
 * removeCallbacks, at most one run is pending at a time.
 */
package com.valvora.xjh.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line notice ticker: once started, the next line slides up from below every INTERVAL ms.
 * It pauses while detached from the window and goes on when attached again.
 */
public class ScrollTextView extends AppCompatTextView {
    public static final long INTERVAL = 3000;

    public final List<String> list = new ArrayList<>();
    public int index = 0;
    public boolean scrolling = false;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With zero or one line nothing changes, but the chain keeps posting, so lines added
            // later through setList start rotating.
            if (list.size() > 1) {
                index = (index + 1) % list.size();
                setText(list.get(index));
                // Moves from one own height below up to its place, over 500 ms.
                Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                animation.setDuration(500);
                startAnimation(animation);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Replaces the lines and shows the first one.
     */
    public void setList(List<String> lines) {
        list.clear();
        list.addAll(lines);
        // index resets but the pending timer is kept, so the next slide comes on the old schedule.
        index = 0;
        setText(list.isEmpty() ? "" : list.get(0));
    }

    /**
     * Calling it again only restarts the wait for the next line.
     */
    public void startScroll() {
        scrolling = true;
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            // Removed first so a run that is still queued is not doubled.
            removeCallbacks(next);
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
