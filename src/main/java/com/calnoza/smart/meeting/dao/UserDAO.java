/*
 * Stores a signed-in user and that user's accounts in two ORMLite tables, and keeps the shared
 * preferences for token, user id and selected account in step with them. insertOrUpdate replaces
 * the user's stored accounts with the incoming list, writes the user row, updates preferences and
 * then asks the application to refresh. queryForId reads the row back, attaches its accounts and
 * resolves which one is current. The selected account id in preferences is shared state where 0
 * means none chosen, and both paths fill it from the first account when it is 0. Database errors
 * are caught and printed, not thrown.
 */
package com.calnoza.smart.meeting.dao;

import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.leo.commontools.CopyOfStringUtil;
import com.leo.model.Account;
import com.leo.model.User;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

/**
 * The preference, application and DAO fields are assigned by the generated subclass; a plain new
 * UserDAO() leaves them null.
 */
@EBean
public class UserDAO {

    @Pref
    public MyPref_ pref;

    @App
    public MyApplication app;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<UserPO, Integer> userPODao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<AccountPO, Integer> accountPODao;

    /**
     * 删除该用户的所有账户。
     *
     * @param userId
     */
    public void deleteAccount(int userId) {
        try {
            // Removes every account row carrying this userId; when there are none, nothing is
            // deleted and no error is raised.
            DeleteBuilder<AccountPO, Integer> deleteBuilder = accountPODao.deleteBuilder();
            Where<AccountPO, Integer> where = deleteBuilder.where();
            where.eq("userId", userId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入或更新
     *
     * @param user
     */
    public void insertOrUpdate(User user) {
        // Clearing first means accounts absent from the incoming list do not survive. This call
        // handles its own errors, so the insert goes on even if the delete failed.
        deleteAccount(user.getUserId());
        try {
            UserPO userPO = new UserPO();
            userPO.setAvatar(user.getAvatar());
            userPO.setUserId(user.getUserId());
            userPO.setLastLoginTime(user.getLastLoginTime());
            userPO.setUserEmail(user.getUserEmail());
            userPO.setUserFirstName(user.getUserFirstName());
            userPO.setUserLastName(user.getUserLastName());
            userPO.setUserName(user.getUserName());
            userPO.setUserPhone(user.getUserPhone());
            userPO.setUserToken(user.getUserToken());
            userPO.setAreaCode(user.getAreaCode());

            // Keyed on userId, so an existing row for the same user is overwritten rather than
            // duplicated.
            userPODao.createOrUpdate(userPO);

            if (user.getAccount() != null) {
                for (Account account : user.getAccount()) {
                    AccountPO accountPO = new AccountPO();
                    accountPO.setAccountId(account.getAccountId());
                    accountPO.setAccountName(account.getAccountName());
                    accountPO.setAccountType(account.getAccountType());
                    accountPO.setCompanyEmail(account.getCompanyEmail());
                    accountPO.setCompanyName(account.getCompanyName());
                    accountPO.setRoleName(account.getRoleName());
                    accountPO.setRoleType(account.getRoleType());
                    accountPO.setLogo(account.getLogo());
                    accountPO.setInviteCode(account.getInviteCode());
                    accountPO.setUserId(user.getUserId());
                    // The service list is flattened into one string column; queryForId turns it
                    // back into a list with StringToList.
                    accountPO.setServices(CopyOfStringUtil.ListToString(account.getServiceList()));
                    accountPO.setSsSipH323OnOff(account.getSsSipH323OnOff());
                    accountPO.setSsSIPH323Alias(account.getSsSIPH323Alias());
                    accountPODao.createOrUpdate(accountPO);
                }
            }

            // Reached only after every database write succeeded; a SQLException above skips these
            // preference updates and the refresh.
            pref.userToken().put(user.getUserToken());
            pref.uniqueId().put(user.getUserId());

            if (user.getAccount() != null) {
                for (Account account : user.getAccount()) {
                    if (account.getAccountId() == pref.accountId().get()) {
                        break;
                    }
                }
            }

            // If no account is selected yet, the first incoming account becomes the selection.
            // An empty or missing account list leaves it unset.
            if (pref.accountId().get() == 0 && user.getAccount() != null && !user.getAccount().isEmpty()) {
                pref.accountId().put(user.getAccount().get(0).getAccountId());
            }

            // Called last so it runs after both the stored rows and the preferences are updated.
            app.refreshUserPO();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定的账户
     *
     * @param accountId
     */
    public boolean deleteAccountById(int accountId, int userId) {
        // True only when at least one row matched the id, the user and an accountType of 1, so
        // accounts of other types are never removed here. No match or a SQLException gives false.
        boolean flag = false;
        DeleteBuilder<AccountPO, Integer> deleteBuilder = accountPODao.deleteBuilder();
        Where<AccountPO, Integer> where = deleteBuilder.where();
        try {
            where.eq("accountId", accountId)
                    .and()
                    .eq("userId", userId)
                    .and()
                    .eq("accountType", 1);
            int i = deleteBuilder.delete();
            if (i > 0) {
                flag = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 查询账号
     *
     * @param accountId
     * @return
     */
    public AccountPO queryAccountPOForId(int accountId, int userId) {
        // Null when no account matches both ids or when the query fails.
        QueryBuilder<AccountPO, Integer> builder = accountPODao.queryBuilder();
        Where<AccountPO, Integer> where = builder.where();
        try {
            AccountPO accountPO = where
                    .eq("accountId", accountId)
                    .and()
                    .eq("userId", userId)
                    .queryForFirst();
            return accountPO;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据id查询指定用户的配置信息
     *
     * @param userId
     * @return
     */
    public UserPO queryForId(Integer userId) {
        UserPO userPO = null;
        try {
            //获取指定id的用户数据
            userPO = userPODao.queryForId(userId);
            if (userPO == null) {
                return null;
            }

            //查询该用户拥有的所有账户
            QueryBuilder<AccountPO, Integer> accountPOIntegerQueryBuilder = accountPODao.queryBuilder();
            // false sorts descending, so the account with the highest accountType comes first and
            // is the one the fallback below picks.
            accountPOIntegerQueryBuilder.orderBy("accountType", false);
            List<AccountPO> accountPODaoList = accountPOIntegerQueryBuilder
                    .where()
                    .eq("userId", userPO.getUserId())
                    .query();

            //设置账户信息
            userPO.setAccount(accountPODaoList);

            //进行格式转换
            for (AccountPO accountPO : userPO.getAccount()) {
                // Restores the list form of the services column written by insertOrUpdate.
                accountPO.setServiceList(CopyOfStringUtil.StringToList(accountPO.getServices()));

                //如果全局变量中accountId与当前account匹配，则将其设为默认account
                if (accountPO.getAccountId() == pref.accountId().get()) {
                    userPO.setAccountPO(accountPO);
                    break;
                }
            }

            //未匹配到默认账户时，使用第一个账户
            if (pref.accountId().get() == 0 || userPO.getAccountPO() == null) {
                // Example: preferences hold 7 but the user's accounts are 3 and 5, so nothing
                // matched; the first in sort order becomes current and its id replaces 7. With no
                // accounts, the user is returned with no current account and the preference left
                // as it was.
                if (userPO.getAccount().size() == 0) {
                    return userPO;
                }
                AccountPO accountPO = userPO.getAccount().get(0);
                userPO.setAccountPO(accountPO);
                pref.accountId().put(accountPO.getAccountId());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // If a SQLException occurs after the user row was loaded, the partly filled object is
        // still returned.
        return userPO;
    }

    /**
     * Uses update, so only an existing user row changes. Unlike insertOrUpdate it does not clear
     * accounts first: stored accounts missing from the list remain, and preferences are not
     * touched.
     */
    public void updateUser(UserPO userPO) {
        if (userPO == null) {
            return;
        }
        try {
            userPODao.update(userPO);
            if (userPO.getAccount() != null) {
                for (AccountPO accountPO : userPO.getAccount()) {
                    accountPODao.createOrUpdate(accountPO);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
