package com.allens.lib_base.mvp;

import android.os.Bundle;

import com.allens.lib_base.base.BaseActivity;

import base.mvp.BasePresenter;

/**
 * Base of the MVP screens: type parameters presenter, view, model. Before the layout and the hooks
 * of {@link BaseActivity} run, the presenter, model and view are created and the model and view
 * are attached to the presenter; after the data hooks, startAdvert() runs. onDestroy releases the
 * presenter.
 */
public abstract class BaseMvpActivity<P extends BasePresenter<M, V>, V, M> extends BaseActivity {
    public P presenter;
    /** The same presenter, under the name some screens use. */
    public P mPresenter;
    public M model;

    public abstract P createPresenter();

    public M createModel() {
        return null;
    }

    public V createView() {
        return getView();
    }

    public V getView() {
        return getMvpView();
    }

    @SuppressWarnings("unchecked")
    public V getMvpView() {
        return (V) this;
    }

    /** Runs once after the data hooks. */
    public void startAdvert() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        mPresenter = presenter;
        model = createModel();
        presenter.attachModel(model);
        presenter.attachView(createView());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        startAdvert();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }
}
