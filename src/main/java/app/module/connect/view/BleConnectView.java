package app.module.connect.view;

import app.common.core.ui.BaseFragment;

/**
 * The device connect screen, as its presenter and model drive it: permissions, then GPS, then
 * Bluetooth and the scan, then the connect question, then the page shown once connected.
 */
public interface BleConnectView {

    /** The location permission was refused: tell the user why it is needed. */
    void showPrivacyDialog();

    void showGpsDialog();

    void onPermissionGranted();

    /** GPS is on: check Bluetooth and scan for the device. */
    void checkDevice();

    /** A device was found: ask before connecting it. */
    void showConnectTipDialog();

    void showFragment(BaseFragment f);
}
