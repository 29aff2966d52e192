/*
 * Shows recently watched videos as cards with title, channel and thumbnail. A tap passes code,
 * title and channel to CardAdapter.openVideo, which starts SecondMainActivity's player on that
 * video.
 */
package recentvideo;

import android.content.Context;

import java.util.ArrayList;

import app.keto.content.RecentVideoItem;
import home.CardAdapter;

/**
 * Videos watched lately; a tap plays the video again.
 */
public class RecentVideoAdapter extends CardAdapter<RecentVideoItem> {

    public RecentVideoAdapter(Context context, ArrayList<RecentVideoItem> items) {
        super(context, items);
    }

    @Override
    protected String title(RecentVideoItem item) {
        return item.getTitle();
    }

    @Override
    protected String subtitle(RecentVideoItem item) {
        return item.getChannel();
    }

    @Override
    protected String image(RecentVideoItem item) {
        return item.getImageUrl();
    }

    @Override
    protected void open(RecentVideoItem item) {
        openVideo(item.getCode(), item.getTitle(), item.getChannel());
    }
}
