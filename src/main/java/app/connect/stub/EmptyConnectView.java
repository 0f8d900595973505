package app.connect.stub;

import app.connect.view.ConnectViewLite;

/**
 * Implements ConnectViewLite with no members of its own. It is the first type argument of
 * ConnectPresenter.
 */
public class EmptyConnectView implements ConnectViewLite {
}
