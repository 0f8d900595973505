package app.netinfo;

/**
 * The app's request for its SN information (OrionSDK.getSnInfo). AsrWrapper.setAppInfo, its only
 * reader, always throws, so nothing of it is read.
 */
public class AppInfo {
}
