/*
 * Holds mutable static settings for reporting: the order id, the SDK name and version, the user
 * agent, and the endpoint that the change2 methods switch between.
 */
package com.amap.collisionDetection;

public class ConfigurableInfo {

    public static String ORDER_ID;
    public static String SDK_NAME = "CollisionDetection";
    public static String SDK_VERSION = "1.0.0";

    public static final String URL_TSAPI = "http://ts-api.example/";
    /**
     * Built once when the class loads, so later changes to SDK_VERSION do not change this user
     * agent.
     */
    public static String HTTP_HEADER_USER_AGENT = "GEO_SDK_CollisionDetection_" + SDK_VERSION;

    public static boolean FOR_TEST = false;
    /**
     * Starts equal to URL_TSAPI; change2Online restores that value after either of the other
     * switches.
     */
    public static String test_url_tsapi = URL_TSAPI;

    public static void change2Pre() {
        test_url_tsapi = "https://pre.ts-api.example/";
    }

    public static void change2Daily() {
        test_url_tsapi = "https://daily.ts-api.example/";
    }

    public static void change2Online() {
        test_url_tsapi = URL_TSAPI;
    }
}
