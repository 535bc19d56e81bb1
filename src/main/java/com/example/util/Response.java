package com.example.util;

/**
 * HttpClientUtil的请求回调，在线程池的工作线程中调用
 */
public interface Response {
    /** 状态码200，response为返回的内容 */
    void Success(String response);

    /** 状态码不是200，或请求异常 */
    void Fail();
}
