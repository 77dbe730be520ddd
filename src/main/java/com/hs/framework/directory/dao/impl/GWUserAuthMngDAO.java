/*
 * Grants and revokes user authorities in usr_auth, where each row links a user, an authority code
 * of at most two characters and a related id. Deletes come in several scopes: one exact row, all
 * rows of a user, all rows pointing at a related id, a user's rows whose code belongs to the given
 * authority types in dir_auth, and one code and related id across many users. The list-based
 * deletes build their IN lists with MessageFormat, one placeholder per element, and add values in
 * the order the placeholders appear.
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.context.OrgException;
import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.UserAuthMngDAO;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.info.UserAuth;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class GWUserAuthMngDAO extends AbstractDAO implements UserAuthMngDAO {
    
    /**
     * Written into rel_community_id of every row that addUserAuth inserts.
     */
    private static String DEFAULT_COMMUNITY_ID = "001000000"; 
    
    private static String INSERT_USERAUTH = 
        "INSERT INTO usr_auth( user_id, auth,  rel_id, rel_community_id)VALUES(?,?,?,?)"; 
    
    private static String DELETE_USERAUTH = "DELETE FROM usr_auth WHERE user_id = ? AND auth = ? AND rel_id = ?"; 
    
    private static String DELETE_USERAUTH_USER = "DELETE FROM usr_auth WHERE user_id = ?"; 
    
    private static String DELETE_USERAUTH_RELID = "DELETE FROM usr_auth WHERE rel_id = ?"; 
    
    private static String DELETE_USERAUTH_USERANDTYPE = 
        "DELETE FROM usr_auth WHERE user_id = ? AND auth IN (SELECT auth_code FROM dir_auth WHERE auth_type in ({0}))"; 
    
    private static String DELETE_USERAUTH_USERS =     
        "DELETE FROM usr_auth WHERE user_id in ({0}) AND rel_id = ? AND auth = ? "; 
    
    /**
     * A null code passes the check and is inserted as is; a three-character code such as "ABC"
     * raises OrgException 5008 before any SQL runs.
     */
    public void addUserAuth(UserAuth auth, User modifier) {
        // 권한 코드는 최대 2자
        if (auth.getAuth() != null && auth.getAuth().length() > 2){
            throw new OrgException(5008, 
                    "The auth["+ auth.getAuth() +"]'s length is more long [" 
                    + auth.getAuth().length() + "] then 2.");
        }
        getJdbcTemplate().update(INSERT_USERAUTH, new Object[]{auth.getUserID(), auth.getAuth(), 
                auth.getRelID(), DEFAULT_COMMUNITY_ID});
    }

    public void deleteUserAuth(UserAuth auth, User modifier) {
        getJdbcTemplate().update(DELETE_USERAUTH, new Object[]{auth.getUserID(), auth.getAuth(), auth.getRelID()});
    }

    public void deleteUserAuth(String userID, User modifier) {
        getJdbcTemplate().update(DELETE_USERAUTH_USER, new Object[]{userID});
    }    
    
    /**
     * For types ["A","B"] the SQL ends in auth_type in (?,?) and the params are [userID, "A",
     * "B"]; the user id goes first because its placeholder comes before the IN list.
     */
    public void deleteUserAuthWithType(String userID, List types, User modifier) {
        String macro = "";
        int i;
        List params = new ArrayList(); 
        params.add(userID);
        for (i=0; i<types.size(); i++){
            macro += (i == 0 ? "?" : ",?");
            params.add(types.get(i));
        }
        
        MessageFormat format = new MessageFormat(DELETE_USERAUTH_USERANDTYPE);
        String sql = format.format(new String[]{macro});
        getJdbcTemplate().update(sql, params.toArray());
    }


    public void deleteUserAuthByRelID(String relID, User modifier) {
        getJdbcTemplate().update(DELETE_USERAUTH_RELID, new Object[] { relID });
    }

    /**
     * Params are the user ids, then relID, then auth, matching the order of the placeholders in
     * DELETE_USERAUTH_USERS.
     */
    public void deleteUserAuth(List<String> userIDs, String relID, String auth, User modifier) {
        String macro = "";
        int i;
        List params = new ArrayList(); 
        for (i=0; i<userIDs.size(); i++){
            macro += (i == 0 ? "?" : ",?");
            params.add(userIDs.get(i));
        }
        params.add(relID);
        params.add(auth);
        MessageFormat format = new MessageFormat(DELETE_USERAUTH_USERS);
        String sql = format.format(new String[]{macro});
        getJdbcTemplate().update(sql, params.toArray());
    }
}
