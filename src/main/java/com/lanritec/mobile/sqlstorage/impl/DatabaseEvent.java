package com.lanritec.mobile.sqlstorage.impl;

/**
 * Static wrapper class which consists of the different events fired by the framework.
 */
public class DatabaseEvent {



    private DatabaseEvent()
    {

    }


    /**
     * Event fired when the version of a database has changed.
     */
    public static class DatabaseVersionChanged extends DatabaseEvent {

        protected DatabaseMetaData request;
        /**
         * The only way to build this event is the factory below, which sets the request after
         * construction.
         */
        private DatabaseVersionChanged()
        {
            super();
        }

        /**
         * Returns the request corresponding to the case
         * @return  the database metadata that caused this event
         */
        public DatabaseMetaData getRequest() {
            return request;
        }
    }






    /**
     * The request is stored as given; a null request is passed through to subscribers unchanged.
     */
    public static DatabaseVersionChanged createDatabaseVersionChangedEvent(DatabaseMetaData request)
    {
        DatabaseVersionChanged event = new DatabaseVersionChanged();
        event.request =  request;
        return event;
    }



}
