package z.xtreamiptv.playerv3.model.database;

/**
 * One row of the update status table: a category, its id, its update state and last update date.
 */
public class DatabaseUpdatedStatusDBModel {

    private String dbUpadatedStatusCategory;
    private String dbCategoryID;
    private String dbUpadatedStatusState;
    private String dbLastUpdatedDate;

    public DatabaseUpdatedStatusDBModel(String dbUpadatedStatusCategory, String dbCategoryID, String dbUpadatedStatusState, String dbLastUpdatedDate) {
        this.dbUpadatedStatusCategory = dbUpadatedStatusCategory;
        this.dbCategoryID = dbCategoryID;
        this.dbUpadatedStatusState = dbUpadatedStatusState;
        this.dbLastUpdatedDate = dbLastUpdatedDate;
    }

    public String getDbUpadatedStatusState() {
        return dbUpadatedStatusState;
    }

    public String getDbLastUpdatedDate() {
        return dbLastUpdatedDate;
    }
}
