package com.lanritec.mobile.prpcclientstore.storage;

import android.database.CursorWrapper;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpcclientstore.control.CUDTableDef;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.type.ConvertException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.type.ValueConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * RowParser implementation that will create a rather complex structure of maps and map of maps
 * to emulate page groups structure.
 */
class FormattedResultsRowParser extends RowParser
{
    /**
     * Contains schema information of all tables in the datapage
     */
    private final Map<String, CUDTableDef> tableSchemas;

    /**
     * Schema information of the "main" large datapage table
     */
    private final CUDTableDef targetTableSchema;

    BaseStorageService storageService;

    /**
     * Throws if the datapage has no schema, so every parser always has a target table.
     */
    FormattedResultsRowParser(BaseStorageService storageService, String datapageName) throws SQLStorageException
    {
        this.storageService = storageService;
        targetTableSchema = storageService.getDatapageSchemaInfoByName(datapageName);

        if (targetTableSchema == null)
        {
            throw new SQLStorageException("Unable to get schema info for large datapage " + datapageName);
        }

        tableSchemas = new HashMap<String, CUDTableDef>();
        // Caches known table schemas by name; related-table lookups add to it through
        // getSourceTableSchema.
        tableSchemas.put(targetTableSchema.getTableName(), targetTableSchema);
    }

    /**
     * For given column name like propertyName.subProperty create a map hierarchy that would
     * contain a single prop name as a single key and a value
     *
     * @param map        Map in which the structure should be created
     * @param columnName A property path compounded of names separated by dots
     * @param value      Property value
     */
    private void createPagePropertyMapStructure(Map<String, Object> map, String columnName, String value)
    {
        // For example, "a.b.c" with value v becomes {a:{b:{c:v}}}. A name without dots is stored
        // directly.
        String[] conditions = columnName.split("\\.");

        for (int i = 0; i < conditions.length - 1; i++)
        {
            if (!map.containsKey(conditions[i]))
            {
                map.put(conditions[i], new HashMap<String, Object>());
            }
            // Assumes any existing value at an intermediate key is a map; a plain value there
            // would cause a ClassCastException.
            map = (Map<String, Object>)map.get(conditions[i]);
        }

        map.put(conditions[conditions.length - 1], value);
    }

    /**
     * Converts the raw cell back to its string form using the column's converter. An unknown
     * column is a schema mismatch and throws.
     */
    private static String getRowColumnValue(CursorWrapper cursor, String columnName, int columnPosition,
                                            CUDTableDef tableSchema)
            throws SQLStorageException
    {
        String returnValue;
        ValueConverter columnConverter = tableSchema.getColumnConverterByColumnName(columnName);

        if (columnConverter == null)
        {
            throw new SQLStorageException(
                    "Query result does not match the schema of a table " + tableSchema.getTableName() +
                            ". Cannot find a column named " + columnName);
        }
        Object columnValue = getRowColumnValue(cursor, columnPosition);

        try
        {
            returnValue = columnConverter.reverseConvert(columnValue);
        }
        catch (ConvertException e)
        {
            ALog.d("FormattedResultsRowParser", "Unable to convert column value to string", e);
            // A value that fails conversion becomes null, and getRow then leaves the column out of
            // the row.
            returnValue = null;
        }
        return returnValue;
    }

    /**
     * Puts column value into the row object.
     * If the column is a page property there is a hierarchy of maps created to represent it.
     *
     * @param row         Map for the row that should be filled with mapped data
     * @param targetTable Table details
     * @param columnName  Name of the column whose value is being added to the map
     * @param columnValue Value that should be added to the row map
     */
    private void putColumnWithValue(Map<String, Object> row, CUDTableDef targetTable, String columnName,
                                    String columnValue)
    {
        // Page-property columns are stored as nested maps keyed by each dotted segment. Plain
        // columns stay flat.
        if (targetTable.isColumnPageProperty(columnName))
        {
            // careful: column names are compounded of page property names if they should be put recursively into maps
            createPagePropertyMapStructure(row, columnName, columnValue);
        }
        else
        {
            row.put(columnName, columnValue);
        }
    }

    @Override
    public Map<String, Object> getRow(CursorWrapper cursor) throws SQLStorageException
    {
        Map<String, Object> row = new HashMap<String, Object>();
        Map<String, Map<String, Object>> relatedRows = new HashMap<String, Map<String, Object>>();

        for (int i = 0; i < cursor.getColumnCount(); i++)
        {
            CUDTableDef targetTable = targetTableSchema;
            String targetTableAlias = targetTableSchema.getTableName();
            // brackets around the column name are not required
            String
                    columnName =
                    cursor.getColumnName(i).replaceAll("\\[", "").replaceAll("]", "");
            boolean isRelatedTable = false;
            int propertySeparatorPosition = columnName.indexOf('.');

            // A dotted name that is not a page property of the target table is read as
            // "alias.column". For example, "Other.x" goes under the related table "Other".
            if (!targetTable.isColumnPageProperty(columnName) && propertySeparatorPosition != -1)
            // if it is not a known property of target tablename. Must be a related table and separator be in the set of columns
            {
                targetTableAlias = columnName.substring(0, propertySeparatorPosition);
                columnName = columnName.substring(propertySeparatorPosition + 1);
                // A prefix equal to the target table name is only stripped, so the column stays on
                // the main row.
                if (!targetTableAlias.equals(targetTableSchema.getTableName()))
                {
                    // targetTableAlias is the name of related table
                    isRelatedTable = true;
                    targetTable = storageService.getSourceTableSchema(targetTableAlias, tableSchemas);
                }
            }

            String columnValue = getRowColumnValue(cursor, columnName, i, targetTable);

            // Null cells, and cells that could not be converted, are left out of the row.
            if (columnValue != null)
            {
                if (isRelatedTable)
                {
                    if (!relatedRows.containsKey(targetTableAlias))
                    {
                        relatedRows.put(targetTableAlias, new HashMap<String, Object>());
                    }
                    putColumnWithValue(relatedRows.get(targetTableAlias), targetTable, columnName, columnValue);
                }
                else
                {
                    putColumnWithValue(row, targetTable, columnName, columnValue);
                }
            }
        }
        // add related rows info as any other page property of the target table
        if (relatedRows.size() != 0)
        {
            // Related tables are nested under "pxPages" as alias mapped to its column map, and
            // this key appears only when at least one related value exists.
            row.put("pxPages", relatedRows);
        }

        return row;
    }
}
