/*
 * Exposes the H5 offline-package switches. isOfflineAllowed asks CloudConfig on every call. The
 * other checks read h5OffLineConfig, which is parsed once from CloudConfig's JSON when the object
 * is first initialized.
 */
package com.valdevia.widget.webview

import androidx.annotation.Keep
import com.google.gson.Gson
import unnamed.CloudConfig

object WebViewAB {


    // 是否开启离线包
    fun isOfflineAllowed(): Boolean {
        return CloudConfig.isH5PreloadEnabled();
    }

    // 离线包配置是否开启
    fun isOutlineEnabled(): Boolean {
        return h5OffLineConfig.outlineEnable();
    }

    // 公共资源的相对位置
    fun getCommonSourceUrl(): String {
        return h5OffLineConfig.h5OffLineCommonSourceH5url;
    }

    // 公共部分离线包是否开启
    fun isCommonOutlineEnabled(): Boolean {
        return h5OffLineConfig.outlineCommonEnable();
    }




    /**
     * If parsing throws, the defaults are used: both flags are 0, so isOutlineEnabled and
     * isCommonOutlineEnabled return false.
     */
    var h5OffLineConfig:H5OffLineConfig = try{
        Gson().fromJson(CloudConfig.getH5OfflineConfig().toString(),H5OffLineConfig::class.java);
    }catch(e:Exception){
        H5OffLineConfig();
    }

    /**
     * Every parameter has a default, so Kotlin emits a no-arg constructor and fields missing from
     * the JSON keep these values.
     */
    @Keep
    data class H5OffLineConfig (
        val h5OffLineEnable:Int = 0,   //是否开启离线包
        val h5OffLineCommonEnable:Int = 0, //是否开启公共部分离线包
        val h5OffLineCommonSourceH5url:String  = "commonResource" ,//公共资源的相对位置
    ) {
        fun commonSourceUrl() = this.h5OffLineCommonSourceH5url//公共资源的相对位置
        fun outlineEnable():Boolean{
            // Only exactly 1 enables it; 0 or 2 give false.
            return this.h5OffLineEnable == 1
        }
        fun outlineCommonEnable():Boolean{
            return this.h5OffLineCommonEnable == 1
        }

    }
}
