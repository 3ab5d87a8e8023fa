package moreapps;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The more-apps server: each list is served by its name, for example "popapp.json".
 */
public interface AppService {
    @GET("{list}.json")
    Call<AppListResponse> getMoreApps(@Path("list") String list);
}
