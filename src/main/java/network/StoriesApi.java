package network;

import model.StoryResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The story server: the slides of the story named by page.
 */
public interface StoriesApi {

    @GET("get-stories-api.php")
    Call<StoryResponse> getTransInfo(@Query("page") String page, @Query("type") String type, @Query("appname") String appname,
                                     @Query("lang") String lang, @Query("version") String version);
}
