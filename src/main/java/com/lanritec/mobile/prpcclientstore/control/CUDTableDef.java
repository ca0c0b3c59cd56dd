/*
 * Turns a JSON array of column definitions into a table description for CUD data. For each column
 * it picks a ValueConverter from the declared type, records which positions are keys, and notes
 * whether the column is a page property. All parsing happens once in the constructor. The
 * resulting name-to-converter map keeps declaration order, so columns can be read back by index as
 * well as by name. Any malformed definition aborts construction with SQLStorageException, so an
 * existing CUDTableDef has been fully parsed.
 */
package com.lanritec.mobile.prpcclientstore.control;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.type.BooleanConverter;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.type.DatetimeConverter;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.type.DoubleConverter;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.type.NumberConverter;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.type.TextConverter;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.type.ValueConverter;
import com.lanritec.mobile.prpcclientstore.storage.SQLStorageException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CUDTableDef {
    private String tableName;
    private List<Integer> keysIndexes;
    private JSONArray columnDefs;
    private JSONArray indices;
    private Map<String, Boolean> isPagePropertyMap;
    /**
     * Insertion order here is the column order of columnDefs, which getColumnConverterByIndex and
     * getColumnNameByIndex rely on.
     */
    private LinkedHashMap<String, ValueConverter> columnConverterMap;

    public CUDTableDef(String tableName, JSONArray columnDefs, JSONArray indices) throws SQLStorageException {
        this.tableName = tableName;
        keysIndexes = new ArrayList<>();
        this.columnDefs = columnDefs;
        this.indices = indices;
        this.isPagePropertyMap = new HashMap<>();
        this.columnConverterMap = new LinkedHashMap<>();
        // Must run after the collections above are created, since it fills them.
        initialize(columnDefs);
    }

    private ValueConverter createColumnConverter(String columnType, int maxLength) throws SQLStorageException {
        ValueConverter valueConverter;
        // Matching is case-sensitive, so "Text" or "TEXT" falls through to the default and fails
        // the whole table.
        switch (columnType) {
            case "text":
                // Only text columns use maxLength; the other converters are built without it.
                valueConverter = new TextConverter(maxLength);
                break;
            case "number":
                valueConverter = new NumberConverter();
                break;
            case "datetime":
                valueConverter = new DatetimeConverter(DatetimeConverter.Type.DATETIME);
                break;
            case "date":
                valueConverter = new DatetimeConverter(DatetimeConverter.Type.DATE);
                break;
            case "time":
                valueConverter = new DatetimeConverter(DatetimeConverter.Type.TIME);
                break;
            case "boolean":
                valueConverter = new BooleanConverter();
                break;
            case "real":
                valueConverter = new DoubleConverter();
                break;
            default:
                throw new SQLStorageException("Declared type of CUD column not recognized!");
        }
        return valueConverter;
    }

    private void initialize(JSONArray columnDefs) throws SQLStorageException {
        try {
            for (int i = 0; i < columnDefs.length(); i++) {
                JSONObject singleColumnDef = columnDefs.getJSONObject(i);
                if (!singleColumnDef.has("name")) {
                    throw new SQLStorageException("Declared CUD column name is empty!");
                }
                String columnName = singleColumnDef.getString("name");
                if (!singleColumnDef.has("type")) {
                    throw new SQLStorageException("Declared CUD column type not defined!");
                }
                // An absent maxLength becomes 0; a present but non-numeric one raises
                // NumberFormatException, which is caught below whatever the column's type.
                int maxLength = singleColumnDef.has("maxLength") ? Integer.parseInt(singleColumnDef.getString("maxLength")) : 0;
                ValueConverter valueConverter = createColumnConverter(singleColumnDef.getString("type"), maxLength);
                // A repeated column name replaces the earlier converter but keeps the earlier map
                // position.
                columnConverterMap.put(columnName, valueConverter);

                // This check comes after the converter is stored, but a failure still aborts the
                // constructor, so no partly filled object is returned.
                if (!singleColumnDef.has("isKey")) {
                    throw new SQLStorageException("Declared CUD column has not defined isKey attribute!");
                }
                // Key positions are indexes into columnDefs; for example, columns [id with isKey
                // "true", name with isKey "false"] give keysIndexes [0].
                if ("true".equalsIgnoreCase(singleColumnDef.getString("isKey"))) {
                    this.keysIndexes.add(i);
                }
                if (singleColumnDef.has("isPageProperty")){
                    // Any value other than a case-insensitive "true" counts as false, and a
                    // missing attribute also gives false.
                    isPagePropertyMap.put(columnName, ("true".equalsIgnoreCase(singleColumnDef.getString("isPageProperty")) ? true : false));
                } else {
                    isPagePropertyMap.put(columnName, false);
                }
            }
        } catch (JSONException e) {
            throw new SQLStorageException("Failed to read table definition", e);
        } catch (NumberFormatException e){
            throw new SQLStorageException("Declared text CUD column has not parsable maxLength attribute!");
        }
    }

    public ValueConverter getColumnConverterByColumnName(String columnName) {
        return columnConverterMap.get(columnName);
    }

    public ValueConverter getColumnConverterByIndex(int index) {
        // Copies the values into a new array on each call, so the cost is linear in the column
        // count; an out-of-range index throws ArrayIndexOutOfBoundsException.
        return (ValueConverter) columnConverterMap.values().toArray()[index];
    }

    public String getColumnNameByIndex(int index) {
        return columnConverterMap.keySet().toArray()[index].toString();
    }

    public int getColumnsNumber() {
        // Counts entries in the original definition array, not entries in the converter map.
        return columnDefs.length();
    }

    public JSONArray getIndices() {
        return indices;
    }

    public List<Integer> getKeyIndexes() {
        return keysIndexes;
    }

    public int getKeysNumber() {
        return keysIndexes.size();
    }

    public String getTableName() {
        return tableName;
    }

    public boolean isColumnPageProperty(String columnName){
        // Unknown column names yield false rather than unboxing a null.
        return isPagePropertyMap.containsKey(columnName) ? isPagePropertyMap.get(columnName) : false;
    }
}
