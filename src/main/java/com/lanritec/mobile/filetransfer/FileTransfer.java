/*
 * JavaScript bridge plugin registered under the name "FileTransfer". The constructor asks the
 * shared ContainerInjector to fill the service field, and appendJavascript adds js/fileTransfer.js
 * to the page. Each bridge method turns the raw JavaScript parameter object into
 * FileTransferParameters or UploadParameters and hands it to FileTransferService; download and
 * upload also pass the callback on.
 */
package com.lanritec.mobile.filetransfer;

import android.webkit.JavascriptInterface;

import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.filetransfer.parameters.FileTransferParameters;
import com.lanritec.mobile.filetransfer.parameters.UploadParameters;
import com.lanritec.mobile.filetransfer.service.FileTransferService;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;

import javax.inject.Inject;

public class FileTransfer extends JavaScriptPlugin {	
	@Inject
    FileTransferService service;
	
	public FileTransfer(JavaScriptPluginContext context) {
		super(context);
		
		// Injection runs after the superclass constructor, so service is set before any bridge
		// call; it needs FileTransferModule already added to the injector.
		ContainerInjector.getInstance().inject(this);
	}

	@Override
    public void appendJavascript(JavaScriptAppender appender)
    {
        appender.appendFile("js/fileTransfer.js", false);
    }

    @JavascriptInterface
    public void cancel(Object parameters, JavaScriptCallback callback){
    	// Parsing throws IllegalArgumentException on a null object or a missing url or filePath,
    	// and cancel never uses the callback.
    	FileTransferParameters ftp = FileTransferParameters.parseParametersObject(parameters);
    	service.cancel(ftp);
    }

    @JavascriptInterface
    public void download(Object parameters, JavaScriptCallback callback)
    {
    	FileTransferParameters ftp = FileTransferParameters.parseParametersObject(parameters);
        service.download(ftp, callback);
    }

    @Override
    public String getName(){
        return "FileTransfer";
    }

    @JavascriptInterface
    public void upload(Object parameters, JavaScriptCallback callback) {
    	UploadParameters uploadParams = UploadParameters.parseParametersObject(parameters);
        service.upload(uploadParams, callback);
    }

}
