/*
 * A DAO built with a null connection and no members of its own.
 */
package com.lanritec.mobile.prpcclientstore.storage.dao;

public class ActionsDAO extends DAO {

    protected ActionsDAO() {
        super(null);
    }
}
