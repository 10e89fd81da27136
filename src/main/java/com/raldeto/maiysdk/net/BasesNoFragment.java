/*
 * Builds a page with the same create-view order as BasesFragment: inflate, presenter, EventBus
 * registration, initView. It calls the static helpers of BasesFragment for each step.
 * createPresenter's walk also stops at this class, so subclasses here get their presenter from
 * their own type argument.
 */
package com.raldeto.maiysdk.net;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Like BasesFragment, without the load flags: presenter, EventBus registration, then initView.
 */
public abstract class BasesNoFragment<P> extends Fragment {
    protected Context mContext;
    protected P mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = instantiateView(inflater, container, savedInstanceState);
        // mContext is set before this call because the presenter constructor receives it as its
        // first argument.
        mPresenter = BasesFragment.createPresenter(this, mContext);
        BasesFragment.register(this);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This undoes the registration made in onCreateView, so a rebuilt view registers again
        // cleanly.
        BasesFragment.unregister(this);
    }

    protected abstract View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView();
}
