/*
 * Sends HTTP requests to the base URL plus an interface path and returns the response body as a
 * string. get builds a GET, postJSON posts the parameter map as a JSON body, and post sends it as
 * a UTF-8 form. Every path funnels into execute, which calls executeLoad on a new
 * DefaultHttpClient, reads the body only on status 200, and throws NoDataException when the body
 * is missing or blank. When caching is on, the body is then saved through FileLocalCache under a
 * name built from the interface and parameters.
 */
package com.evnotix.sellwineclient.dao.http;

import com.google.gson.Gson;
import com.evnodex.sellwineclient.httpurl.UrlConst;
import com.evnotix.sellwineclient.dao.file.FileLocalCache;
import com.evnotix.sellwineclient.exception.NoDataException;
import com.evnotix.sellwineclient.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ConnectionUtil extends UrlConst {
    public static final String URL = "http://www.winemarket.example/";
    /** 本地是否打开缓存 */
    private static boolean isCacheDefault = false;
    private static final String UTF8 = "UTF-8";
    /**  连接类型 */
    private static final String CONNECTION_JSON = "json";
    /** 支持的类型 */
    private static final String APP_JSON = "APPLICATION/JSON";
    private static final String REQUEST_URL = "请求：URL:-->:";
    private static final String RESPONSE_STATUS = "响应状态码：";
    private static final String RESPONSE_PARAMS = "---返回的参数为--->>：";

    /**
     * Produces "UTF-8,*", which prefers UTF-8 but accepts any charset.
     */
    private static final String UTF8_ES = UTF8 + ",*";
    private static final String ACCEPT = "Accept-Charset";


    /**
     *  获取写缓存服务器数据
     */
    public static String get(String param) throws Exception {
        return get(param, isCacheDefault);
    }

    /**
     * The cache name is built with null params, because the query string is part of param itself.
     */
    public static String get(String param, boolean cache) throws Exception {
        String url = URL + param;
        LogUtil.d(REQUEST_URL + url);
        HttpGet httpGet = new HttpGet(url);
        LogUtil.e("url==>", url);
        return ConnectionUtil.execute(httpGet, cache, FileLocalCache.getFileName(param, null));
    }

    /**
     * 请求
     */
    public static String postJSON(String interfaceName, Map<String, Object> params) throws Exception {
        return postJSON(interfaceName, params, isCacheDefault);
    }

    /**
     * 以json形式请求
     */
    public static String postJSON(String interfaceName, Map<String, Object> params, boolean cache) throws Exception {
        Gson gson = new Gson();
        String url = URL + interfaceName;
        HttpPost httpost = new HttpPost(url);
        String json = gson.toJson(params);// 将map转成json提交
        LogUtil.d("json==>" + json);

        StringEntity se = new StringEntity(json, UTF8);
        httpost.setEntity(se);
        // Adds a header literally named "json" alongside Content-Type; both carry
        // "APPLICATION/JSON".
        httpost.setHeader(CONNECTION_JSON, APP_JSON);
        httpost.setHeader("Content-Type", APP_JSON);

        LogUtil.e("url==>", url);
        LogUtil.e("post-->", json);
        return ConnectionUtil.execute(httpost, cache, FileLocalCache.getFileName(interfaceName, params));
    }

    public static String post(String interfaceName, Map<String, Object> params) throws Exception {
        // The full overload takes its arguments in a different order (params, cache,
        // interfaceName), so arguments must not be reordered here.
        return post(params, isCacheDefault, interfaceName);
    }

    /**
     * 以表单形式请求
     */
    public static String post(Map<String, Object> params, boolean cache, String interfaceName) throws Exception {
        // Only the base is logged; interfaceName is appended on the next line.
        String url = URL;
        LogUtil.d(REQUEST_URL + url);
        HttpPost httpost = new HttpPost(url + interfaceName);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        if (params != null) {
            for (String key : params.keySet()) {
                // A null value is sent as an empty string, and others use toString, e.g. Integer 5
                // becomes "5"; a null map sends an empty form.
                nvps.add(new BasicNameValuePair(key, params.get(key) == null ? "" : params.get(key).toString()));
                LogUtil.e("key:" + key + ", value:" + params.get(key));
            }
        }

        httpost.setEntity(new UrlEncodedFormEntity(nvps, UTF8));
        return ConnectionUtil.execute(httpost, cache, FileLocalCache.getFileName(interfaceName, params));
    }

    /**
     * 执行
     */
    private static String execute(HttpUriRequest req, boolean isCache, String fileName) throws Exception {
        long start = System.currentTimeMillis();

        String rtnJson = null;
        HttpResponse resp = ConnectionUtil.executeLoad(req);

        // Any status other than 200 leaves rtnJson null, so a 404 or 500 ends in NoDataException
        // below without the body being read.
        if (resp != null) {
            int statusCode = resp.getStatusLine().getStatusCode();
            LogUtil.d(RESPONSE_STATUS + statusCode);
            switch (statusCode) {
                case 200:

                    rtnJson = EntityUtils.toString(resp.getEntity(), UTF8);

                    break;
            }
        }
        long end = System.currentTimeMillis();
        LogUtil.d("请求：Time:" + (end - start) + "-->:" + req.getURI());

        // Whitespace-only bodies such as "  " also count as no data.
        if (rtnJson == null || "".equals(rtnJson.trim())) {
            throw new NoDataException("request not data :" + req.getURI());
        }

        LogUtil.e(RESPONSE_PARAMS + rtnJson);

        // The cache is written only after a non-blank 200 body, so a failed request never
        // overwrites a cached file.
        if (isCache) {
            FileLocalCache.saveFile(fileName, rtnJson);
        }
        return rtnJson;

    }

    public static HttpResponse executeLoad(HttpUriRequest req) throws Exception {
        // A new client is created for each call, so no connection state is shared between
        // requests.
        HttpClient httpclient = new DefaultHttpClient();
        req.addHeader(ACCEPT, UTF8_ES);
        HttpResponse response = httpclient.execute(req);
        return response;
    }

}
