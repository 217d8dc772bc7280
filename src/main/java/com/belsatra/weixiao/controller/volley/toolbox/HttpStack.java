package com.belsatra.weixiao.controller.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * An HTTP stack abstraction.
 * HTTP抽象
 */
public interface HttpStack {
	
    /**
     * Performs an HTTP request with the given parameters.
     * <p>用输入的参数去执行一个HTTP请求，之所以加header是因为经常要加上agent和Conten-Type,用来标识操作系统和
     * 网络请求中穿不对象类型
     * <p>A GET request is sent if request.getPostBody() == null. A POST request is sent otherwise,
     * and the Content-Type header is set to request.getPostBodyContentType().</p>
     * 如果request.getPostBody()返回为null，就发送GET请求，否则就发送POST请求，并且设置request.getPostBodyContentType()
     * 为conten-type
     * @param request the request to perform
     * 请求去执行的请求
     * @param additionalHeaders additional headers to be sent together with
     *         {@link Request#getHeaders()}
     * 增加headers同时{@link Request#getHeaders()}
     * @return the HTTP response
     * 返回一个HTTP响应
     */
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;

}
