// Stand-in for the one-time-offer module (see OneTimePurchase): hands the host's listeners to the
// offer screen.
package com.aravind.onetimepurchase;

import android.app.Activity;

public class OneTimePurchaseHelper {

    static PremiumOneTime.NotificationListener notificationListener;
    static OneTimePurchase.CloseListener closeListener;

    public void setup(String packageName, PremiumOneTime.NotificationListener notificationListener,
                      Activity host, OneTimePurchase.CloseListener closeListener) {
        OneTimePurchaseHelper.notificationListener = notificationListener;
        OneTimePurchaseHelper.closeListener = closeListener;
    }
}
