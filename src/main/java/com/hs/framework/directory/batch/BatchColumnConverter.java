/*
 * Translates organization import column names between the CSV header spelling and the batch field
 * spelling, in either direction, for six record kinds chosen by a type code from "0" to "5". Each
 * kind has a pair of parallel arrays in which position i of the CSV array and position i of the
 * batch array name the same column. Both public methods pick a pair by type code and pass it, in
 * the needed direction, to one shared linear lookup.
 */
package com.hs.framework.directory.batch;

public class BatchColumnConverter {

    /**
     * Each CSV array must keep the same length and order as its batch partner, because lookup maps
     * by index; a new column has to go in at the same position in both arrays.
     */
    private static final String[] USER_CSV_COLUMNS = new String[] { "NAME","NAME_ENG","EMPCODE","DEPTCODE","POSNAME","RANKNAME","DUTYNAME","USERPASSWORD","SECLEVEL","PHONE","FAX","EMAIL","MOBILEPHONE","BUSINESS","CLIENT_IP_ADDR"};

    private static final String[] USER_BATCH_COLUMNS = new String[] { "NAME","NAME_ENG","EMP_CODE","DEPT_CODE","POS_NAME","RANK_NAME","DUTY_NAME","LOGIN_PASSWD","SEC_LEVEL","PHONE","FAX","E_MAIL","MOBILE_PHONE","BUSINESS","CLIENT_IP_ADDR"};

    private static final String[] DEPT_CSV_COLUMNS = new String[] { "DEPTNAME","DEPTNAME_ENG","DEPTCODE","PARCODE","SEQ"};

    private static final String[] DEPT_BATCH_COLUMNS = new String[] { "DEPT_NAME","DEPT_NAME_ENG","DEPT_CODE","PAR_CODE","SEQ"};

    private static final String[] POS_CSV_COLUMNS = new String[] { "POSNAME","POSNAME_ENG","POSCODE","SECLEVEL"};

    private static final String[] POS_BATCH_COLUMNS = new String[] { "POS_NAME","POS_NAME_ENG","POS_CODE","SEC_LEVEL"};

    private static final String[] RANK_CSV_COLUMNS = new String[] { "RANKNAME","RANKNAME_ENG","RANKCODE","RANKLEVEL"};

    private static final String[] RANK_BATCH_COLUMNS = new String[] { "RANK_NAME","RANK_NAME_ENG","RANK_CODE","RANK_LEVEL"};

    private static final String[] DUTY_CSV_COLUMNS = new String[] { "DUTYNAME","DUTYCODE","SEQ"};

    private static final String[] DUTY_BATCH_COLUMNS = new String[] { "DUTY_NAME","DUTY_CODE","SEQ"};

    private static final String[] AUTH_CSV_COLUMNS = new String[] { "EMPCODE","AUTHCODE","RELCODE"};

    private static final String[] AUTH_BATCH_COLUMNS = new String[] { "EMP_CODE","AUTH_CODE","REL_CODE"};

    /**
     * Null or blank names come back untouched and are not upper-cased. Any other name is
     * upper-cased first, so "empcode" with type "0" becomes "EMP_CODE", and an unknown type code
     * returns the upper-cased name unchanged.
     */
    public static String convertCsvToBatch(String orgType,String csvColumn) {
        if ( csvColumn == null || csvColumn.trim().length() == 0) return csvColumn;
        csvColumn = csvColumn.toUpperCase();
        // Codes select the tables in order: "0" USER, "1" DEPT, "2" POS, "3" RANK, "4" DUTY, "5"
        // AUTH; a null type matches none of them.
        if ( "0".equals(orgType) )
            return convert(csvColumn,USER_CSV_COLUMNS,USER_BATCH_COLUMNS);
        else if ( "1".equals(orgType) )
            return convert(csvColumn,DEPT_CSV_COLUMNS,DEPT_BATCH_COLUMNS);
        else if ( "2".equals(orgType) )
            return convert(csvColumn,POS_CSV_COLUMNS,POS_BATCH_COLUMNS);
        else if ( "3".equals(orgType) )
            return convert(csvColumn,RANK_CSV_COLUMNS,RANK_BATCH_COLUMNS);
        else if ( "4".equals(orgType) )
            return convert(csvColumn,DUTY_CSV_COLUMNS,DUTY_BATCH_COLUMNS);
        else if ( "5".equals(orgType) )
            return convert(csvColumn,AUTH_CSV_COLUMNS,AUTH_BATCH_COLUMNS);
            else return csvColumn;
    }

    /**
     * Mirrors convertCsvToBatch with the arrays swapped, so "login_passwd" with type "0" gives
     * "USERPASSWORD"; the same upper-casing and pass-through rules apply.
     */
    public static String convertBatchToCsv(String type,String batchColumn) {
        if ( batchColumn == null || batchColumn.trim().length() == 0) return batchColumn;
        batchColumn = batchColumn.toUpperCase();
        if ( "0".equals(type) )
            return convert(batchColumn,USER_BATCH_COLUMNS,USER_CSV_COLUMNS);
        if ( "1".equals(type) )
            return convert(batchColumn,DEPT_BATCH_COLUMNS,DEPT_CSV_COLUMNS);
        else if ( "2".equals(type) )
            return convert(batchColumn,POS_BATCH_COLUMNS,POS_CSV_COLUMNS);
        else if ( "3".equals(type) )
            return convert(batchColumn,RANK_BATCH_COLUMNS,RANK_CSV_COLUMNS);
        else if ( "4".equals(type) )
            return convert(batchColumn,DUTY_BATCH_COLUMNS,DUTY_CSV_COLUMNS);
        else if ( "5".equals(type) )
            return convert(batchColumn,AUTH_BATCH_COLUMNS,AUTH_CSV_COLUMNS);
            else return batchColumn;
    }


    /**
     * The first match wins, and a name not in fromColumns is returned as given. Names that are the same
     * in both tables, such as SEQ, pass through unchanged.
     */
    private static String convert(String column,String[] fromColumns,String[] toColumns) {
        // The comparison is case-sensitive, which is why both callers upper-case the name before
        // calling.
        for(int i=0;i<fromColumns.length;i++) {
            if (fromColumns[i].equals(column))
                return toColumns[i];
        }
        return column;
    }

}
