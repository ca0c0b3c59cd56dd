/*
 * Declares a Dagger module that adds to the graph of BaseActivityModule and lists the filesystem
 * classes it may inject. Its constructor stores the application Context it is given.
 */
package com.lanritec.mobile.filesystem;

import android.content.Context;

import com.lanritec.mobile.di.BaseActivityModule;

@dagger.Module(addsTo = BaseActivityModule.class,
               injects = { FileManager.class, FileSystemService.class, FileSystemPathResolver.class,
                           FileSystemActivityPlugin.class, FileSystemContentProvider.class, FileSystemHashGenerator.class, FileSystemFileBoxInterceptor.class },
               library = true )
public class Module {
    private final Context appContext;


    public Module(Context appContext) {
        super();
        this.appContext = appContext;
    }

}
