/*
 * Subclasses supply the layout and the hooks. context is set to the activity before any hook runs.
 * When useEventBus returns true, the activity stays registered with EventBus from onCreate until
 * onDestroy.
 */
package com.selrafen.lcrapiddeveloplibrary.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;

/**
 * Base screen: sets the layout of getLayoutId(), binds its views, then runs init, initView,
 * initListener and initData in that order.
 */
public abstract class XActivity extends AppCompatActivity {
    protected Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        // Runs after setContentView, because the bound views must already be in the content.
        ButterKnife.bind(this);
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        init();
        initView();
        initListener();
        initData(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public void init() {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public boolean useEventBus() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // useEventBus is asked again here, so it must give the same answer as in onCreate for
        // register and unregister to pair up.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
