/*
 * Implements login, logout and password operations on top of the platform organisation helpers,
 * using an OrgQHelper created on first use for login, lookups and logout, and an OrgMHelper for
 * password changes. The login methods require non-empty arguments, take the client address and
 * host from the current XFire service request or from a supplied request, and count a non-null
 * result from the helper's login call as success. The app-id and certificate logins then write a
 * login log entry whose event name comes from a code item chosen by app id. Logout looks up the
 * user's login log row so that the helper can close that session.
 */
package com.lanrelio.security.spi.zentefen;

import com.lanrelio.security.model.UserInfo;
import com.lanrelio.security.model.zentefen.ext.ZentefenExtConfigUtil;
import com.lanrelio.security.spi.AuthenticationService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.codehaus.xfire.transport.http.XFireServletController;

import zentefen.platform.LogHelper;
import zentefen.platform.LogInfoDAO;
import zentefen.platform.OrgMHelper;
import zentefen.platform.OrgQHelper;
import zentefen.platform.StrucLog;

import wfc.facility.code.vo.CodeItem;
import wfc.facility.code.web.CodeManager;
import wfc.facility.util.FilterList;

public class AuthenticationServiceImpl implements AuthenticationService {

    /**
     * Cached helpers shared by all methods, created on first use by the getters below.
     */
    protected OrgQHelper _orgQHelpler = null;
    protected OrgMHelper _orgMHelpler = null;

