/*
 * Reads table definitions stored as JSON arrays in schema_info, selecting rows by table name and
 * softflag.
 */
package com.lanritec.mobile.prpcclientstore.storage.dao;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.lanritec.mobile.prpcclientstore.control.CUDTableDef;
import com.lanritec.mobile.prpcclientstore.storage.DatabaseConnection;
import com.lanritec.mobile.prpcclientstore.storage.SQLStorageException;

import org.json.JSONArray;

public class SchemaInfoDAO extends DAO
{
  public SchemaInfoDAO(DatabaseConnection dbConnection)
  {
    super(dbConnection);
  }

  /**
   * Uses the flag-0 row and reads only the first match, parsing column 1 (columns) and column 2
   * (indices) as JSON arrays. Returns null when no row matches; unparsable JSON is rethrown as
   * SQLStorageException.
   */
  public CUDTableDef getDatapageSchemaInfoByName(String tablename) throws SQLStorageException
  {
    CUDTableDef ret = null;
    String sql = "SELECT tablename, columns, indices FROM schema_info WHERE tablename = ? AND softflag = ?";

    CursorWrapper wrapper = null;
    try
    {
      Cursor rawQuery = super.rawQuery(sql,
                                       new String[]{tablename,
                                           String.valueOf(0)});
      wrapper = new CursorWrapper(rawQuery);

      if (wrapper.moveToFirst())
      {
        ret = new CUDTableDef(
            tablename,
            new JSONArray(wrapper.getString(1)),
            new JSONArray(wrapper.getString(2)));
      }
    }
    catch (Exception e)
    {
      throw new SQLStorageException(e);
    }
    finally
    {
      if (wrapper != null && !wrapper.isClosed())
      {
        wrapper.close();
      }
    }
    return ret;
  }

  /**
   * Reads only the columns array of flag-2 rows. If several rows match, the last one read wins,
   * and null means none matched.
   */
  public JSONArray getTableColumns(String tableName) throws SQLStorageException
  {
    JSONArray ret = null;
    String sql = "SELECT tablename, columns, indices FROM schema_info WHERE tablename = ? AND softflag = ?";
    CursorWrapper wrapping = null;

    try
    {
      Cursor rawQuery = rawQuery(sql, new String[]{tableName,
                                                   String.valueOf(2)});
      wrapping = new CursorWrapper(rawQuery);

      if (wrapping.moveToFirst())
      {
        while (!wrapping.isAfterLast())
        {
          ret = new JSONArray(wrapping.getString(1));
          wrapping.moveToNext();

        }
      }
    }
    catch (Exception e)
    {
      throw new SQLStorageException(e);
    }
    finally
    {
      if (wrapping != null && !wrapping.isClosed())
      {
        wrapping.close();
      }
    }
    return ret;
  }
}
