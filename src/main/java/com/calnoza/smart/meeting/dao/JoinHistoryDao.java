/*
 * Reads, saves and clears the join history through an ORMLite DAO keyed by meeting number. Each
 * method catches SQLException and prints its stack trace. Callers see a failure only as an empty
 * list or as no change.
 */
package com.calnoza.smart.meeting.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

/**
 * The numbers of meetings joined before.
 */
@EBean
public class JoinHistoryDao {

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<JoinHistoryPO, String> joinHistoryPODao;

    public List<JoinHistoryPO> getJoinHistoryByType() {
        try {
            // Returns rows in the order the database gives them; no sorting or type filter is
            // applied.
            return joinHistoryPODao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * The key is meetingNO, so joining the same number again updates its row instead of adding a
     * new one.
     */
    public void createOrUpdate(JoinHistoryPO joinHistoryPO) {
        try {
            joinHistoryPODao.createOrUpdate(joinHistoryPO);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearMeetingHistory() {
        try {
            // A delete builder with no where clause removes every row of the table.
            joinHistoryPODao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
