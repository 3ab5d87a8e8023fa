/*
 * Builds a Retrofit client for the given base URL, with Gson converting JSON bodies, and returns
 * an implementation of the service interface, such as AppService. Each call makes a new Retrofit
 * instance.
 */
package moreapps;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    /**
     * baseUrl must end in "/".
     */
    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
