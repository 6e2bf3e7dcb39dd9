package com.calnoza.smart.meeting.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A meeting number joined before, keyed by the number; shown in the join screen's history picker.
 */
@DatabaseTable(tableName = "tab_join_history_po")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class JoinHistoryPO {

    @DatabaseField(id = true)
    public String meetingNO;
    @DatabaseField
    public String meetingName;

    @Override
    public String toString() {
        return meetingNO;
    }
}
