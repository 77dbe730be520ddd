/*
 * Gives the linkage DAO the MySQL row-number pagination form.
 */
package com.hs.framework.directory.dao.impl;

public class MySQLLinkageMngDAOImpl extends LinkageMngDAOImpl{

    @Override
    protected String getPaginationPattern() {
        return MYSQL_SELECT_ROWNUM_FORM;
    }
}
