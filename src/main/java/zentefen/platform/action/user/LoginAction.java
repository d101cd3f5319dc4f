/*
 * Authenticates a posted account and password and, on success, stores the user in a fresh HTTP
 * session under "currentPerson", the key other actions read. execute checks that an account was
 * posted and exists, then calls loginForMD5 with the client IP, host and posted timestamp. On
 * failure it builds errMsg from the stored failure counter and login status. On success it checks
 * suspension and the validity flag before creating the session. Password-warning values are filled
 * only after a successful authentication and are exposed through getters along with errMsg and
 * friMsg.
 */
package zentefen.platform.action.user;

import com.opensymphony.webwork.ServletActionContext;
import com.opensymphony.xwork.ActionSupport;

import java.net.InetAddress;
import java.text.Format;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import zentefen.platform.CheckManagerImpl;
import zentefen.platform.LogInfoDAO;
import zentefen.platform.OrgQHelper;
import zentefen.platform.StrucLog;

import wfc.facility.org.common.UserInfo;
import wfc.facility.util.IPHelper;

public class LoginAction extends ActionSupport {

	private static final Log log = LogFactory.getLog(LoginAction.class);
	
	/**
	 * This field and the warn-time and validationDate fields keep their defaults unless
	 * loginForMD5 returns a user.
	 */
	private boolean passwordWarnFlag = false;

	private int separatePasswordWarnTime = 0;

	/**
	 * Bound from the form before execute runs; execute overwrites it with the login result, so it
	 * is null after a failed authentication.
	 */
	private UserInfo user = new UserInfo();

	// 系统登陆时，如果错误，系统错误消息
	private String errMsg;

	// 系统登陆时，如果错误，给用户的友好提示信息
	private String friMsg;

	private boolean validationDate = false;
	
	private boolean loginConcurrentFlag = false;

	/**
	 * Passed to loginForMD5 together with the password.
	 */
	private String timestamp;
	/**
	 * @return Returns the timestamp.
	 */
	public String getTimestamp() {
		return this.timestamp;
	}

	/**
	 * @param timestamp
	 *            The timestamp to set.
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String execute() throws Exception {
		final String _loginStatus = "1";
		final String _isVaild = "1";
		log.debug("LoginAction is running...");

		/** 1 取得是客户机信息，ip、host */
		HttpServletRequest request = ServletActionContext.getRequest();
		// host comes from IPHelper's own address lookup, while ip is taken from the request.
		InetAddress netAddress = IPHelper.getInetAddress();
		String host = IPHelper.getHostName(netAddress);// 客户机名称
		String ip = IPHelper.getIpAddr(request);// 客户机IP

		/** 2 声明CheckManager、OrgQHelper、UseInfo、errMsg对象 */
		CheckManagerImpl checkManager = new CheckManagerImpl();
		OrgQHelper helper = new OrgQHelper();
		// Read on every call, including failed ones, and only exposed through its getter.
		loginConcurrentFlag=helper.getLoginConcurrentFlag();
		String account = user.account;
		UserInfo currentPerson = null;
		
