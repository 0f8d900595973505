package app.module.common.update;

/**
 * The device update's hand-back to the screen that asked for it.
 */
public class UpdateHelper {

    public interface ConnectPresenterCallback {
        /** The update is finished. */
        void onUpdateDone();

        /** The update could not go on: message says why. */
        void onErrorMessage(String message);

        /** The firmware and resource files are ready: open the update page with them. */
        void openDevUpdate(String firm, String res);
    }
}
