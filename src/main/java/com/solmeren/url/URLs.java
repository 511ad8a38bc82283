/*
 * Holds the web API endpoint address as one shared static string.
 */
package com.solmeren.url;

public class URLs {

    /*      WEB URLs            */


    public static String baseURL= "http://203.0.113.10/tracker/API/v1/api.php";

}
