package com.belsatra.weixiao.controller.volley.toolbox;

import com.android.volley.AuthFailureError;

/**
 * An interface for retrieving and invalidating authentication tokens.
 * 用于取回和使认证标志无效的接口
 */
public interface Authenticator {
    /**
     * Synchronously retrieves an authentication token.
     * @throws AuthFailureError If authentication did not succeed
     * 同步取回一个认证标志
     */
    public String getAuthToken() throws AuthFailureError;
    
    /**
     * Invalidate the provided authentication token.
     * 当前的认证标志无效
     */
    public void invalidateAuthToken(String authToken);
}
