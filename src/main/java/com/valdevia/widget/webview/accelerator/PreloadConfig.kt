/*
 * Maps a page URL to preload requests described by a JSON configuration from CloudConfig. On first
 * access the object parses that string with Gson into a map keyed by exact page URL, and an empty
 * string or a parse failure gives an empty map. getPreloadRequests looks up the URL, and
 * buildRequests turns each configured Request into a PreloadRequest carrying the entry's shared
 * version. Each request's parameters come from the configured params first, then whitelisted query
 * parameters from the page URL, which replace configured values with the same key.
 */
package com.valdevia.widget.webview.accelerator

import android.text.TextUtils

import androidx.annotation.Keep

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import unnamed.CloudConfig
import unnamed.ExceptionLogger
import unnamed.PreloadRequest

/**
 * 每个入口页的接口配置
 * -  包括接口地址和公参字段
 */
object PreloadConfig {

    /**
     * One configured request, where urlParams is a whitelist of page query keys copied into params
     * and a null sign becomes an empty list.
     */
    @Keep
    data class Request(
        val reqUrl: String,
        val params: Map<String, String> ?= null,
        val urlParams: List<String>? = null,
        val commonParams: List<String>? = null,
        val sign : List<String>? = null
    )

    @Keep
    data class CloudRequests(
        val version: String,
        val requests: List<Request>
    )

    private val gson = Gson()

    /**
     * 获取预请求列表
     */
    fun getPreloadRequests(url: String): List<PreloadRequest> {
        if (TextUtils.isEmpty(url)) return emptyList()
        // 获取interfacePreRequest
        ExceptionLogger.info("PreloadConfig", "originUrl = $url")
        /**
         * The lookup matches the exact string, so a URL with a different query or fragment finds
         * no entry and yields an empty list.
         */
        val requests = cloudRequests[url]
        return buildRequests(url, requests)
    }

    //解析原网页中的url参数
    private fun parseUrlParams(url: String) : Map<String, String>{
        val map = mutableMapOf<String, String>()
        // Everything after the first '?' is kept, so a fragment stays attached to the last value,
        // e.g. "p?x=1&y#f" gives x="1" and y="#f"; a repeated key keeps its last value.
        val paramsStr = url.substringAfter('?', "")
        if (paramsStr.isNotBlank()) {
            paramsStr.split("&")
                .forEach {
                    // A pair without "=" gets an empty value; a value containing "=" keeps only
                    // the part before the second "=".
                    it.split("=").let { p ->
                        map[p[0]] = p.getOrElse(1) { "" }
                    }
                }
        }

        return map
    }

    //合并预请求和原网页中符合条件的url参数
    private fun mergeParams(params: Map<String, String>? = null,
                            urlParams: Map<String, String>? = null,
                            urlParamWhiteList: List<String>? = null) : Map<String, String> {
        val map = mutableMapOf<String, String>()
        //云端配置params字段优先级最低
        if (!params.isNullOrEmpty()) {
            map.putAll(params)
        }

        //没有配置urlParams字段，不加入url参数
        if (urlParams.isNullOrEmpty() || urlParamWhiteList.isNullOrEmpty()) {
            return map
        }

        // Only keys that are both whitelisted and present in the page URL are copied, e.g.
        // whitelist [a, b] with URL a=1 adds just a=1.
        val paramMap = mutableMapOf<String, String>()
        urlParamWhiteList.forEach {
            val param = urlParams[it]
            //原网页参数优先级比云端高
            if (param != null) {
                paramMap[it] = param
            }
        }
        map.putAll(paramMap)
        return map
    }

    private fun buildRequest(url: String, version: String, config: Request) : PreloadRequest {
        // A null whitelist and an empty one both merge no URL parameters, and the page URL is
        // parsed only when the whitelist has entries.
        val urlParams = if (config.urlParams == null) {
            null
        } else if (config.urlParams.isEmpty()) {
            mutableMapOf<String, String>()
        } else {
            parseUrlParams(url)
        }

        return PreloadRequest(
            url,
            config.reqUrl,
            version,
            params = mergeParams(config.params, urlParams, config.urlParams),
            sign = config.sign?: emptyList()
        )
    }

    private fun buildRequests(url: String, requests: CloudRequests?) : List<PreloadRequest> {
        return if (requests == null) emptyList()
        else {
            val version = requests.version
            requests.requests.map {
                buildRequest(url, version, it)
            }
        }
    }

    /**
     * Initialized when the object is first used, so the config is read once and the map is never
     * reloaded.
     */
    private val cloudRequests: Map<String, CloudRequests> = loadCloudData()

    private fun loadCloudData() : Map<String, CloudRequests> {
        val preRequest =  CloudConfig.getInterfacePreRequest()
        ExceptionLogger.info("WebViewAccelerator", "PreloadConfig.getCloudData: preRequest = "+ preRequest)
        if (TextUtils.isEmpty(preRequest)) {
            return emptyMap()
        } else {
            return try {
                // Any exception thrown here, including one from malformed JSON, is caught below,
                // logged, and turned into an empty map.
                gson.fromJson(preRequest, object : TypeToken<Map<String, CloudRequests>>() {}.type)
            } catch (e: Exception) {
                ExceptionLogger.error("WebViewAccelerator", "PreloadConfig.getCloudData: fromJson error $e")
                emptyMap()
            }
        }
    }

}
