/*
 * Lists the user's saved favourite articles in a RecyclerView, or shows an empty-state layout when
 * there are none. onCreateView inflates the layout and takes the host MainActivity's ApiClient, or
 * builds one. It then reads the favourites from that client's store and hands a non-empty list to
 * showArticles. showArticles uses a one-column list for a single item and a two-column grid for
 * more. A connectivity check and a no-connection dialog are also provided; in that dialog, Retry
 * sets a given adapter once a connection is found.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.ArticleItem;
import com.ixnonor.ketorecipes.R;

import java.util.ArrayList;

import favorites.FavoritesAdapter;

import app.attr.ApiClient;

public class Favorite extends Fragment {

    /**
     * Resolved in onCreateView; its store supplies the favourites list.
     */
    ApiClient contentStore;

    /**
     * Inflated layout returned from onCreateView.
     */
    private View rootView;
    /**
     * Made visible and given an adapter only when favourites exist.
     */
    private RecyclerView recyclerView;
    /**
     * Empty-state view, shown when the list is null or empty.
     */
    private ConstraintLayout noDataLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        
        // attachToRoot is false; the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        noDataLayout = rootView.findViewById(R.id.noDataLayout);
        recyclerView = rootView.findViewById(R.id.favoriteRecyclerView);
        
        try {
            // appHelper is reused when present. A null helper, or a failed cast when requireActivity() is not a
            // MainActivity, yields a new ApiClient.
            if(((MainActivity) requireActivity()).appHelper==null){
                contentStore = new ApiClient(requireActivity(),null,null);
            }else{
                contentStore = ((MainActivity) requireActivity()).appHelper;
            }
        }catch (Exception e){
            contentStore = new ApiClient(requireActivity(),null,null);
        }

        // If reading throws, for example because store is null, neither visibility is changed and
        // both views keep what the layout file sets.
        try{
            ArrayList<ArticleItem> articleList = contentStore.store.getFavorites();
            // Null and empty lists are both treated as having no favourites.
            if(articleList!=null && articleList.size()>0){
                recyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                showArticles(articleList);
            }else{
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            Log.d("thearticleadapter","from error "+e.getMessage());
            e.printStackTrace();
        }

        
        return rootView;
    }

    /**
     * False with no active network or one that is not connected; true if the lookup itself throws.
     */
    public boolean isNetworkAvailable(Context context) {
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }catch(Exception e){
            e.printStackTrace();
            return true;
        }
    }


    /**
     * Attaches the given adapter when online; offline it shows the no-connection dialog, and a
     * null dialog makes show() throw into this catch.
     */
    public void loadArticlesOrShowDialog(Context context, RecyclerView recyclerView, FavoritesAdapter articleAdapter){
        try {
            if (isNetworkAvailable(context)) {
                recyclerView.setAdapter(articleAdapter);
            } else {
                AlertDialog noConnectionDialog = createConnectionDialog(context, recyclerView, articleAdapter);
                noConnectionDialog.show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cannot be dismissed by back or outside touches and returns null if building fails. Each
     * offline Retry builds and shows a further dialog. Cancel finishes the context only if it is
     * an Activity.
     */
    private AlertDialog createConnectionDialog(Context context, RecyclerView recyclerView, FavoritesAdapter articleAdapter) {
        AlertDialog noConnectionDialog = null;
        try {
            noConnectionDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    recyclerView.setAdapter(articleAdapter);
                                } else {
                                    AlertDialog retryDialog = createConnectionDialog(context, recyclerView, articleAdapter);
                                    retryDialog.show();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) context).finish();
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        }catch (Exception e){
            e.printStackTrace();
        }
        return noConnectionDialog;

    }

    /**
     * Expects a non-empty list and needs recyclerView, which onCreateView sets before calling
     * this.
     */
    public void showArticles(ArrayList<ArticleItem> articleList){
        // Keeps up to 20 off-screen item views ready to rebind without going through the shared
        // view pool.
        recyclerView.setItemViewCacheSize(20);

        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity());

        // Callers pass at least one item, so this branch means exactly one, shown full width. With
        // 3 items, for example, the two-column grid gives a row of two and a row of one.
        if(articleList.size() <= 1){
            recyclerView.setLayoutManager(layoutManager);
        }
        else {
            recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(),2));
        }
        // requireContext() needs the fragment to be attached, which holds while onCreateView runs.
        FavoritesAdapter articleAdapter = new FavoritesAdapter(requireContext(),articleList);
        // The favourites are stored on the device, so they show with or without a network.
        recyclerView.setAdapter(articleAdapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
