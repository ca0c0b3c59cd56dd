package com.lanritec.mobile.prpcclientstore.propertychange;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.BatchOperationData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.GetItemsData;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import com.lanritec.mobile.prpcclientstore.storage.SQLStorageException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains methods to read a property from the client store.
 */
@Singleton
public class ClientStoreReader {
    private final IStorageService storageService;

    /**
     * Class constructor annotated with {@link Inject} to add dependencies.
     * See {@link ClientStoreReader$$InjectAdapter}
     * @param storageService The application's implementation of the storage service
     */
    @Inject
    public ClientStoreReader(IStorageService storageService) {
        this.storageService = storageService;
    }

    /**
     * Read the current value of the specified property from the client store.
     * @param type the type of the property
     * @param handle the parent object of the property
     * @param name the name of the property
     * @return the current value of the specified property in the client store or null if it cannot be found
     */
    public String readPropertyFromClientStore(String type, String handle, String name) {
        // A one-element batch holding a single GetItems request for the whole object identified by
        // type and handle; the property is picked out of its content afterwards.
        List<BatchOperationData> batch = new ArrayList<BatchOperationData>(1);
        batch.add(new GetItemsData(type, handle));

        List<Object> results;
        try {
            results = storageService.executeBatch(batch, false);
        } catch (SQLStorageException ex) {
            // A storage failure is logged and reported as null, the same as a missing property, so
            // callers cannot tell the two apart.
            ALog.e("ClientStoreReader", "Unable to read from client store ", ex);
            return null;
        }

        if (results.isEmpty())
            return null;

        // the first item in the result is the result of the GetItems call
        @SuppressWarnings("unchecked")
        List<HashMap<String, Object>> items = (List<HashMap<String, Object>>) results.get(0);

        // No stored item for this type and handle means the property is absent.
        if (items.isEmpty())
            return null;

        // we should only have one result
        HashMap<String, Object> item = items.get(0);

        try {
            // The item's "content" entry is parsed as a JSON object; the requested property is one
            // key inside it.
            String itemContent = (String) item.get("content");

            JSONObject json = new JSONObject(itemContent);

            // getString throws JSONException when the key is missing, which is logged at debug
            // level and ends in null.
            return json.getString(name);
        } catch (JSONException e) {
            ALog.d("ClientStoreReader", "Unable to read property", e);
        }

        return null;
    }
}
