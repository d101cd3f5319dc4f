/*
 * On web application startup, contextInitialized runs ReSetLoginStatus, which asks OrgQHelper for
 * the concurrent-login flag and, only when it is true, loads all users. Each user whose
 * loginStatus is "1" is set to "0" and written back through OrgMHelper.setUser. Failed writes are
 * gathered into one string and logged with a count. Any exception is caught and logged, so an
 * error here never stops the context from starting.
 */
package zentefen.platform.action;

import java.util.ArrayList;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import zentefen.platform.OrgMHelper;
import zentefen.platform.OrgQHelper;
import zentefen.platform.action.user.LoginAction;

import wfc.facility.org.common.UserInfo;

public class ReSetUserStatus extends HttpServlet implements ServletContextListener{
	private static final Log log = LogFactory.getLog(LoginAction.class);
	/**
	 * Nothing happens at shutdown; statuses are only reset at the next startup.
	 */
	public void contextDestroyed(ServletContextEvent sce){
		
    }
	public void contextInitialized(ServletContextEvent sce){
		ReSetLoginStatus();
	}

	public void ReSetLoginStatus(){
		log.debug("#######开始重置用户登录状态#######");
		String _loginStatus_no = "0";			//未登录状态
		String _loginStatus_yes = "1";			//登录状态
		try{
			OrgQHelper orgQHelper = new OrgQHelper();
			OrgMHelper orgMHelper = new OrgMHelper(); 
			boolean _loginConcurrentFlag = orgQHelper.getLoginConcurrentFlag();		//是否允许多处登录标识
			if(_loginConcurrentFlag){
				ArrayList userInfoList = orgQHelper.getUsers(null);	//获取所有用户
				// A null list means no user is touched and no summary line is logged.
				if(userInfoList!=null){
					String errInfo = "";	//错误用户列表，用于输出到日志。
					int userSize = 0;
					for(int i=0;i<userInfoList.size();i++){
			        	UserInfo userInfo = (UserInfo)userInfoList.get(i);
			        	if(_loginStatus_yes.equals(userInfo.loginStatus)){
			        		// userSize counts attempted resets, not successful ones; for example,
			        		// with three logged-in users and one failed write, the log reports 3
			        		// and names the one failure.
			        		userSize++;
			        		userInfo.loginStatus = _loginStatus_no;
			        		int re = orgMHelper.setUser(userInfo);
			        		// Any nonzero return from setUser is treated as a failure for that
			        		// user, and the loop still goes on to the rest.
			        		if(re!=0){
			        			errInfo += "重置用户" + userInfo.name + "登录状态失败。\n\r";
			        		}
			        	}
					}
					if(!"".equals(errInfo)){
						log.debug("共有" + userSize + "个账号重置用户状态,有以下用户设置失败："+ errInfo);
					}else{
						log.debug("共有" + userSize + "个账号重置用户状态,全部成功。");
					}
				}
			}else{
				log.debug("系统允许一个账号多处登录，用户登录状态无需重置。");
			}
		}catch(Exception e){
			log.error("重置用户登录状态失败，错误信息如下："+e);
		}
		log.debug("#######重置用户登录状态结束#######");
	}
}
