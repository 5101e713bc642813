/*
 * Forwards this activity's framework lifecycle callbacks to a LifecycleRegistry as ActivityEvent
 * values, so observers of this LifecycleOwner get Create, Start, Resume, Pause, Stop and Destroy.
 * Each override runs the FragmentActivity implementation first and dispatches afterwards.
 */
package com.valdevia.lifecycle.component

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import unnamed.ActivityEvent
import unnamed.LifecycleOwner
import unnamed.LifecycleRegistry

/**
 * 默认继承于FragmentActivity，处理LifecycleOwner
 */
open class ComponentActivity : FragmentActivity(),LifecycleOwner{
    /**
     * 懒加载Lifecycle，懒加载是指需要时加载，防止当前类不需要获取的时候创建耗费性能
     */
    val lifecycleRegistry by lazy { LifecycleRegistry(this) }
    /**
     * The registry is built on first access, so this dispatch creates it unless something read it
     * earlier; listeners see Create only after the framework's onCreate has returned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry.dispatch(ActivityEvent.Create)
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleRegistry.dispatch(ActivityEvent.Destroy)
    }

    override fun onPause() {
        super.onPause()
        lifecycleRegistry.dispatch(ActivityEvent.Pause)
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.dispatch(ActivityEvent.Resume)
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.dispatch(ActivityEvent.Start)
    }

    override fun onStop() {
        super.onStop()
        lifecycleRegistry.dispatch(ActivityEvent.Stop)
    }
}
