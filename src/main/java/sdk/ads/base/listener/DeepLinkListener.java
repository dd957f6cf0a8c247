/*
 * A callback with no arguments; CycleAdViewTest counts its calls after a deep link opens.
 */
package sdk.ads.base.listener;

/** Told when an own ad's click opened an app through its deep link. */
public interface DeepLinkListener {
    void notifyDeepLink();
}
