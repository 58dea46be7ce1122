/*
 * Declares the app's Retrofit endpoints: each method maps one server call to a typed response
 * model, and Retrofit generates the implementation from these annotations. Relative paths resolve
 * against the base URL of whichever Retrofit instance creates the service. Every method returns an
 * unexecuted Call, which does nothing until the caller runs execute or enqueue. Under Retrofit's
 * rules, a null argument for a Query parameter leaves that parameter out of the request.
 */
package ir.norrotor.app.Network;

import ir.norrotor.app.Model.ContactModel;
import ir.norrotor.app.Model.ResBizDetail;
import ir.norrotor.app.Model.ResBizs;
import ir.norrotor.app.Model.ResBizsSimple;
import ir.norrotor.app.Model.ResCategories;
import ir.norrotor.app.Model.ResContact;
import ir.norrotor.app.Model.ResExplore;
import ir.norrotor.app.Model.ResHome;
import ir.norrotor.app.Model.ResHomeDynamic;
import ir.norrotor.app.Model.ResOfferDetail;
import ir.norrotor.app.Model.ResOffers;
import ir.norrotor.app.Model.ResPageDetail;
import ir.norrotor.app.Model.ResProductDetail;
import ir.norrotor.app.Model.ResProducts;
import ir.norrotor.app.Model.ResSearch;
import ir.norrotor.app.Model.ResTags;
import ir.norrotor.app.Model.ResTripLog;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface WebServices {
    @GET("getHome")
    Call<ResHome> getHome();

    @GET("getBizs")
    Call<ResBizs> getBizs(@Query("page_num") String page_num, @Query("sort_type") String sort_type, @Query("title") String title);

    /**
     * Hits the same getBizs endpoint as getBizs but decodes the reply into ResBizsSimple and can
     * also filter by category_id.
     */
    @GET("getBizs")
    Call<ResBizsSimple> getBizsSimple(@Query("page_num") String page_num, @Query("sort_type") String sort_type, @Query("title") String title, @Query("category_id") String category_id);

    /**
     * The Url argument picks the endpoint at call time, so different listing addresses can share
     * one query set; getProducts below works the same way.
     */
    @GET
    Call<ResOffers> getOffers(@Url String url, @Query("page_num") String page_num, @Query("sort_type") String sort_type, @Query("title") String title, @Query("category_id") String category_id, @Query("tag_id") String tag_id, @Query("tag_name") String tag_name, @Query("biz_id") String biz_id);

    @GET
    Call<ResProducts> getProducts(@Url String url, @Query("page_num") String page_num, @Query("sort_type") String sort_type, @Query("title") String title, @Query("category_id") String category_id, @Query("tag_id") String tag_id, @Query("tag_name") String tag_name, @Query("biz_id") String biz_id);

    @GET("getBizDetail")
    Call<ResBizDetail> getBizDetail(@Query("id") String id, @Query("slug") String slug);

    /**
     * The id is URL-encoded into the path segment, so "12" requests getOfferDetail/12.
     */
    @GET("getOfferDetail/{id}")
    Call<ResOfferDetail> getOfferDetail(@Path("id") String id);

    @GET("getProductDetail/{code}")
    Call<ResProductDetail> getProductDetail(@Path("code") String code);

    @GET("getCategories")
    Call<ResCategories> getCategories();

    @GET("getExplore")
    Call<ResExplore> getExplore();

    @GET("getTags")
    Call<ResTags> getTags(@Query("category_id") String category_id);

    @GET("getHomeDynamic")
    Call<ResHomeDynamic> getHomeDynamic();

    @GET("search")
    Call<ResSearch> search(@Query("title") String title, @Query("category_id") String category_id, @Query("tag_id") String tag_id, @Query("tag_name") String tag_name);

    /**
     * This call records a trip for an offer with a GET request, passing the offer's id as
     * offer_id.
     */
    @GET("saveTripLog")
    Call<ResTripLog> saveTripLog(@Query("offer_id") String offer_id);

    /**
     * The model is sent as the POST body, serialized by the Retrofit instance's converter.
     */
    @POST("sendContact")
    Call<ResContact> sendContactForm(@Body ContactModel model);

    @GET("getPageDetail/{name}")
    Call<ResPageDetail> getPageDetail(@Path("name") String name);
}
