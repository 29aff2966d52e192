package network;

import com.ixnonor.crafts.tracking_fragment.model.Base;

import model.StoryResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The story server: the slides of the story named by page, in the current form (with the app's
 * version) or in the older home form (Base: home.stories[].pages[]).
 */
public interface StoriesApi {

    @GET("get-stories-api.php")
    Call<StoryResponse> getTransInfo(@Query("page") String page, @Query("type") String type, @Query("appname") String appname,
                                     @Query("lang") String lang, @Query("version") String version);

    @GET("get-stories-api.php")
    Call<Base> getStories(@Query("page") String page, @Query("type") String type, @Query("appname") String appname,
                          @Query("lang") String lang);
}
