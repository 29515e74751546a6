/*
 * setPages and setCanLoop both rebuild the adapter, jump to the start item and rebuild the dots;
 * setPageIndicator rebuilds only the dots. Once started, the turner runnable reposts itself every
 * interval. startTurning, touch handling and attach all remove it before posting, and detach
 * removes it, so at most one copy is queued. The page listener keeps the dots in step by mapping
 * each adapter position back to a page with modulo.
 */
package com.valvora.xjh.view.Banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.banner.core.holder.Holder;
import app.banner.core.holder.HolderCreator;

import java.util.List;

/**
 * Carousel: a ViewPager whose pages the holders build, a row of indicator dots, and, once
 * startTurning is called, a move to the next page every interval while looping is on. Looping is
 * done with LOOP_ROUNDS copies of the pages, starting in the middle. Turning pauses while a
 * finger is down and while the banner is detached.
 */
public class ConvenientBanner extends RelativeLayout {
    /**
     * With 3 pages the adapter reports 3000 items and starts at 1500, which leaves about 1500
     * swipes in either direction before an end is reached.
     */
    public static final int LOOP_ROUNDS = 1000;

    public enum PageIndicatorAlign {ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL}

    public ViewPager viewPager;
    public LinearLayout indicatorLayout;
    public HolderCreator<?> holderCreator;
    public List<?> pages;
    /** {selected, unselected} drawable ids. */
    public int[] pageIndicator;
    /**
     * canLoop alone does not make the banner loop; looping also needs more than one page, and the
     * turner only moves pages while this is true.
     */
    public boolean canLoop = true;
    /**
     * When false, the pager ignores swipes, but automatic turning still moves it.
     */
    public boolean manualPageable = true;
    /**
     * Set by startTurning and never cleared in this class; it decides whether touch-up and attach
     * restart the timer.
     */
    public boolean turning = false;
    public long interval;

    /**
     * With looping off or fewer than two items, nothing moves, but the runnable still reposts. At
     * the last item it jumps back to firstItem without animation. For example, with 3 pages
     * looping it jumps from 2999 (page 2) to 1500, which shows page 0, the same page the next item
     * would show.
     */
    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (canLoop && adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (next < adapter.getCount()) {
                    viewPager.setCurrentItem(next, true);
                } else {
                    viewPager.setCurrentItem(firstItem(), false);
                }
            }
            postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both touch paths return false when manual paging is off, so the pager neither takes nor
        // handles drags.
        viewPager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return manualPageable && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return manualPageable && super.onTouchEvent(ev);
            }
        };
        // position is the adapter position, which can be far past the page count; selectIndicator
        // reduces it with modulo.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The dots sit at the bottom, 10dp up; their horizontal placement is set by
        // setPageIndicatorAlign below.
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = dp(10);
        addView(indicatorLayout, params);
        // This must come after addView, because setPageIndicatorAlign casts the LayoutParams that
        // addView attached to the dot row.
        setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    /**
     * The holder type and the page type are tied together here; instantiateItem later casts the
     * holder to Holder<Object> and depends on this match.
     */
    public <T, H extends Holder<T>> ConvenientBanner setPages(HolderCreator<H> holderCreator, List<T> pages) {
        this.holderCreator = holderCreator;
        this.pages = pages;
        showPages();
        return this;
    }

    /**
     * Rebuilds the adapter because looping changes both the item count and the start position.
     */
    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        showPages();
        return this;
    }

    /**
     * Takes effect on the next touch, since the pager's touch methods read the flag each time.
     */
    public ConvenientBanner setManualPageable(boolean manualPageable) {
        this.manualPageable = manualPageable;
        return this;
    }

    /**
     * Expects {selected, unselected}; selectIndicator reads indexes 0 and 1 and throws if the
     * array is shorter.
     */
    public ConvenientBanner setPageIndicator(int[] pageIndicator) {
        this.pageIndicator = pageIndicator;
        buildIndicators();
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        indicatorLayout.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
        // Each rule is either set or cleared (0), so switching alignment leaves no earlier rule in
        // place.
        params.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        indicatorLayout.setLayoutParams(params);
        return this;
    }

    /**
     * May come before setPages; calling it again restarts the wait with the new interval.
     */
    public ConvenientBanner startTurning(long interval) {
        this.interval = interval;
        turning = true;
        // Removing first keeps only one turner queued when this is called again.
        removeCallbacks(turner);
        postDelayed(turner, interval);
        return this;
    }

    private void showPages() {
        // Without pages this does nothing, so setCanLoop before setPages only stores the flag.
        if (pages == null) {
            return;
        }
        viewPager.setAdapter(new BannerPagerAdapter());
        // Moves straight to the middle copy, without animation, so the user can swipe backwards
        // right away.
        viewPager.setCurrentItem(firstItem(), false);
        buildIndicators();
    }

    private boolean looping() {
        // A single page never loops, so one item gets no copies and no wrap.
        return canLoop && pages.size() > 1;
    }

    private int firstItem() {
        // For example, 4 pages looping give 2000, a multiple of 4, so the first page shown is page
        // 0.
        return looping() ? pages.size() * (LOOP_ROUNDS / 2) : 0;
    }

    private void buildIndicators() {
        // Cleared first so that repeated calls do not stack extra dots.
        indicatorLayout.removeAllViews();
        if (pages == null || pageIndicator == null) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(dp(4), 0, dp(4), 0);
            indicatorLayout.addView(point);
        }
        // Marks the current dot at once, because the page listener only fires on later page
        // changes.
        selectIndicator(viewPager.getCurrentItem());
    }

    private void selectIndicator(int position) {
        // With no dots the loop never runs, so an empty page list never reaches the modulo by
        // zero.
        int count = indicatorLayout.getChildCount();
        // position % count maps the adapter position to a dot; for example, item 1501 with 3 pages
        // lights dot 1.
        for (int i = 0; i < count; i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(i == position % count ? pageIndicator[0] : pageIndicator[1]);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; for example, 10dp at density 2.75 gives 27.5 + 0.5, which
        // becomes 28 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before the children see the event, so the pause also covers touches the pager
        // handles.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A finger going down always stops the timer, even if turning was never started.
            removeCallbacks(turner);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && turning) {
            removeCallbacks(turner);
            postDelayed(turner, interval);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes after reattach only when turning was started, since detach removed the pending
        // run.
        if (turning) {
            removeCallbacks(turner);
            postDelayed(turner, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending turn so it does not run while the view is detached.
        removeCallbacks(turner);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Without looping the count equals the page count, so the pager simply stops at the
            // ends.
            return looping() ? pages.size() * LOOP_ROUNDS : pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are not reused; each position that is instantiated gets a fresh holder and
            // view.
            Holder<Object> holder = (Holder<Object>) holderCreator.createHolder();
            View page = holder.createView(getContext());
            // For example, position 1502 with 3 pages shows pages.get(2).
            int index = position % pages.size();
            holder.updateUI(getContext(), index, pages.get(index));
            // ViewPager expects instantiateItem to add the page to the container itself.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the View returned by instantiateItem, which is also what isViewFromObject
            // relies on.
            container.removeView((View) object);
        }
    }
}
