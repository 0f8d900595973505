package base.mvp;

/**
 * MVP presenter base: holds the model and the view the screen attaches to it.
 */
public abstract class BasePresenter<M, V> {
    public M model;
    private V view;

    public void attachModel(M model) {
        this.model = model;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    /** Called by the screen when it is destroyed. */
    public void release() {
    }
}
