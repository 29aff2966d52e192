/*
 * Hosts the favourites screen: it sets the activity layout and, in one fragment transaction,
 * places a new Favorite fragment into its container.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.ketorecipes.R;

public class FavoriteActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        // Create the Favorite fragment and place it in the fragment container
        Favorite favorite = new Favorite();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, including one the system restored
        // when the activity was recreated.
        fragmentTransaction.replace(R.id.fragment_container_favs, favorite).commit();
    }
}