		/** 3 判断用户输入的帐号是否为null，不为null进行下一步，为null返回false */		
		if (account != null) {
			
			/** 2.1 检查用户输入的帐号是否存在，存在进行下一步，不存在返回false */
			if(helper.getUserByAccount(account) == null){
				// An unknown account stops here, before any password check.
				log.debug("用户身份认证失败（该用户不存在）");
				errMsg = "该用户不存在，请重新输入";
				return ERROR;
			}

			// Any exception from loginForMD5 becomes the friendly message and leaves currentPerson
			// null, which sends control to the failure branch.
			try {
				currentPerson = helper.loginForMD5(user.account, ip, host,
						user.password,timestamp);
			} catch (Exception e) {
				friMsg = e.getMessage();
			}
			user = currentPerson; 
			log.debug("############"+user);
			if (user != null){
				passwordWarnFlag = helper.getPasswordWarnFlag();
				// Both this value and the warn time below are derived from the date of the last
				// password change.
				validationDate = helper.validationDate(user.getdLastPassword());
				separatePasswordWarnTime = helper.getSeparatePasswordWarnTime(user.getdLastPassword());
			}
			/** 3.3 进行用户身份认证，失败（返回false）显示登陆页面,成功（返回true）进行下一步 */

			if (user == null) {
                log.debug("用户身份认证失败");
                // currentPerson is null at this point, so the stored record is read again for its
                // failure counter and login status.
                currentPerson = helper.getUserByAccount(account);
                if (currentPerson.getnLastFailTime()!=0){
                    // E.g. with a limit of 5 and 2 failures, the message says 3 chances remain. At
                    // or above the limit, the lock message quotes separatePasswordError minutes. A
                    // counter of 0 sets no message here.
                    if(currentPerson.getnLastFailTime()<helper.getCountPasswordError()){
                        errMsg = "密码输入不正确，用户身份认证失败！您还有"+(helper.getCountPasswordError()-currentPerson.getnLastFailTime())+"次输错密码机会！";
                    }else{
                        errMsg = "由于您输入密码的次数已经达到了规定的次数，您的账号已被锁定！</br>请与管理员联系或等"+helper.getSeparatePasswordError()+"分钟后再登陆！";
                    }
                }
                // 5.2.2 检查用户是否已经登陆
                if( _loginStatus.equals(currentPerson.getLoginStatus()) ){
                    // A loginStatus of "1" replaces any counter message with the time and IP of
                    // the last login.
                    Format format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    errMsg = "您的账号：" + currentPerson.getAccount() + "于"
                            + format.format(currentPerson.getdLastLogin())
                            + "，<br/>在IP地址为" + currentPerson.getIp() + "的地方登录了，您现在不能登录！";
                }
				return ERROR;
			} else {
			 
				// 3.4 检查用户是否被挂起停用，挂起返回false显示登录页面（失败），未被挂起进行下一步
				if (!checkManager.validUserForLogin(currentPerson)) {				
					// On suspension, the user's existing log row, found by logId, is rewritten
					// with priority 1 and a suspension note; no new row is added.
					log.debug("用户身份认证失败(当前用户已被挂起停用)");
					errMsg="用户身份认证失败(当前用户已被挂起停用)";
					// 3.4.1 如果用户帐号挂起停用，则记录最后一次操作日志为其挂起登录			
					LogInfoDAO logDAO = new LogInfoDAO();
					StrucLog logInfo = new StrucLog();
					logInfo.empty();
					logInfo.time = null;
					logInfo.seq_id = currentPerson.getLogId();
					// The query sets only seq_id after empty(), and the first returned row is
					// taken.
					logInfo = ((StrucLog) logDAO.getLogs(logInfo, null, null).get(0));
					logInfo.priority = 1;
					logInfo.info = "\r\n用户" + currentPerson.getAccount() + "登录失败，账号被挂起停用。";
					logDAO.updateLog(logInfo);
					/** 终止页面显示 */
					return ERROR;
				 
				}else if ( !_isVaild.equals( currentPerson.getIsVaild() ) ){
					log.debug("用户身份认证失败(当前用户被锁定)");				
					errMsg="用户身份认证失败(当前用户被锁定)";
					/** 终止页面显示 */
					return ERROR;
				}else {				 
					log.debug("用户身份认证成功");
					/** 将用户信息放入session中 */ 
					HttpSession oldSession = request.getSession(false);
					// Any session from before login is invalidated and a new one is created, so no
					// earlier attribute carries over into the logged-in session.
					if (oldSession != null) {
						oldSession.invalidate();
					}
					HttpSession session = request.getSession(true);
					session.setAttribute("currentPerson", currentPerson);
					log.debug("用户信息放入session成功");
					return SUCCESS;
				}				
			}
		} else {			 
			// No account was posted; only the lock warning with the allowed error count is set.
			friMsg="如果您的密码输错"+helper.getCountPasswordError()+"次，您的账户将会被锁定";
			return ERROR;
		}
	}

	public String getErrMsg() {
		return this.errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getFriMsg() {
		return this.friMsg;
	}

	public void setFriMsg(String friMsg) {
		this.friMsg = friMsg;
	}

	/**
	 * @return Returns the user.
	 */
	public UserInfo getUser() {
		return this.user;
	}

	/**
	 * @param user
	 *            The user to set.
	 */
	public void setUser(UserInfo user) {
		this.user = user;
	}

	/**
	 * @return Returns the passwordWarnFlag.
	 */
	public boolean isPasswordWarnFlag() {
		return this.passwordWarnFlag;
	}

	/**
	 * @param passwordWarnFlag
	 *            The passwordWarnFlag to set.
	 */
	public void setPasswordWarnFlag(boolean passwordWarnFlag) {
		this.passwordWarnFlag = passwordWarnFlag;
	}

	public boolean isValidationDate() {
		return this.validationDate;
	}

	public void setValidationDate(boolean validationDate) {
		this.validationDate = validationDate;
	}

	/**
	 * @return Returns the loginConcurrentFlag.
	 */
	public boolean isLoginConcurrentFlag() {
		return this.loginConcurrentFlag;
	}

	/**
	 * @param loginConcurrentFlag The loginConcurrentFlag to set.
	 */
	public void setLoginConcurrentFlag(boolean loginConcurrentFlag) {
		this.loginConcurrentFlag = loginConcurrentFlag;
	}

	/**
	 * @return the separatePasswordWarnTime
	 */
	public int getSeparatePasswordWarnTime() {
		return separatePasswordWarnTime;
	}

	/**
	 * @param separatePasswordWarnTime the separatePasswordWarnTime to set
	 */
	public void setSeparatePasswordWarnTime(int separatePasswordWarnTime) {
		this.separatePasswordWarnTime = separatePasswordWarnTime;
	}

}
