/*
 * Fragment version of the activity base. context holds the host activity from attach onward. View
 * binding happens for each created view, so it is done again whenever the view is rebuilt.
 */
package com.selrafen.lcrapiddeveloplibrary.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Base fragment: init runs once per instance; each created view is inflated from getLayoutId(),
 * bound, then initView and initData run.
 */
public abstract class XFragment extends Fragment {
    protected Activity context;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // Once the fragment is attached, getActivity returns the host, so context is already set
        // when onCreate runs init.
        context = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initView();
        initData(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public void init() {
    }

    public void initView() {
    }
}
