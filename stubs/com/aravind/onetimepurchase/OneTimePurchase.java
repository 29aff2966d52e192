// Stand-in for the one-time-offer module com.aravind.onetimepurchase (not served by any registry):
// the listener its offer screen calls when it closes.
package com.aravind.onetimepurchase;

import android.content.Context;

public class OneTimePurchase {

    public interface CloseListener {
        void onClose(Context context);
    }
}
