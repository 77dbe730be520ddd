/*
 * Supplies BatchMngDAOImpl with MySQL paging SQL, with and without the joined batch_msg columns.
 */
package com.hs.framework.directory.dao.impl;

public class MySQLBatchMngDAOImpl extends BatchMngDAOImpl{
    
    private static String SELECT_BATCH_ALL_PAGING_WITH_MSG = 
        "SELECT * "
        + "FROM (SELECT @RNUM := @RNUM + 1 AS rn, bi.*"
        + "\tFROM (SELECT {0}, bm.msg_date, bm.summary, bm.message "
        + "\tFROM batch_info bi LEFT OUTER JOIN batch_msg bm ON bi.batch_id = bm.batch_id AND bi.community_id = bm.community_id "
        + "\tWHERE 1 = 1 "
        + "\t{1} "
        + "\t{2} "
        + "\tORDER BY {0}) bi, (select @RNUM := 0) temp "
        + ") bi WHERE rn > ? AND rn <= ?";
    
    private static String SELECT_BATCH_ALL_PAGING = 
        "SELECT * "
        + "FROM (SELECT @RNUM := @RNUM + 1 AS rn, bi.* "
        + "FROM (SELECT {0} "
        + "\tFROM batch_info bi "
        + "\tWHERE 1 = 1 "
        + "\t{1} "
        + "\t{2} "
        + "\tORDER BY {0}) bi, (select @RNUM := 0) temp "
        + ") bi WHERE rn > ? AND rn <= ?";

    @Override
    protected String getBatchAllPagingWithMsgSQL() {
        return SELECT_BATCH_ALL_PAGING_WITH_MSG;
    }

    @Override
    protected String getBatchAllPagingSQL() {
        return SELECT_BATCH_ALL_PAGING;
    }
}
