/*
 * POST request that declares its body content type as application/json.
 */
package unnamed;

import com.autonavi.core.network.inter.request.PostRequest;

/**
 * JSON格式请求(application/json)
 */

public class JsonPostRequest extends PostRequest {
    @Override
    public String getContentType() {
        return "application/json";
    }
}
