/*
 * Names the database file, its version number and the table and column names that the adapters
 * build their SQL from.
 */
package com.velribex.vehiclelogbook.database;

import android.provider.BaseColumns;

public class DBDefine {
    public static final String DATABASE_NAME = "VehicleDataBase.db";
    public static final int DATABASE_VERSION = 1;
    
    /**
     * Table CarDataBase
     */
    public static final String CarTable = "CarTable";
    /**
     * Through BaseColumns this class also inherits the _ID and _COUNT names, but the car adapter
     * keys rows on carid, not _ID.
     */
    public static final class TableCar implements BaseColumns {
        public static final String carId = "carid";
        public static final String carName = "carname";
        public static final String carDescription = "carDescripton";
        public static final String carImage = "carimage";
    }
    
    /**
     * Table Journey
     */
    public static final String JourneyTable = "JourneyTable";
    public static final class TableJourney implements BaseColumns {
        public static final String journeyId = "journeyId";
        public static final String journeyPurpose = "journeyPurpose";
        public static final String journeyType = "journeyType";
        /**
         * The string value, not the constant's name, is the column name in SQL, so editing it
         * changes the column every journey query reads and writes.
         */
        public static final String journeyOdometerStart = "journeyOdemeterStart";
        public static final String journeyOdometerEnd = "journeyOdometerEnd";
        public static final String journeyDateStart = "journeyDateStart";
        public static final String journeyDateEnd = "journeyDateEnd";
        public static final String journeyCarId = "journeyCarId";
        public static final String journeyUnitType = "journeyUnitType";
    }
   
    
}
