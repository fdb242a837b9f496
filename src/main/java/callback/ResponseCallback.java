/*
 * Callback with one method that receives an ApiResponse.
 */
package callback;

import response.ApiResponse;

public interface ResponseCallback {
    void onResponse(ApiResponse response);
}
