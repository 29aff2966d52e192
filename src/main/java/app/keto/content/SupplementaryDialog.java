/*
 * Shows a supplement's name, subtitle, description and image in a dialog that its done button
 * dismisses. The constructor only stores the values. onCreate styles the window, sets the
 * supplementary_dialog layout and then fills its views, so the values must be in place before the
 * dialog is created.
 */
package app.keto.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.ixnonor.ketorecipes.R;

public class SupplementaryDialog extends Dialog {

    Activity owner;

    String name,description,subtitle,imageUrl;


    public SupplementaryDialog(@NonNull Context context, Activity owner,String name,String description,String subtitle, String imageUrl) {
        super(context);
        this.owner = owner;
        this.name = name;
        this.description = description;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
    }

    @Override
    public void dismiss() {

        super.dismiss();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A transparent window background leaves only the layout's own drawn shape visible.
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The findViewById calls below need this content view; before it is set they would return
        // null.
        setContentView(R.layout.supplementary_dialog);

        TextView nameText = findViewById(R.id.supNameText);
        TextView descText = findViewById(R.id.supDesc);
        TextView subTitle = findViewById(R.id.nos);
        ImageView imageView = findViewById(R.id.imageSup);

        Button button = findViewById(R.id.done_button);

        try {
            // Clips the image to its outline, so it takes the shape of the view's background
            // outline.
            imageView.setClipToOutline(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Name and subtitle share one line, so a name Zinc with subtitle Daily shows "Zinc :
        // Daily"; a null value shows as the text null.
        nameText.setText(name + " : " + subtitle);
        descText.setText(description);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        Glide.with(getContext()).load(imageUrl).placeholder(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.tile_default, null)).into(imageView);


    }
}
