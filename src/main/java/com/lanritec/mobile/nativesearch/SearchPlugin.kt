/*
 * Exposes the native search screen to web content as a JavaScript plugin named FakeSearch, backed
 * by an injected SearchPresenter and a bundled script. A show call from the web side picks a bar
 * colour, then on the main thread styles and opens the presenter. It settles the JavaScript
 * callback as resolve with the result, or as reject when the user dismisses.
 */
package com.lanritec.mobile.nativesearch

import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.lanritec.mobile.ContainerSettings
import com.lanritec.mobile.di.ContainerInjector
import com.lanritec.mobile.plugin.JavaScriptAppender
import com.lanritec.mobile.plugin.JavaScriptCallback
import com.lanritec.mobile.plugin.JavaScriptPlugin
import com.lanritec.mobile.plugin.JavaScriptPluginContext
import com.lanritec.mobile.utils.concurrency.DispatchQueue
import javax.inject.Inject

class SearchPlugin(context: JavaScriptPluginContext) : JavaScriptPlugin(context) {

    @Inject
    lateinit var uiPresenter: SearchPresenter

    init {
        ContainerInjector.getInstance().inject(this)
    }

    override fun getName(): String {
        return "FakeSearch"
    }

    @JavascriptInterface
    fun show(options: Any?, completion: JavaScriptCallback?) {
        // Options that are not a map, or a categories value that is not a list, become null rather
        // than failing.
        val optionsMap = options as? Map<String, Any>
        val barBackgroundColor = optionsMap?.get("barBackgroundColor")
        val searchCategories = optionsMap?.get("categories") as? List<String>

        DispatchQueue.runOnMainThread {
            if (barBackgroundColor is String) {
                uiPresenter.setStyling(toARGB(barBackgroundColor))
            } else {
                val remoteApplicationSettings = ContainerSettings.getRemoteApplicationSettings()

                if (remoteApplicationSettings != null) {
                    val headerBackgroundColor = remoteApplicationSettings.headerBackgroundColor

                    if (headerBackgroundColor != null && !TextUtils.isEmpty(headerBackgroundColor)) {
                        uiPresenter.setStyling(toARGB(headerBackgroundColor))
                    }
                }
            }

            uiPresenter.show(searchCategories, object : SearchPresenter.Callback {
                override fun onDismiss() {
                    completion?.call("reject", "User cancelled operation")
                }

                override fun onResult(result: Map<String, *>) {
                    completion?.call("resolve", result)
                }
            })
        }
    }

    /**
     * Only a nine-character value starting with '#' is reordered, e.g. #11223380 becomes
     * #80112233; any other string, such as #112233, is returned unchanged.
     */
    private fun toARGB(color: String): String {
        var returnValue = color

        // reorder hex rrggbbaa to aarrggbb
        if (color.length == 9 && color[0] == '#') {
            val rrggbb = color.substring(1, 7)
            val aa = color.substring(7)
            returnValue = "#$aa$rrggbb"
        }

        return returnValue
    }

    override fun appendJavascript(assetLoader: JavaScriptAppender) {
        assetLoader.appendFile("js/fakeSearch.js", false)
    }

    companion object
}