    private OrgQHelper getOrgQHelper() {
        try {
            if (_orgQHelpler == null) {
                _orgQHelpler = new OrgQHelper();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _orgQHelpler;
    }

    private OrgMHelper getOrgMHelper() {
        try {
            if (_orgMHelpler == null) {
                _orgMHelpler = new OrgMHelper();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _orgMHelpler;
    }

    /**
     * 用户登录
     *
     * @param loginName
     * @param password
     * @return
     */
    public boolean authenticate(String loginName, String password) throws Exception {
        boolean authenticate = false;
        // Any null or empty argument returns false without calling the helper.
        if (loginName != null && !"".equals(loginName) && password != null && !"".equals(password)) {
            String ip = null;
            String host = null;
            // Outside an XFire service call there may be no request, and then a null ip and host
            // are passed to login.
            HttpServletRequest request = XFireServletController.getRequest();
            if(null != request){
                ip =  request.getRemoteAddr();
                host = request.getRemoteHost();
            }
            // Exceptions from the helper are not caught here and reach the caller.
            if (this.getOrgQHelper().login(loginName, ip, host, password) != null){
                authenticate = true;
            }
        }
        return authenticate;
    }

    /**
     * 用户登录
     *
     * @param loginName
     * @param password
     * @param request
     * @return
     */
    public boolean authenticateInternal(String loginName, String password, HttpServletRequest request) throws Exception {
        // Same check as authenticate, but the caller supplies the request, so it works outside an
        // XFire call.
        boolean authenticate = false;
        if (loginName != null && !"".equals(loginName) && password != null && !"".equals(password)) {
            String ip = null;
            String host = null;
            if (null != request) {
                ip = request.getRemoteAddr();
                host = request.getRemoteHost();
            }
            if (this.getOrgQHelper().login(loginName, ip, host, password) != null) {
                authenticate = true;
            }
        }
        return authenticate;
    }


    /**
     * 用户登录：不解密直接登录
     *
     * @param loginName
     * @param password
     * @return
     */
    public boolean authenticateByAppIdForMD5(String loginName, String password, String appId,String timestamp) throws Exception {
        boolean authenticate = false;
        CodeManager codeManager = CodeManager.getInstance();
        if (loginName != null && !"".equals(loginName) && password != null && !"".equals(password) && appId != null && !"".equals(appId)) {
            String ip = null;
            String host = null;
            HttpServletRequest request = XFireServletController.getRequest();
            if(null != request){
                ip =  request.getRemoteAddr();
                host = request.getRemoteHost();
            }
            // The timestamp is passed to the helper together with the password.
            if (null != this.getOrgQHelper().loginForMD5(loginName, ip, host, password,timestamp)) {
                authenticate = true;
            }
            if (authenticate) {
                // The code id is chosen from the app id; e.g. PLATFORM in any case keeps
                // PLATFORM_EVE_103, while HR gives HR_SRC_0.
                String tid = "PLATFORM_EVE_103";
                if ( !"PLATFORM".equalsIgnoreCase(appId)) {
                    tid = appId + "_SRC_0";
                }
                // The user is read again by account name to fill the log entry; the cast assumes
                // the model UserInfo type.
                UserInfo userInfo = (com.lanrelio.security.model.zentefen.UserInfo)this.getOrgQHelper().getUserByAccount(loginName);
                CodeItem codeItem = codeManager.getCodeItem(tid);
                // Logging runs after a successful login, and any exception here reaches the caller
                // instead of the true result.
                LogHelper.log(appId, codeItem.stName, 0, 3, userInfo.getUserId(), userInfo.getLoginName(), "\r\n用户账号：" + userInfo.getLoginName() + "\r\n正常登录 系统：" + appId + "。", (wfc.facility.org.common.UserInfo) userInfo, null);
            }
        }
        return authenticate;
    }

    /**
     * 用户登录
     *
     * @param loginName
     * @param password
     * @return
     */
    public boolean authenticateByAppId(String loginName, String password, String appId) throws Exception {
        boolean authenticate = false;
        CodeManager codeManager = CodeManager.getInstance();
        if (loginName != null && !"".equals(loginName) && password != null && !"".equals(password) && appId != null && !"".equals(appId)) {
            // Delegates to authenticate, so ip and host come from the XFire request.
            authenticate = this.authenticate(loginName, password);
            if (authenticate) {
                String tid = "PLATFORM_EVE_103";
                if ( !"PLATFORM".equalsIgnoreCase(appId)) {
                    tid = appId + "_SRC_0";
                }
                UserInfo userInfo = (com.lanrelio.security.model.zentefen.UserInfo)this.getOrgQHelper().getUserByAccount(loginName);
                CodeItem codeItem = codeManager.getCodeItem(tid);
                LogHelper.log(appId, codeItem.stName, 0, 3, userInfo.getUserId(), userInfo.getLoginName(), "\r\n用户账号：" + userInfo.getLoginName() + "\r\n正常登录 系统：" + appId + "。", (wfc.facility.org.common.UserInfo) userInfo, null);
            }
        }
        return authenticate;
    }

    /**
     * CA证书登录
     *
     * @param certificate
     * @return
     */
    public boolean authenticateByCert(String certificate) {
        CodeManager codeManager = CodeManager.getInstance();
        FilterList filter = new FilterList();
        // Matches users whose ca property equals the given certificate string.
        filter.add(ZentefenExtConfigUtil.getExtUserInfoBeanName(),"=", "ca", certificate);
        try {
            List list = this.getOrgQHelper().getUsers(filter);
            System.out.println(list.size());
            if (null != list && list.size() > 0) {
                String tid = "PLATFORM_EVE_103";
                // When several users match, the first one is logged in.
                UserInfo userInfo = (UserInfo) list.get(0);
                CodeItem codeItem = codeManager.getCodeItem(tid);
                HttpServletRequest request = XFireServletController.getRequest();
                // Unlike the app-id logins, the app id is fixed to PLATFORM and the current
                // request is passed to the log.
                LogHelper.log("PLATFORM", codeItem.stName, 0, 3, userInfo.getUserId(), userInfo.getLoginName(), "\r\n用户账号：" + userInfo.getLoginName() + "\r\n通过CA证书 正常登录系统：PLATFORM。", (wfc.facility.org.common.UserInfo) userInfo, request);
                return true;
            }


            return false;
        } catch (Exception e) {
            // Any exception, including one from logging, makes the method return false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 密码重置
     *
     * @param userId
     * @param resetCode
     */
    public void resetPassword(String userId, String resetCode) {
        try {
            if (userId != null && !"".equals(userId) && resetCode != null && !"".equals(resetCode)) {
                // Sets the new password through the admin call, without checking an old password.
                this.getOrgMHelper().setUserPasswordAdmin(userId, resetCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户注销
     *
     * @param userId
     */
    public void logout(String userId) {
        try {
            if (userId != null && !"".equals(userId)) {
                UserInfo currentPerson = (UserInfo) this.getOrgQHelper().getUser(userId);
                // logout closes the login whose log id the user carries; a user read afresh
                // carries none, so give it the id of the user's latest login row.
                StrucLog cnd = new StrucLog();
                cnd.empty();
                cnd.app_id = "PLATFORM";
                cnd.event = "用户登录";
                cnd.user_id = userId;
                cnd.priority = 0;
                cnd.log_type = 3;
                // The two null arguments leave the query with no further limits beyond the
                // condition object.
                List logins = new LogInfoDAO().getLogs(cnd, null, null);
                // With no matching rows, logout goes ahead with whatever log id the freshly read
                // user carries.
                if (!logins.isEmpty())
                    ((wfc.facility.org.common.UserInfo) currentPerson).setLogId(((StrucLog) logins.get(0)).seq_id);
                this.getOrgQHelper().logout((wfc.facility.org.common.UserInfo)currentPerson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改用户密码
     *
     * @param userId
     * @param oldPassword
     * @param newPassword
     * @return
     */
    public boolean updatePassword(String userId, String oldPassword, String newPassword) {
        boolean updatePassword = false;
        try {
            if (userId != null && !"".equals(userId) && oldPassword != null && !"".equals(oldPassword) && newPassword != null && !"".equals(newPassword)) {
                // The new password is passed before the old one, and a return value of 0 counts as
                // success.
                if (this.getOrgMHelper().setPassword(userId, newPassword, oldPassword) == 0) {
                    updatePassword = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updatePassword;
    }

    /**
     * 部门Id加拼音简称代码登录
     * 
     * @param pinYinName
     * @param password
     * @param organId
     * @return
     */
    @Override
    public boolean authenticateByOrganAndPinYinName(String pinYinName, String password, String organId){
        return false;
    }
}
