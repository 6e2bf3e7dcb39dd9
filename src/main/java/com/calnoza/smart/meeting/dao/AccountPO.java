/*
 * ORMLite maps each @DatabaseField field to a column of tab_account_po, and the database assigns
 * id on insert. serviceList carries no annotation, so it is never stored or loaded. Lombok's @Data
 * adds accessors, equals, hashCode and toString over every field.
 */
package com.calnoza.smart.meeting.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import lombok.Data;

/**
 * Row per account (organisation) of a user in tab_account_po. services holds serviceList as text.
 */
@DatabaseTable(tableName = "tab_account_po")
@Data
public class AccountPO {

    /**
     * Local row key only; the server's account number is kept separately in accountId.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public int accountId;
    @DatabaseField
    public String accountName;
    @DatabaseField
    public int accountType;
    @DatabaseField
    public String companyEmail;
    @DatabaseField
    public String companyName;
    @DatabaseField
    public String roleName;
    @DatabaseField
    public int roleType;
    @DatabaseField
    public String logo;
    @DatabaseField
    public String inviteCode;
    @DatabaseField
    public int userId;
    @DatabaseField
    public String services;
    @DatabaseField
    public String ssSipH323OnOff;
    @DatabaseField
    public String ssSIPH323Alias;

    public List<Integer> serviceList;
}
