package app.connect.view;

/**
 * What the device page's presenter offers besides its binding methods.
 */
public interface ConnectPresenterApi {
    void onNavigateBack();

    void onViewDestroyed();
}
