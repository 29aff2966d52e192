package articles;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import article.Article;
import article.ArticleAdapter;

/**
 * The articles row of the home tab, opened as the articles tab opens them.
 */
public class ArticlesAdapter extends ArticleAdapter {

    public ArticlesAdapter(Context context, ArrayList<Article> items) {
        super(context, (Activity) context, items, context.getResources().getDisplayMetrics().widthPixels);
    }
}
