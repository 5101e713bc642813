// Stand-in for the network library's response type (com.autonavi.core.network).
package com.autonavi.core.network.inter.response;

public class HttpResponse {
}
