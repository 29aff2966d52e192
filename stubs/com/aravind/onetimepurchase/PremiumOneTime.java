// Stand-in for the one-time-offer module's screen (see OneTimePurchase): offers the discount,
// asks the host to schedule its reminder, and answers unpaid to a purchase, since no store can be
// reached. Closing it calls the host's CloseListener.
package com.aravind.onetimepurchase;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds its screen in code and calls the notification listener on every onCreate, so a recreated
 * screen schedules again. The Close button and the back key both go through close(), which calls
 * the close listener before finish().
 */
public class PremiumOneTime extends Activity {

    public interface NotificationListener {
        void onSchedule();
    }

    static final String UNPAID = "The store can't be reached: nothing was bought.";

    TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        TextView offer = new TextView(this);
        offer.setText("One-time offer: premium at a discount");
        offer.setTextColor(Color.BLACK);
        offer.setTextSize(20);
        status = new TextView(this);
        status.setTextColor(Color.DKGRAY);
        Button buy = new Button(this);
        buy.setText("Buy");
        buy.setOnClickListener(v -> status.setText(UNPAID));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> close());
        root.addView(offer);
        root.addView(buy);
        root.addView(close);
        root.addView(status);
        setContentView(root);
        if (OneTimePurchaseHelper.notificationListener != null) {
            OneTimePurchaseHelper.notificationListener.onSchedule();
        }
    }

    void close() {
        if (OneTimePurchaseHelper.closeListener != null) {
            OneTimePurchaseHelper.closeListener.onClose(this);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }
}
