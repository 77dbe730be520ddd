package com.hs.framework.directory.dao.impl;

public class MySQLLinkageMngDAOImpl extends LinkageMngDAOImpl{

    @Override
    protected String getPaginationPattern() {
        // {1} is wrapped as a subquery and {0} is its order. Both BETWEEN bounds are inclusive, so
        // 1 and 10 give up to ten rows.
        return "SELECT * "
                + "FROM ( "
                + "    SELECT @RNUM := @RNUM + 1 AS rn, src.* FROM ({1}) src, (select @RNUM := 0) tmp ORDER BY {0} "
                + ") page WHERE rn BETWEEN ? AND ?";
    }
}
