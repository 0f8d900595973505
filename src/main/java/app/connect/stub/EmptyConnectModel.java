package app.connect.stub;

import app.connect.view.ConnectModel;

/**
 * Implements ConnectModel with no members of its own. It is the first type argument of
 * ConnectPresenter.
 */
public class EmptyConnectModel implements ConnectModel {
}
