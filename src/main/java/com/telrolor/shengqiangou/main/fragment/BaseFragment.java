/*
 * A template fragment. onCreateView inflates the subclass layout, binds annotated views, then
 * calls six hooks in a fixed order before returning the view. onDestroyView releases the bindings.
 * Only initData does work here, storing the screen size and a unit derived from it; the other
 * hooks are empty for subclasses to fill.
 */
package com.telrolor.shengqiangou.main.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's tabs: inflates getLayoutId, binds the views, then runs initData, initViews,
 * initRefresh, setupLayout, loadData and lazyload.
 */
public abstract class BaseFragment extends Fragment {

    // unitSize is a twelfth of the screen height, e.g. 160 for a height of 1920.
    public int screenWidth;
    public int screenHeight;
    public int unitSize;

    public Unbinder unbinder;

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // initData runs first, so the screen fields are set before any later hook uses them; an
        // override should call super to keep them.
        initData();
        initViews();
        initRefresh();
        setupLayout();
        loadData();
        // Every hook runs before the view is returned, so during the hooks the view is not yet
        // attached to the container.
        lazyload();
        return view;
    }

    public abstract int getLayoutId();

    public void initData() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        unitSize = screenHeight / 12;
    }

    public void initViews() {
    }

    public void initRefresh() {
    }

    public void setupLayout() {
    }

    public void loadData() {
    }

    public void lazyload() {
    }

    public void dismissLoading() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null if onCreateView never got as far as binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
