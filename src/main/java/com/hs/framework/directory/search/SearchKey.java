package com.hs.framework.directory.search;

/**
 * Common supertype of the search criteria handed to the read side, which translates each key into
 * a query condition through the key's getters.
 */
public abstract class SearchKey {
}
