/*
 * Collects one CUD row column by column, converting each raw string with the table definition's
 * converter. It then returns the key values, a JSON array of those keys, or the full value array
 * tagged with an operation marker. Set the operation before the first addColumnValue call, because
 * it decides which converter each position uses and how the values are read back. An UPSERT holds
 * every column in table order; a DELETE holds only the key columns in key order.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data;

import com.lanritec.mobile.prpcclientstore.control.CUDTableDef;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.type.ConvertException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CUDRecord {
    public enum Operation {
        DELETE,
        UPSERT,
    };
    
    private Operation operation;
    
    /**
     * Position of the next value to add. For DELETE it indexes the key list; for UPSERT it indexes
     * the table columns. It advances only after a successful conversion, so a failed value can be
     * retried at the same position.
     */
    private int currentColumn;
    
    private CUDTableDef def;
    
    private List<Object> values;
    
    public CUDRecord(CUDTableDef def) {
        this.def = def;
        this.values = new ArrayList<Object>();
    }
    
    public void addColumnValue(String val) throws CUDRecordException {
        try {
            if (operation == Operation.DELETE) {
                // For DELETE, position i maps to table column keyIndexes[i]. With key indexes [0,
                // 2], the second value is converted by column 2's converter.
                int indexToUse = def.getKeyIndexes().get(currentColumn);
                values.add(def.getColumnConverterByIndex(indexToUse).convert(val));
            } else {
                values.add(def.getColumnConverterByIndex(currentColumn).convert(val));
            }
        } catch (ConvertException ce) {
            // The error names the table column, so for DELETE the position is mapped through the
            // key indexes, just as the conversion was.
            int columnToReport = currentColumn;
            if (operation == Operation.DELETE) {
                columnToReport = def.getKeyIndexes().get(currentColumn);
            }
            
            throw new CUDRecordException("Error during parsing value for [" + def.getColumnNameByIndex(columnToReport) + "] column: " + ce.getMessage(), ce);
        }
        
        ++currentColumn;
    }
    
    /**
     * With key indexes [0, 2], an UPSERT holding [a, b, c] yields [a, c], while a DELETE holding
     * [a, c] yields its first two values, [a, c].
     */
    public Object[] getKeys() {
        List<Object> keyList = new ArrayList<Object>();
        
        if (operation == Operation.DELETE) {            
            for (int i = 0; i < def.getKeysNumber(); ++i) {
                keyList.add(values.get(i));                
            }  
        } else {
            // when operation is UPSERT keys should be always the list of PK columns
            for (int index : def.getKeyIndexes()) {
                keyList.add(values.get(index));                
            }  
        }
        
        return keyList.toArray();
    }
    
    public Operation getOperation() {
        return this.operation;
    }
    
    /**
     * Selects the same keys as getKeys and returns them serialized as a JSON array string.
     */
    public String getPrimaryKeyJson() {
        JSONArray keys = new JSONArray();
        
        if (operation == Operation.DELETE) {            
            for (int i = 0; i < def.getKeysNumber(); ++i) {
                keys.put(values.get(i));
            }  
        } else {
            // when operation is UPSERT keys should be always the list of PK columns
            List<Integer> keyIndexes = def.getKeyIndexes();
            
            for (int i = 0; i < keyIndexes.size(); ++i) {
                keys.put(values.get(keyIndexes.get(i)));
            }
        }
        
        return keys.toString();
    }
    
    public Object[] getValues(boolean onlyData) throws CUDRecordException {
        // onlyData flag suppresses appending the operation marker
        if(operation == Operation.UPSERT) {
            // Every table column must already have been added; a table with 5 columns needs 5
            // values before the record can be stored.
            if (def.getColumnsNumber() != values.size()) {
                // whole values not provided - illegal state
                throw new CUDRecordException("Attempt store of not completed record!");
            }
            // The marker is appended to the record's own values list, so any later call sees one
            // more value than the column count.
            if (!onlyData){
                // insert into table schema values:
                // 1 - delete operation
                // 2 - upsert operation
                values.add(2);
            }
        } else { // operation == Operation.DELETE 
            if (def.getKeysNumber() != values.size()) {
                // if operation is delete then values holds only keys
                throw new CUDRecordException("Attempt delete not correctly described record!");
            }
            // A DELETE always gets marker 1, whatever onlyData says.
            values.add(1);
        }
        
        return values.toArray();
    }
    
    public void setOperation(Operation operation) {
        this.operation = operation;
    }
}
