package ir.norrotor.app.Network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared Retrofit for the whole app, with the Gson converter. The base URL comes from the
 * system property api.base.url (the production address by default) and must end with "/", so the
 * relative paths of WebServices resolve against it.
 */
public class RetrofitInstance {

    private static final String BASE_URL = "https://shop.example/api/";

    private static Retrofit retrofit;

    /**
     * Built on the first call, and api.base.url is read only then, so set it before any request.
     * Retrofit rejects a base URL that does not end in "/".
     */
    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
