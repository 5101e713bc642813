/*
 * Forwards application callbacks to a private LifecycleRegistry as AppEvent values. Android calls
 * attachBaseContext before onCreate, so listeners see Attach before Create, and TrimMemory carries
 * the framework's level unchanged.
 */
package com.valdevia.lifecycle.component

import android.app.Application
import android.content.Context
import unnamed.AppEvent
import unnamed.LifecycleOwner
import unnamed.LifecycleRegister
import unnamed.LifecycleRegistry

/**
 * 默认继承于Application，实现LifecycleOwner
 */
open class ComponentApplication:Application(), LifecycleOwner {

    private val lifecycleRegistry by lazy { LifecycleRegistry(this) }
    /**
     * Subclasses may override what is exposed, but every dispatch here goes to the private
     * registry, so a different register returned by an override gets no events from this class.
     */
    open val lifecycleRegister: LifecycleRegister
        get() = lifecycleRegistry

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        lifecycleRegistry.dispatch(AppEvent.Attach)
    }

    override fun onCreate() {
        super.onCreate()
        lifecycleRegistry.dispatch(AppEvent.Create)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        lifecycleRegistry.dispatch(AppEvent.TrimMemory(level))
    }

}
