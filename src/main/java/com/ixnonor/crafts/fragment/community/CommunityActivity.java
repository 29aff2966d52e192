/*
 * Hosts the community screen: it sets the activity layout, then places a new CommunityFragment
 * into that layout's container, replacing any fragment already there.
 */
package com.ixnonor.crafts.fragment.community;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.ketorecipes.R;

public class CommunityActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        // Create the CommunityFragment and place it in the fragment container
        CommunityFragment communityFragment = new CommunityFragment();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // commit() schedules the transaction, so the fragment's views exist only once the fragment
        // manager runs it.
        fragmentTransaction.replace(R.id.fragment_container_community, communityFragment).commit();
    }
}
