/*
 * Row type for the tab_user_info_po table, one row per user. With useGetSet, ORMLite reads and
 * writes the fields through the accessors that Lombok's @Data generates. The last two fields are
 * not persisted; UserDAO.queryForId fills them from the account table and the preferences.
 */
package com.calnoza.smart.meeting.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import lombok.Data;

@DatabaseTable(tableName = "tab_user_info_po")
@Data
public class UserPO {

    /**
     * 用户id
     */
    @DatabaseField(id = true, useGetSet = true)
    public int userId;
    /**
     * token
     */
    @DatabaseField(useGetSet = true)
    public String userToken;
    /**
     * 头像
     */
    @DatabaseField(useGetSet = true)
    public String avatar;
    /**
     * 最后登录时间
     */
    @DatabaseField(useGetSet = true)
    public long lastLoginTime;
    /**
     * 邮箱
     */
    @DatabaseField(useGetSet = true)
    public String userEmail;
    /**
     * 名字
     */
    @DatabaseField(useGetSet = true)
    public String userFirstName;
    /**
     * 姓氏
     */
    @DatabaseField(useGetSet = true)
    public String userLastName;
    /**
     * 用户名
     */
    @DatabaseField(useGetSet = true)
    public String userName;
    /**
     * 手机号
     */
    @DatabaseField(useGetSet = true)
    public String userPhone;
    /**
     * 区号
     */
    @DatabaseField(useGetSet = true)
    public String areaCode;
    /**
     * 用户当前使用的账户
     */
    @DatabaseField(persisted = false)
    public AccountPO accountPO;
    /**
     * 用户所拥有的账户
     */
    @DatabaseField(persisted = false)
    public List<AccountPO> account;

}
