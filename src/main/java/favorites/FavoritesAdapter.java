/*
 * Shows saved ArticleItem favourites as cards, each titled with the article and showing its
 * channel beneath. A tap plays the video through CardAdapter.openVideo.
 */
package favorites;

import android.content.Context;

import com.ixnonor.crafts.others.ArticleItem;

import java.util.ArrayList;

import home.CardAdapter;

/**
 * The saved favourites; a tap plays the video.
 */
public class FavoritesAdapter extends CardAdapter<ArticleItem> {

    public FavoritesAdapter(Context context, ArrayList<ArticleItem> items) {
        super(context, items);
    }

    @Override
    protected String title(ArticleItem item) {
        return item.getTitle();
    }

    @Override
    protected String subtitle(ArticleItem item) {
        return item.getChannel();
    }

    @Override
    protected String image(ArticleItem item) {
        // With no picture URL, Glide gets null and the card keeps the default tile.
        return null;
    }

    @Override
    protected void open(ArticleItem item) {
        openVideo(item.getCode(), item.getTitle(), item.getChannel());
    }
}
