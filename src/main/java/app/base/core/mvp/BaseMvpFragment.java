package app.base.core.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.core.ui.BaseFragment;
import base.mvp.BasePresenter;

/**
 * Base of the MVP fragments: type parameters model, view, presenter. When the view exists the
 * presenter, model and view are created and the model and view attached to the presenter, before
 * the hooks of {@link BaseFragment} run. onDestroy releases the presenter.
 */
public abstract class BaseMvpFragment<M, V, P extends BasePresenter<M, V>> extends BaseFragment {
    public P presenter;

    public abstract P createPresenter();

    public M createModel() {
        return createEmptyView();
    }

    /** The model under the name some fragments use. */
    public M createEmptyView() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public V getMvpView() {
        return (V) this;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        presenter = createPresenter();
        presenter.attachModel(createModel());
        presenter.attachView(getMvpView());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }
}
