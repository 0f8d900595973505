package base.mvp;

/** Marker of an MVP view. */
public interface BaseView {
}
