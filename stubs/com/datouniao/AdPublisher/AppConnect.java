// Stand-in for the Datouniao offer-wall SDK: opening the wall does nothing and nothing is earned;
// the balance is 0, so spending fails.
package com.datouniao.AdPublisher;

public class AppConnect {

    private final AppConfig config;

    private AppConnect(AppConfig config) {
        this.config = config;
    }

    public static AppConnect getInstance(AppConfig config) {
        return new AppConnect(config);
    }

    public void ShowAdsOffers() {
    }

    public void GetAmount(GetAmountNotifier notifier) {
        notifier.GetAmountResponse(config.clientUserId, 0f);
    }

    public void SpendAmount(float amount, SpendNotifier notifier) {
        notifier.GetSpendResponseFailed("balance is 0");
    }

    public void close() {
    }
}
