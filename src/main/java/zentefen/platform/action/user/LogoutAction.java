/*
 * Logs out the session user. When the session holds "currentPerson" with a non-null logId, it
 * calls OrgQHelper.logout and invalidates the session. Any exception is only logged, and SUCCESS
 * is returned every time.
 */
package zentefen.platform.action.user;

import com.opensymphony.webwork.ServletActionContext;
import com.opensymphony.xwork.ActionSupport;

import javax.servlet.http.HttpSession;

import zentefen.platform.OrgQHelper;

import wfc.facility.org.common.UserInfo;
import wfc.service.log.Log;

public class LogoutAction extends ActionSupport {
	public String execute() throws Exception {
		
		Log.debug("LogoutAction is called to running...");

		try{
			// getSession() creates a session if none exists, so the attribute lookup returns null
			// instead of failing.
			HttpSession session = ServletActionContext.getRequest().getSession(); 
			UserInfo currentPerson = (UserInfo) session.getAttribute("currentPerson");
	
			if((null != currentPerson) && (null != currentPerson.getLogId())) {
				OrgQHelper helper = new OrgQHelper();
				helper.logout(currentPerson);
				session.invalidate();
			}
		}catch(Exception ex){
			Log.error(ex);
		}

		return SUCCESS;
	}

}
