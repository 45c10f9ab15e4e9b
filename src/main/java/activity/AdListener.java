/*
 * Four banner callbacks: load and close take no arguments, while shown and failed each carry an
 * AdEvent.
 */
package activity;

/**
 * Banner callbacks for screens that registered with BaseActivity.registerListener.
 */
public interface AdListener {

    void onAdLoaded();

    void onAdClosed();

    void onAdShown(AdEvent event);

    void onAdFailed(AdEvent event);
}
