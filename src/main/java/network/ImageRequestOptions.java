package network;

import com.bumptech.glide.request.RequestOptions;
import com.ixnonor.ketorecipes.R;

/**
 * The Glide options of story images: the default tile while loading and on failure.
 */
public class ImageRequestOptions {

    private static ImageRequestOptions instance;

    public final RequestOptions options = new RequestOptions().placeholder(R.drawable.tile_default).error(R.drawable.tile_default);

    public static synchronized ImageRequestOptions getInstance() {
        if (instance == null) {
            instance = new ImageRequestOptions();
        }
        return instance;
    }
}
