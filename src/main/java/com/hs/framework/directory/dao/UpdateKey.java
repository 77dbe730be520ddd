package com.hs.framework.directory.dao;

/**
 * Common supertype of the changes that {@code UserMngDAO.updateUser(List, List, User)} applies
 * to a set of users.
 */
public abstract class UpdateKey {
}
