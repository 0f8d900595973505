package app.asr;

import android.content.Context;

import com.cm.speech.localservice.results.ResultParser;
import com.cm.speech.localservice.wss.WSSArgs;

import app.netinfo.DeviceUuid;

/**
 * Prepares the cloud recogniser: the result parser gets the context it reads the base config
 * through, and the socket head carries this device's id.
 */
public class AsrEngine {

    public static void init(Context context) {
        ResultParser.getParser().setContext(context.getApplicationContext());
        WSSArgs.deviceId = DeviceUuid.getUuid(context);
    }
}
