/*
 * Base for fragments that inflate a layout from getLayoutId, let subclasses wire it in initView,
 * and defer loadData until the fragment is both shown to the user and has a view. onCreateView and
 * setUserVisibleHint each set their flag and call lazyLoad, so whichever of the two comes later
 * triggers the load. The needsLoad flag keeps the load to a single run per instance. Two helpers
 * show or hide the soft keyboard through the activity's InputMethodManager.
 */
package com.valvora.xjh.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public boolean userVisible = false;
    public boolean viewCreated = false;
    public boolean needsLoad = true;

    public View rootView;

    public abstract int getLayoutId();
    public abstract void initView(View rootView);
    public abstract void loadData();

    /**
     * Clears needsLoad only after loadData returns, so if loadData throws, a later visibility
     * change or view creation retries it.
     */
    private void lazyLoad() {
        if (needsLoad && userVisible && viewCreated) {
            loadData();

            needsLoad = false;
        }
    }

    public void toggleSoftInput(View v, boolean visible) {
        InputMethodManager inputManager= (InputMethodManager) getActivity().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            // Toggles rather than shows, so calling this with true while the keyboard is already
            // up can hide it.
            inputManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (v != null && v.getWindowToken() != null) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void setSoftInputVisible(boolean visible) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            // With nothing focused there is no view to show the keyboard for, so it falls back to
            // a forced toggle.
            if (getActivity().getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(getActivity().getCurrentFocus(), 0);
            }
        } else {
            View view = getActivity().getWindow().peekDecorView(); //得到当前页面的视图
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        initView(rootView);

        viewCreated = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            userVisible = true;
            lazyLoad();
        } else {
            userVisible = false;
        }

        super.setUserVisibleHint(isVisibleToUser);
    }
}
