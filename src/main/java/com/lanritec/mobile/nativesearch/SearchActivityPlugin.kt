/*
 * Connects the search UI to the hosting activity's lifecycle and to account events. Construction
 * registers the DI modules. onCreate injects, then builds one SearchIndex that the presenter and a
 * ClientStoreDataLoader listener on the client store service both share, and finally subscribes to
 * the default EventBus. Account open and close events then open the index on the encrypted
 * ClientStore database and close it again, and back presses are intercepted while search is
 * showing.
 */
package com.lanritec.mobile.nativesearch

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanritec.commontools.androidlogger.ALog
import com.lanritec.mobile.accountmanager.AccountManagerEvent
import com.lanritec.mobile.activity.plugin.ActivityPlugin
import com.lanritec.mobile.activity.plugin.ActivityPluginContext
import com.lanritec.mobile.backaction.BackActionEvent
import com.lanritec.mobile.di.ContainerInjector
import com.lanritec.mobile.nativesearch.data.local.datastore.ClientStoreDataLoader
import com.lanritec.mobile.nativesearch.data.local.datastore.SearchIndex
import com.lanritec.mobile.prpcclientstore.Module
import com.lanritec.mobile.prpcclientstore.PRPCClientStoreManagerService
import com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBResolverImpl
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchActivityPlugin(context: ActivityPluginContext) : ActivityPlugin(context) {
    @Inject
    lateinit var managerService: PRPCClientStoreManagerService
    @Inject
    lateinit var searchPresenter: SearchPresenter
    @Inject
    lateinit var dbResolver: EncryptedDBResolverImpl
    private lateinit var searchIndex: SearchIndex
    private fun registerForBackActionEvents() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Priority 1 puts this ahead of default-priority subscribers, so a visible search panel
     * consumes the back press. EventBus only permits cancelEventDelivery from POSTING handlers, so
     * the thread mode must stay POSTING.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    fun onBackActionEvent(event: BackActionEvent) {
        if (searchPresenter.isVisible()) {
            EventBus.getDefault().cancelEventDelivery(event)
            searchPresenter.dismiss()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come first: the presenter, service and resolver used below are lateinit
        // and depend on the modules added in init.
        ContainerInjector.getInstance().inject(this)
        searchIndex = SearchIndex()
        searchPresenter.initialize(context.activityContext as AppCompatActivity, searchIndex)
        managerService.addListener(ClientStoreDataLoader(
                searchIndex,
                searchPresenter.historyPresenter?.getHistoryController(),
                searchPresenter.categoriesPresenter?.categoriesController))
        // Registering last means account events can only arrive after searchIndex has been
        // assigned above.
        registerForBackActionEvents()
    }

    public override fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    init {
        ContainerInjector.getInstance().addModule(Module(context.activityContext))
        ContainerInjector.getInstance().addModule(SearchModule())
    }

    @Subscribe
    fun onEvent(event: AccountManagerEvent.OnOpen) {
        ALog.d(TAG, "Initializing SearchIndex with ClientStore database")
        val db = dbResolver.getDatabase("ClientStoreDB", "1.0", true, false, null)
        searchIndex.initialize(db)
    }

    @Subscribe
    fun onEvent(event: AccountManagerEvent.OnClose) {
        ALog.d(TAG, "Closing SearchIndex")
        searchIndex.close()
    }

    companion object {
        private var TAG = "SearchActivityPlugin"
    }
}
