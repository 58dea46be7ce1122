/*
 * Endpoint names; URL_GET_PRODUCTS is ProductsFragment's default product query path.
 */
package ir.norrotor.app.Helper;

public class Constants {

    public static String URL_GET_PRODUCTS = "getProducts";
    public static String URL_GET_OFFERS = "getOffers";

}
