/*
 * Builds raw SQLite statement strings by concatenating table names, columns and values.
 */
package com.eltetix.ivattenfall.db;

import com.eltetix.ivattenfall.model.MeterReadingModel;

public class QueryBuilder {

    /**
     * @param tbName
     * @param fields
     * @param values
     * @return
     */
    public static String buildInsertStatement(String tbName, String[] fields, Object[] values) {

        // INSERT OR REPLACE means that a row whose primary or unique key matches is replaced
        // instead of the insert failing.
        String query = "INSERT OR REPLACE INTO " + tbName + "(";

        for (int i = 0; i < fields.length; i++) {
            String field = fields[i];
            if( i == fields.length-1) query = query + field + ")";
            else query = query + field + ",";
        }

        query = query + " VALUES(";

        // fields and values must both be non-empty and the same length. If they are empty, the
        // closing parenthesis is never added. Example: table "settings", fields {key,value},
        // values {"a'b",3} gives INSERT OR REPLACE INTO settings(key,value) VALUES('a''b',3);
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            // Escape single quotes so string values stay inside their literal
            if (value instanceof String)
                value = ((String) value).replace("'", "''");
            if (i == values.length - 1) {
                if (value instanceof String)
                    query = query + "'" + value + "')";
                else
                    query = query + value + ")";
            } else {
                // Non-string values are written through string concatenation. A null therefore
                // becomes the word null, which SQLite reads as NULL.
                if (value instanceof String)
                    query = query + "'" + value + "',";
                else
                    query = query + value + ",";
            }
        }
        query = query + ";";
        return query;
    }

    /**
     * @param tableName
     * @param columns
     * @return
     */
    public static String buildSelectStatements(String tableName, String[] columns) {

        String query = "SELECT ";
        // A null columns array selects every column.
        if (columns == null)
            query = query + "* ";
        else {
            for (int i = 0; i < columns.length; i++) {
                if (i == columns.length - 1)
                    query = query + columns[i] + " ";
                else
                    query = query + columns[i] + ",";
            }
        }
        query = query + "FROM " + tableName;
        return query;
    }

    /**
     * Build an SQLite query string for deleting a meter reading
     *
     * @param tbName
     * @param meterReadingModel
     * @return
     */
    public static String buildDeleteMeterReadingStatement(String tbName, MeterReadingModel meterReadingModel) {
        // Matches rows with the exact date whose type contains the first character of the model's
        // type. getType must therefore be non-empty.
        return "DELETE FROM " + tbName + " WHERE date=\"" + meterReadingModel.getDate() + "\" AND type LIKE \"%" + meterReadingModel.getType().charAt(0) +"%\"";
    }
    
    
}
