package app.splash.contract;

/**
 * MVP的P层，广告页的行为分发
 */
public interface AdvertPresenterContract {
}
