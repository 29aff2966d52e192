/*
 * Shows a priced offer dialog for the article product and turns the user's choice into either a
 * purchase or a counted dismissal. onCreate fills the message with the price cached by
 * ArticlePurchaser.loadPrices, then wires up two controls. The action button records where the
 * purchase came from, logs analytics and starts ArticlePurchaser.buyProduct. The cancel text
 * increments a stored dismiss counter. All state lives in the app's package-named
 * SharedPreferences.
 */
package premium;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.ketorecipes.R;

public class PremiumConsumableDialog extends Dialog {

    Activity activity;

    /**
     * Width passed in by the caller; onCreate sets the content's minimum width to this value less
     * 120 pixels, so 1080 gives 960.
     */
    int dialogWidth=0;

    public PremiumConsumableDialog(@NonNull Context context, Activity activity, int width) {
        super(context);

        this.activity = activity;
        dialogWidth = width;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A transparent window background means only the layout's own shapes are drawn.
            this.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        setContentView(R.layout.popup_premium_consumable);


        try{

            CardView itemCardOffer =  findViewById(R.id.clickItemCardOffer);
            LinearLayout mainLayoutDialog =  findViewById(R.id.mainLayoutDialog);

            mainLayoutDialog.setMinimumWidth(dialogWidth-120);
        }catch (Exception e){

            e.printStackTrace();
        }




        TextView tvCancel = findViewById(R.id.tvCancel);
        Button buttonAction = findViewById(R.id.buttonAction);
        TextView textView16 = findViewById(R.id.textView16);
        TextView vMessage = findViewById(R.id.vMessage);

        String message = getContext().getResources().getString(R.string.unlock_article_for_days);

        // Every occurrence of "10" in the resource text is replaced by the cached articlesPrice.
        // If loadPrices has not stored a price yet, the empty default simply removes those
        // characters.
        vMessage.setText(message.replace("10",activity.getSharedPreferences(activity.getPackageName(),Context.MODE_PRIVATE).getString("articlesPrice","")));

        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first, so the dialog closes even if the steps below fail.
                dismiss();

                try {
                    // ArticlePurchaser reads this back as the PremiumBuyFrom analytics value when
                    // the purchase completes or is cancelled.
                    activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromConsumableArticle").apply();
                }catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Bundle bundle = new Bundle();

                    String language = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                    bundle.putString("language",language);

                    FirebaseAnalytics.getInstance(getContext()).logEvent("ArticleConsumableTryItButton", bundle);
                }catch (Exception e){
                    e.printStackTrace();
                }


                try{

                    // A new purchaser is created per tap. The product id comes from the
                    // articles_premiumId preference, falling back to the built-in default when
                    // none is stored, and "articles" is only logged.
                    ArticlePurchaser purchaser = new ArticlePurchaser(activity,getContext());
                    purchaser.buyProduct(getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("articles_premiumId", "article_premium_iap_ios4"),
                            "articles");
                }catch (Exception e){
                    Toast.makeText(activity,"Try again later",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                    // The counter starts at 0 when absent, so the first tap stores 1.
                    int dismissCount = sharedPreferences.getInt("dialogDismissCount", 0);
                    dismissCount = dismissCount + 1;
                    getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putInt("dialogDismissCount", dismissCount).apply();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    Bundle bundle = new Bundle();

                    String language = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                    bundle.putString("language",language);

                    FirebaseAnalytics.getInstance(getContext()).logEvent("ArticleConsumableLaterButton", bundle);
                }catch (Exception e){
                    e.printStackTrace();
                }
                dismiss();
            }
        });


    }
}
