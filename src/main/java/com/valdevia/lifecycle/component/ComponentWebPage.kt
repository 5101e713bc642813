/*
 * Records web page timing through a WebHelper and forwards page events to a lazily built
 * LifecycleRegistry, each event carrying pageUrlOrEmpty, so a null pageUrl is sent as an empty
 * string. onAttach maps to PageCreate, and start, resume and destroy map to their own events.
 * pause only marks the helper and dispatches nothing.
 */
package com.valdevia.lifecycle.component

import android.content.Context
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage
import unnamed.IWebPage
import unnamed.LifecycleOwner
import unnamed.LifecycleRegistry
import unnamed.PageEvent
import unnamed.WebHelper
import unnamed.WebPageParams

abstract class ComponentWebPage:AbstractBasePage<WebPageParams>(),
    IWebPage, LifecycleOwner {

    val lifecycleRegistry by lazy {
        LifecycleRegistry(this)
    }

    val webHelper = WebHelper()

    abstract val pageUrl: String?

    val pageUrlOrEmpty
        get() = pageUrl.orEmpty()

    val webPageId
        get() = webHelper.getPageId()

    val webPageName
        get() = webHelper.getPageName()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        webHelper.markAttach()
        lifecycleRegistry.dispatch(PageEvent.PageCreate(pageUrlOrEmpty))
    }

    /**
     * PageResume is dispatched after markResume(), so the resume time is already recorded.
     */
    override fun resume() {
        webHelper.markResume()
        lifecycleRegistry.dispatch(PageEvent.PageResume(pageUrlOrEmpty))
    }

    /**
     * super.onDestroy runs before markDestroy, so the helper's destroy mark and the PageDestroy
     * event both come after the base page's onDestroy has returned.
     */
    override fun onDestroy() {
        super.onDestroy()
        webHelper.markDestroy()
        lifecycleRegistry.dispatch(PageEvent.PageDestroy(pageUrlOrEmpty))
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.dispatch(PageEvent.PageStart(pageUrlOrEmpty))
    }

    override fun pause() {
        webHelper.markPause()
    }
}
