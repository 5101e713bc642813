/*
 * Turns an Ajx page's callbacks into timing marks on an AjxPageLifecycleTimer and events on a
 * LifecycleRegistry. onAttach and onStart call super first. The onAjx* callbacks and resume update
 * the timer before they dispatch, so listeners see the timer already updated. ajxPageName reads
 * the timer's url, and this class sets that url only in onAjxRunJs, so ajxPageName holds pageUrl
 * only after that callback.
 */
package com.valdevia.lifecycle.component

import android.content.Context
import com.autonavi.minimap.ajx3.context.IAjxTimelineListener
import com.autonavi.minimap.ajx3.context.IJsPage
import com.valdevia.ajx3.views.AmapAjxView
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage
import unnamed.AjxPageEvent
import unnamed.AjxPageLifecycleTimer
import unnamed.AjxPageParams
import unnamed.LifecycleOwner
import unnamed.LifecycleRegistry

/**
 * Ajx页面基类
 *
 * 1.ajxPage主要逻辑混编在AjxPage回调，两套生命周期分开处理
 *
 */
@Suppress("LeakingThis")
abstract class ComponentAjxPage:AbstractBasePage<AjxPageParams>(),IJsPage,IAjxTimelineListener,AmapAjxView.PageCallback,
    LifecycleOwner {
    /**
     * [lifecycleRegistry] 生命周期分发
     */
    val lifecycleRegistry by lazy { LifecycleRegistry(this) }

    /**
     * [ajxHelper]ajx统计对象
     *
     */
    val ajxHelper = AjxPageLifecycleTimer()

    /**
     * [pageUrl]页面Url，由子类进行实现
     */
    abstract val pageUrl: String?

    /**
     * [pageUrlOrEmpty]非空Url
     */
    val pageUrlOrEmpty:String
        get() = pageUrl.orEmpty()

    /**
     * [ajxPageId] 页面ID
     */
    val ajxPageId:String
        get() = ajxHelper.pageTag

    /**
     * [ajxPageName]页面名称
     */
    val ajxPageName:String
        get() = ajxHelper.url

    /**
     * The timer is built with the page, but the registry is lazy, so this Attach dispatch creates
     * the registry unless it was read earlier.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // 记录ajx容器创建时间
        ajxHelper.markParentVcCreate()
        lifecycleRegistry.dispatch(AjxPageEvent.Attach)
    }

    /**
     * [onStart] 传递ajx容器start事件
     */
    override fun onStart() {
        super.onStart()
        lifecycleRegistry.dispatch(AjxPageEvent.Start(pageUrlOrEmpty))
    }


    override fun onAjxDestroy() {
        ajxHelper.markParentVcDestroy()
        lifecycleRegistry.dispatch(AjxPageEvent.Destroy(pageUrlOrEmpty))
    }

    open fun onPageHook() {

    }

    override fun onAjxFirstRender() {
        ajxHelper.markFirstRender()
        lifecycleRegistry.dispatch(AjxPageEvent.FirstRender)
    }

    override fun onAjxFullEvent() {
        ajxHelper.markFullEvent()
        lifecycleRegistry.dispatch(AjxPageEvent.FullEvent)
    }

    /**
     * The given timestamp is passed on unchanged inside the Ready event, after the show time is
     * sampled.
     */
    override fun onAjxReady(timestamp: Long) {
        ajxHelper.sampleVcShowTime()
        lifecycleRegistry.dispatch(AjxPageEvent.Ready(timestamp))
    }

    override fun onAjxRelease() {
        ajxHelper.sampleVcHideTime()
        lifecycleRegistry.dispatch(AjxPageEvent.Release)
    }

    override fun onAjxRunJs() {
        // This is the only place the class writes the timer's url, so ajxPageName reflects
        // pageUrlOrEmpty only from here on.
        ajxHelper.url = pageUrlOrEmpty
        lifecycleRegistry.dispatch(AjxPageEvent.RunJs)
    }

    override fun onAjxRunStateInit(init: Int) {
        ajxHelper.markRunJs()
        lifecycleRegistry.dispatch(AjxPageEvent.RunStateInit(init))
    }

    /**
     * Only the timer is updated; no pause event reaches the registry, while resume does dispatch
     * Resume.
     */
    open fun pause(){
        // 暂停统计ajx显示时间
        ajxHelper.addVcHideTime()
    }

    open fun resume(){
        ajxHelper.addVcShowTime()
        lifecycleRegistry.dispatch(AjxPageEvent.Resume)
    }

    /**
     * Samples timing only; no event is dispatched.
     */
    fun releaseAjxState() {
        ajxHelper.sampleTime()
    }


}
