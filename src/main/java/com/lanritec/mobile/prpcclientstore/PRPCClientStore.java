/*
 * Exposes the client store service to JavaScript as a plugin named PRPCClientStore. Most
 * @JavascriptInterface methods unpack loosely typed request data, call
 * PRPCClientStoreManagerService and answer through the JavaScriptCallback as onSuccess or
 * onFailure with a code and message map; configure, start, stop and getStatus answer nothing
 * directly. In the other direction the plugin registers as the service's listener and turns its
 * notifications into JavaScript events through the EventLauncher. An EventBus ties the inactivity
 * check to the session-expired event and to local unlock, with sessionExpired as their shared
 * state; the constructor sets up both hooks and onDestroy removes them.
 */
package com.lanritec.mobile.prpcclientstore;

import android.webkit.JavascriptInterface;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.authentication.local.LocalAuthenticator;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.plugin.EventLauncher;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.BatchOperationData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.BatchOperationDataFactory;
import com.lanritec.mobile.prpcclientstore.httpstoreandforward.data.Action;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class PRPCClientStore extends JavaScriptPlugin implements PRPCClientStoreListener
{
    /**
     * Posted on the EventBus by checkInactivityTimeout and delivered to onEvent.
     */
    static class SessionExpiredEvent{}

    /**
     * Both fields are filled by ContainerInjector during construction; they are package-private so
     * the generated inject adapter can assign them directly.
     */
    @Inject PRPCClientStoreManagerService clientStoreService;
    @Inject EventBus eventBus;

    private EventLauncher eventLauncher;
    /**
     * Set when an expiry event has been posted and cleared only by a successful local unlock.
     */
    private boolean sessionExpired;

    public PRPCClientStore (JavaScriptPluginContext context)
    {
        super(context);
        
        eventLauncher = context.getEventLauncher();

        // Injection must run before the next lines, because clientStoreService and eventBus are
        // null until it completes.
        ContainerInjector.getInstance().inject(this);

        clientStoreService.addListener(this);
        // The isRegistered check avoids registering the same subscriber twice, which EventBus
        // rejects with an exception.
        if (!eventBus.isRegistered(this))
            eventBus.register(this);
    }
    
    
    private Action createAction(Map<?, ?> requestData) throws PRPCClientStoreException
    {
        Boolean isNegligibleRequest = ((Boolean) requestData.get("isNegligible"));
        Boolean isLax = ((Boolean) requestData.get("isLax"));
        Boolean isSilent = (Boolean)requestData.get("isSilent");
        
        // A missing flag defaults to false; metadata and data are cast to String and may be null.
        // A value of the wrong type fails with ClassCastException.
        Action action = new Action(((String) requestData.get("metadata")), ((String) requestData.get("data")),  
                (isNegligibleRequest != null ? isNegligibleRequest : false),
                (isLax != null ? isLax : false),
                (isSilent != null ? isSilent :false));

        return action;
    }

    /**
     * Builds the map that every onFailure callback receives, for example code 3 and a message give
     * {code: 3, message: ...}.
     */
    private Map<String, Object> createError(int errorCode, String errorMessage)
    {
        Map<String, Object> error = new HashMap<String, Object>();
        error.put("code", errorCode);
        error.put("message", errorMessage);

        return error;
    }
    
    @SuppressWarnings("unchecked")
    private List<BatchOperationData> parseBatchOperations(Object operations)
    {
        // Expects a List whose elements are Maps; any other shape fails with ClassCastException
        // before the service is called. The order of operations is kept.
        List<?> requestData = (List<?>) operations;

        List<BatchOperationData> batchOperations = new LinkedList<BatchOperationData>();
        for (Object object : requestData) {
            batchOperations.add(BatchOperationDataFactory.parseOperation((Map<String, Object>) object));
        }
        
        return batchOperations;
    }

    @JavascriptInterface
    public void addAction(Object requestData, final JavaScriptCallback callbacks)
    {
        if (requestData != null) {
            try {
                Action action = createAction((Map<?, ?>) requestData);
                int actionId = clientStoreService.addAction(action);
                // The success payload is the id the service assigned to the queued action.
                callbacks.call("onSuccess", actionId);
            }
            catch(PRPCClientStoreException e) {
                callbacks.call("onFailure", createError(e.getErrorCode(), e.getMessage()));
                ALog.e(getName(), e.getMessage(), e);
            }
        }
        else {
            // The error code sent to JavaScript is the enum ordinal, not a separate numeric
            // constant.
            callbacks.call("onFailure",createError(ErrorCode.ILLEGAL_ARGUMENTS.ordinal(), "Action cannot be null"));
            ALog.e(getName(), "Action cannot be null");
        }
    }

    @Override
    public void appendJavascript (JavaScriptAppender javaScriptAppender)
    {
        javaScriptAppender.appendFile("js/clientStore.js", false);
    }

    @JavascriptInterface
    public void batchExecute(Object requestData, final JavaScriptCallback callbacks)
    {
        List<BatchOperationData> batchOperations = parseBatchOperations(requestData);

        // The anonymous listener relays the service's asynchronous result; callbacks is final so
        // the inner class can capture it.
        clientStoreService.batchExecute(batchOperations, new BatchResultListener() {

            @Override
            public void onFailure(int errorCode, String errorMessage)
            {
                callbacks.call("onFailure", createError(errorCode, errorMessage));
            }

            @Override
            public void onResult(List<Object> result)
            {
                callbacks.call("onSuccess", result);
            }

        });
    }

    @JavascriptInterface
    public void changeFileForwardingState(Object newState, JavaScriptCallback callbacks)
    {
        Boolean fileForwardingValue = null;

        // Anything that is not a Boolean, including null, leaves the value null and is rejected
        // below.
        if (newState instanceof Boolean) {
            fileForwardingValue = (Boolean) newState;
        }
        
        if(fileForwardingValue == null){
            callbacks.call("onFailure", createError(ErrorCode.ILLEGAL_ARGUMENTS.ordinal(), "New state undetermined."));
            return;
        }
        
        try {
            clientStoreService.changeFileForwardingState(fileForwardingValue);
            callbacks.call("onSuccess", null);
        }
        catch (PRPCClientStoreException e) {
            ALog.e(getName(), e.getMessage(), e);
            callbacks.call("onFailure", createError(e.getErrorCode(), e.getMessage()));
        }
    }

    @JavascriptInterface
    public void checkInactivityTimeout(Object requestData, JavaScriptCallback callbacks)
    {
        // Fires when the inactivity timeout has passed, unless authorization-code OAuth is on and
        // an expiry was already reported. With that mode on, the first expiry posts the event and
        // later checks stay quiet until onEventUnlock clears sessionExpired; with it off, every
        // check that finds the timeout passed posts again.
        if(clientStoreService.checkInactivityTimeoutPassed() && !(ContainerSettings.oAuth2Configuration().isAuthorizationCodeOn() && sessionExpired)) {
            sessionExpired = true;
            eventBus.post(new SessionExpiredEvent());
        }

        // onSuccess is sent whether or not the timeout passed; expiry is reported only through the
        // event.
        callbacks.call("onSuccess", null);
    }

    @JavascriptInterface
    public void clearActions(Object requestData, JavaScriptCallback callbacks)
    {
        try {
            clientStoreService.clearActions();
            callbacks.call("onSuccess", null);
        }
        catch (PRPCClientStoreException e) {
            ALog.e(getName(), e.getMessage(), e);
            callbacks.call("onFailure", createError(e.getErrorCode(), e.getMessage()));
        }
    }

    @JavascriptInterface
    public void clearItems(Object requestData, JavaScriptCallback callbacks)
    {
        try {
            clientStoreService.clearItems();
            callbacks.call("onSuccess", null);
        }
        catch(PRPCClientStoreException e) {
            ALog.e(getName(), e.getMessage(), e);
            callbacks.call("onFailure", createError(e.getErrorCode(), e.getMessage()));
        }
    }

    @JavascriptInterface
    public void configure(Object requestData, JavaScriptCallback callbacks)
    {
        PRPCClientStoreConfiguration prpcClientStoreConfig = null;

        // A null request passes a null configuration to the service.
        Map<?, ?> val = (Map<?, ?>) requestData;
        if (val != null) {
            prpcClientStoreConfig = new PRPCClientStoreConfiguration();

            prpcClientStoreConfig.setContinueOldSession((Boolean)val.get("continueOldSession"));
            // Requires a numeric version entry; intValue drops any fraction, so 5.9 becomes 5.
            prpcClientStoreConfig.setSynchronizationParams((String)val.get("url"), ((BigDecimal)val.get("version")).intValue());
            prpcClientStoreConfig.setReportChangesForTypes((List)val.get("reportChangesForTypes"));

            String sessionTimeout = (String) val.get("sessionTimeout");
            // A null or empty string becomes 0, "30000" becomes 30000, and a non-numeric string
            // throws NumberFormatException.
            prpcClientStoreConfig.setSessionTimeout((sessionTimeout != null && !"".equals(sessionTimeout)) ? Long.valueOf(sessionTimeout) :0);
            prpcClientStoreConfig.setBinaryServiceUrl((String) val.get("binaryServiceUrl"));
            prpcClientStoreConfig.setLogoutServiceUrl((String) val.get("logoutServiceUrl"));
            // When the key is absent the configuration keeps its default of false.
            if (val.get("compressRequest") != null) {
                prpcClientStoreConfig.setCompressRequest((Boolean) val.get("compressRequest"));
            }
        }

        // No callback is invoked, whatever the outcome.
        clientStoreService.configure(prpcClientStoreConfig);
    }

    @JavascriptInterface
    public void customTableSizes(Object requestData, JavaScriptCallback callbacks)
    {
        List customTableSizes = null;

        if (requestData instanceof List<?>) {
            customTableSizes = (List) requestData;
        }

        // A null, non-list or empty input is answered with an empty list without calling the
        // service.
        if(customTableSizes == null || customTableSizes.isEmpty()) {
            callbacks.call("onSuccess", Collections.emptyList());
            return;
        }

        try {
            callbacks.call("onSuccess", clientStoreService.customTableSizes(customTableSizes));
        }
        catch(PRPCClientStoreException e) {
            ALog.e(getName(), e.getMessage(), e);
            callbacks.call("onFailure", createError(e.getErrorCode(), e.getMessage()));
        }
    }

    @JavascriptInterface
    public void fileForwardingState(Object requestData, JavaScriptCallback callbacks)
    {
        boolean currentState = clientStoreService.getFileForwardingState();

        Map<String, Object> res = new HashMap<String, Object>();
        res.put("ClientStoreFileForwardingState", currentState);

        callbacks.call("onSuccess", res);
    }

    @Override
    public String getName ()
    {
        // Used as the log tag and as the event source name for most events fired here.
        return "PRPCClientStore";
    }

    @JavascriptInterface
    public void getStatus(Object requestData, JavaScriptCallback callbacks)
    {
        // Passes this plugin as the listener; the callbacks argument is not used.
        clientStoreService.getStatus(this);
    }

    @Override
    public void onDestroy()
    {
        // Undoes the two registrations made in the constructor.
        clientStoreService.removeListener(this);
        eventBus.unregister(this);
    }

    @Subscribe
    public void onEvent(SessionExpiredEvent evt)
    {
        // Any registered instance of this plugin receives the event, including the one that posted
        // it.
        eventLauncher.fireEvent(getName(), "inactivityTimeoutPassed", null);
    }

    @Subscribe
    public void onEventUnlock(LocalAuthenticator.OnUnlockEvent event)
    {
        if(event.isSucceeded()){
            // A successful unlock restarts the inactivity timer and clears sessionExpired, so a
            // later timeout can be reported again.
            clientStoreService.inactivityTimeout.reset();
            sessionExpired = false;
        }
    }

    @Override
    public void onFireOnActionAddedEvent()
    {
        // Uses its own source name rather than getName().
        eventLauncher.fireEvent("PRPCClientStoreAction", "onActionAdded", null);
    }

    @Override
    public void onFireProgressEvent(double progress, int phase)
    {
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("progress", progress);
        // A phase of -1 leaves the key out, so progress 0.5 with phase -1 sends {progress: 0.5},
        // while phase 2 sends {progress: 0.5, phase: 2}.
        if(phase != -1) props.put("phase", phase);

        eventLauncher.fireEvent(getName(), "onProgress", props);
    }

    @Override
    public void onFireStatusEvent(boolean background, SyncStatus status)
    {
        JSONObject status_json = status.toBridgeFormat();
        // Background status updates go through fireInitializingEvent; the others go through
        // fireEvent.
        if(background){
            eventLauncher.fireInitializingEvent(getName(), "onStatusUpdate", status_json);
        }else{
            eventLauncher.fireEvent(getName(), "onStatusUpdate", status_json);
        }
    }
    
    @JavascriptInterface
    public void removeAction(Object requestData, JavaScriptCallback callbacks)
    {
        // The id must arrive as a BigDecimal; intValue truncates it, so 7.8 becomes 7 and the
        // service receives the string "7".
        if ((requestData instanceof Map<?, ?>) && (((Map<?, ?>) requestData).get("id") instanceof BigDecimal)) {
            int actionId = ((BigDecimal) ((Map<?, ?>) requestData).get("id")).intValue();
            try {
                clientStoreService.removeAction(String.valueOf(actionId));
                callbacks.call("onSuccess", null);
            }
            catch(PRPCClientStoreException e) {
                ALog.e(getName(), e.getMessage(), e);
                callbacks.call("onFailure", createError(e.getErrorCode(), e.getMessage()));
            }
        }
        else {
            ALog.e(getName(), "Failed to remove action from the queue due to illegal arguments.");
            callbacks.call("onFailure", createError(ErrorCode.ILLEGAL_ARGUMENTS.ordinal(), "Failed to remove action from the queue due to illegal arguments."));
        }
    }

    @JavascriptInterface
    public void setMaxNumberOfActionsPerRequest(Object requestData, JavaScriptCallback callbacks)
    {
        Integer maxNumber = null;
        
        // Any input that is not a BigDecimal leaves maxNumber null; the service is then not
        // called, yet onSuccess is still sent.
        if (requestData instanceof BigDecimal) {
            maxNumber = ((BigDecimal) requestData).intValue();
        }
        
        try {
            if (maxNumber != null)
                clientStoreService.setMaxNumberOfActionsPerRequest(maxNumber);
            callbacks.call("onSuccess", null);
        }
        catch(PRPCClientStoreException e) {
            ALog.e(getName(), e.getMessage(), e);
            callbacks.call("onFailure", createError(e.getErrorCode(), e.getMessage()));
        }
    }
    
    @JavascriptInterface
    public void start(Object requestData, JavaScriptCallback callbacks)
    {
        // No callback is invoked here or in stop.
        clientStoreService.start(false);
    }

    @JavascriptInterface
    public void stop(Object requestData, JavaScriptCallback callbacks)
    {
        clientStoreService.stop();
    }
}
