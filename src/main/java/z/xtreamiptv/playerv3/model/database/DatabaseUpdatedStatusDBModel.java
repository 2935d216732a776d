package z.xtreamiptv.playerv3.model.database;

/**
 * One row of the update status table: a category, its id, its update state and last update date.
 */
public class DatabaseUpdatedStatusDBModel {

    private String dbUpdatedStatusCategory;
    private String dbCategoryID;
    private String dbUpdatedStatusState;
    private String dbLastUpdatedDate;

    public DatabaseUpdatedStatusDBModel(String dbUpdatedStatusCategory, String dbCategoryID, String dbUpdatedStatusState, String dbLastUpdatedDate) {
        this.dbUpdatedStatusCategory = dbUpdatedStatusCategory;
        this.dbCategoryID = dbCategoryID;
        this.dbUpdatedStatusState = dbUpdatedStatusState;
        this.dbLastUpdatedDate = dbLastUpdatedDate;
    }

    public String getDbUpdatedStatusState() {
        return dbUpdatedStatusState;
    }

    public String getDbLastUpdatedDate() {
        return dbLastUpdatedDate;
    }
}
