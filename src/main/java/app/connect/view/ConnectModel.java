package app.connect.view;

/**
 * Marker for the model slot of ConnectPresenter: the device page has no model of its own.
 */
public interface ConnectModel {
}
