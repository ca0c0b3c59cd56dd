package com.lanritec.mobile.applicationmanager;

import com.lanritec.mobile.applicationmanager.appcache.hcappcache.CacheCreateTask;
import com.lanritec.mobile.applicationmanager.appcache.hcappcache.CacheUpdateTask;
import com.lanritec.mobile.applicationmanager.appcache.hcappcache.impl.EntryDownloadTask;
import com.lanritec.mobile.di.BaseActivityModule;

/**
 * The application cache's tasks, which inject themselves.
 */
@dagger.Module(
        injects = { CacheCreateTask.class, CacheUpdateTask.class, EntryDownloadTask.class },
        library = true, addsTo = BaseActivityModule.class
)
public class Module {
}
