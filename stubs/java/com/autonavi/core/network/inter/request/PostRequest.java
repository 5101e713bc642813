// Stand-in for the AMap network library's POST request type.
package com.autonavi.core.network.inter.request;

/**
 * A POST request; subclasses name the content type of their body.
 */
public class PostRequest {

    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }
}
