/*
 * Answers organisation queries about users, teams, memberships and user or team relations, and
 * runs the login and logout flows built on them. Most of the query methods build FilterList
 * conditions and hand them to the OrgQuery bean that the constructor resolves, wrapping failures
 * in OrgException; a few go straight to a TeamDAO instead. Password login reads lockout and
 * concurrency settings from the PLATFORM application config on every call, saves user changes
 * through OrgMHelper and reloads the user before returning it. The user-level helpers near the end
 * cache roles, teams and the default team path on the UserInfo object itself, filling each only
 * while it is still null.
 */
package zentefen.platform;

import com.lanrelio.security.model.zentefen.ext.ZentefenExtConfigUtil;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import zentefen.platform.util.spring.ZentefenSpringContext;

import wfc.facility.code.vo.CodeException;
import wfc.facility.code.vo.CodeItem;
import wfc.facility.code.web.CodeManager;
import wfc.facility.org.common.MemberTeamInfo;
import wfc.facility.org.common.MemberUserInfo;
import wfc.facility.org.common.TeamContainInfo;
import wfc.facility.org.common.TeamInfo;
import wfc.facility.org.common.TeamRelationInfo;
import wfc.facility.org.common.UserInfo;
import wfc.facility.org.common.UserRelationInfo;
import wfc.facility.org.exception.OrgException;
import wfc.facility.org.persistent.OrgDAOHelper;
import wfc.facility.org.persistent.TeamDAO;
import wfc.facility.org.service.OrgBaseHelper;
import wfc.facility.org.service.OrgQuery;
import wfc.facility.right.common.RoleInfo;
import wfc.facility.util.CommonComparator;
import wfc.facility.util.CommonTools;
import wfc.facility.util.FilterList;
import wfc.facility.util.IPHelper;
import wfc.facility.util.StringTool;
import wfc.facility.util.string.StringUtil;

/**
 * <p>Title: OrgQHelper</p>
 * <p>Description:org查询相关API</p>
 */
public class OrgQHelper extends OrgBaseHelper {
	private static final Log log = LogFactory.getLog(OrgQHelper.class);
	/**
	 * Static, so all instances share it, and each constructor call replaces it; the code-table
	 * methods for groups, levels and duty levels read their code-base keys through it.
	 */
	private static AppConfigHelper configHelper = null;

	/**
	 *构造函数
	 */
	public OrgQHelper() throws OrgException{
		try {
			// The configuration is loaded before the query bean is looked up; the bean named
			// platform.OrgQuery is taken from the Spring context and stored in the inherited
			// _orgQueryHome field.
			configHelper = AppConfigHelper.getInstance("PLATFORM");
			_orgQueryHome=(OrgQuery)ZentefenSpringContext.getInstance().getBean("platform.OrgQuery");
		} catch(Exception nex) {
			// Any failure during either lookup, not only a naming error, is logged and rethrown
			// wrapped in OrgException.
			log.error("NamingException:"+nex.getMessage());
			throw new OrgException (nex);
		}
	}
	/**
	 * 用户登录验证
	 * @param account 帐号
	 * @param ip IP地址
	 * @param host 主机名
	 * @param password 密码
	 * @return 验证成功 返回用户对象（UserInfo)，否则抛出异常
	 * @throws Exception 
	 */
	public UserInfo login(String account, String ip, String host,
			String password) throws Exception {
		// Passing a null timestamp selects the branch of loginForMD5 that encrypts the supplied
		// plain password and compares it with the stored value.
		return loginForMD5(account,ip,host,password,null);
	}
	/**
	 * 用户登录验证（可带时间戳进行MD5校验）
	 * @param account 帐号
	 * @param ip IP地址
	 * @param host 主机名
	 * @param password 密码
	 * @param timestamp　时间戳
	 * @return 验证成功 返回用户对象（UserInfo)，否则抛出异常
	 * @throws Exception 包含错误信息 
	 */
	public UserInfo loginForMD5(String account, String ip, String host,
			String password,String timestamp) throws Exception {
		// Stays null here; vaildateUserProcess receives it, assigns the new login log id to its
		// own parameter copy and stores that id on the user.
		String logID = null;
		String errMsg = "用户名或密码错误";
		OrgMHelper orgMHelper = new OrgMHelper();
		// An unknown account is rejected before any configuration is read or any state is written.
		UserInfo userInfo = getUserByAccount(account);
		if (userInfo == null) {
			throw new Exception("该账户不存在");
		}else {
			// Host and IP are set only on the in-memory user; they reach storage only if a later
			// setUser call in this method runs.
			if(null != host && !"".equals(host))
				userInfo.setLastHost(host);
			if(null != ip && !"".equals(ip))
				userInfo.setLastIp(ip);
			//检查是否允许多人重复登录
			if(!getLoginConcurrent(userInfo.userId)){
				boolean loginConcurrentFlag = false;
				if(null != ip && !"".equals(ip))
					loginConcurrentFlag = this.getLoginConcurrentFlag() && "1".equals(userInfo.getLoginStatus()) && !ip.equals(userInfo.getIp());
				else
					loginConcurrentFlag = this.getLoginConcurrentFlag() && "1".equals(userInfo.getLoginStatus());
				if(loginConcurrentFlag){ 
					Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					log.debug("用户身份认证失败（该用户现在在线）");
					// The refusal message reports the stored last-login time and stored IP, not
					// those of this attempt.
					errMsg = "您的账号：" + userInfo.getAccount() + "于" + formatter.format(userInfo.getdLastLogin()) +"，<br/>" +
							"在IP地址为" + userInfo.getIp() + "的地方登录了，您现在不能登录！";
					throw new Exception(errMsg);
				}
			}

			//检查密码错误次数
			if(this.getPasswordErrorFlag()){
				//按时限方式检查，如果时间已超过规定锁定期限，将错误次数恢复为0
				if(validationErrDate(userInfo.getdLastFailLogin())){
					//只解除因密码错误次数被锁定的帐号
					if(userInfo.getnLastFailTime().intValue() >= this.getCountPasswordError())
						userInfo.setIsVaild("1");
					// Once more than the configured number of minutes has passed since the last
					// failure, the failure count is reset to 0 and saved; the account is
					// re-enabled only if that count had reached the limit, so accounts disabled
					// for other reasons stay disabled. Example: limit 3, window 60 minutes, count
					// 3, last failure 61 minutes ago: isVaild becomes "1", count 0, and the user
					// is reloaded so the checks below see the stored state.
					Long l = new Long(0);
					userInfo.setnLastFailTime(l);
					orgMHelper.setUser(userInfo);
					//重新抓取用户对象
					userInfo = this.getUserByAccount(account);
				}
				//检查登录错误次数
				if(userInfo.getnLastFailTime().intValue() == this.getCountPasswordError()){
					// Reached when the stored failure count equals the limit and the window has
					// not yet passed: the account is disabled and saved, and the message tells the
					// user how many minutes to wait.
					userInfo.setIsVaild("0");
					orgMHelper.setUser(userInfo);
					userInfo = this.getUserByAccount(account);
					log.debug("用户身份认证失败(当前用户不可用)");
					throw new Exception("由于您输入密码的次数已经达到了规定的次数，您的账号已被锁定！请与管理员联系或等"+this.getSeparatePasswordError()+"分钟后再登陆！");
				}
			}

			//检查密码md5
			int isCompareTo = 0;
			// With a timestamp, the caller is expected to send encrypt(stored password +
			// timestamp), so that value is recomputed from the stored password; without one, the
			// supplied password is encrypted and compared with the stored value. compareTo returns
			// 0 only for equal strings.
			if(timestamp != null && !"".equals(timestamp)){
				isCompareTo = StringTool.encrypt(userInfo.password+timestamp).compareTo(password);
			}else{
				isCompareTo = StringTool.encrypt(password).compareTo(userInfo.password);
			}
			// Success needs both a matching password and isVaild equal to "1"; a correct password
			// on an account whose isVaild is not "1" goes to the failure branch and, with the
			// lockout flag on, also adds to the failure count.
			if (isCompareTo == 0 && "1".compareTo(userInfo.isVaild) == 0) {
				// The user is marked online and the failure count cleared and saved before the IP
				// range check in vaildateUserProcess; the stored IP changes only when a non-empty
				// IP is given, while the host is stored even when null. The reload hands the
				// caller the stored copy.
				userInfo.setdLastLogin(new Date());
				userInfo.setLoginStatus("1");//用户在线
				userInfo.setdLastLogin(new Date());
				if(null != ip && !"".equals(ip))
					userInfo.setIp(ip);
				userInfo.setLastHost(host);
				Long l = new Long(0);
				userInfo.setnLastFailTime(l);
				orgMHelper.setUser(userInfo);
				userInfo = this.getUserByAccount(account);
				return vaildateUserProcess(userInfo,logID,ip);
			} else {
				// The failed attempt is written to the platform log before any lockout
				// bookkeeping, so it is logged whether or not the lockout flag is on.
				LogHelper.log("PLATFORM", "用户登录",2,0,userInfo.userId,userInfo.account,"\r\n用户账号："+userInfo.account+"\r\n口令无效或用户帐号不可用。" ,userInfo,null);
				if(this.getPasswordErrorFlag()){
					// Each failure adds one to the count and stamps the time, host and IP, then
					// saves. Example with limit 3: a first failure leaves count 1 and the message
					// offers 3 - 1 = 2 more tries; the third failure makes count 3 and returns the
					// locked message, and the next attempt within the window is stopped by the
					// equality check above.
					int count = userInfo.getnLastFailTime().intValue()+1;
					Long l = new Long(count);
					userInfo.setnLastFailTime(l);
					userInfo.setdLastFailLogin(new Date());
					if(null != host && !"".equals(host))
						userInfo.setLastFailHost(host);
					if(null != ip && !"".equals(ip))
						userInfo.setLastFailIp(ip);
					orgMHelper.setUser(userInfo);
					log.debug("用户身份认证失败");
					if(userInfo.getnLastFailTime().intValue() < this.getCountPasswordError()){
						errMsg = "密码输入不正确，用户身份认证失败！您还有"+(this.getCountPasswordError()-userInfo.getnLastFailTime().intValue())+"次输错密码机会！";
						throw new Exception(errMsg);
					}else{
						errMsg = "由于您输入密码的次数已经达到了规定的次数，您的账号已被锁定！请与管理员联系或等"+this.getSeparatePasswordError()+"分钟后再登陆！";
						throw new Exception(errMsg);
					}
				}else{
					// With the lockout flag off nothing is saved; only the log entry above records
					// the failure.
					throw new Exception("密码错误");
				}
			}
		}
	}

	/**
	 * 用户登录（只验证用户名）
	 * @param account 帐号
	 * @param ip IP地址
	 * @param host 主机名
	 * @return 验证成功 返回用户对象（UserInfo)，否则返回null
	 */
	public UserInfo login(String account, String ip, String host) {
		// Authenticates by account alone, with no password. Unknown accounts, disabled accounts
		// and any exception, including an IP outside the allowed range or a failed log write, all
		// produce null, so callers cannot tell the cases apart. Host and IP are set only on the
		// returned object and are not saved here.
		String logID = null;
		try {
			UserInfo userInfo = getUserByAccount(account);
			if (userInfo == null) {			//用户不存在
				return null;
			} else {
				userInfo.setLastHost(host);
				userInfo.setLastIp(ip);
			}

			// Disabled means isVaild differs from "1"; the attempt is logged and the thrown
			// exception is turned into null by the catch below.
			if ("1".compareTo(userInfo.isVaild) !=0 ) { 		//用户帐号无效  不能登录
				LogHelper.log("PLATFORM", "用户登录",2,0,userInfo.userId,userInfo.account,"\r\n用户账号："+userInfo.account+"\r\n用户帐号不可用。" ,userInfo,null); 
				throw new Exception("用户帐号不可用");
			}
			return vaildateUserProcess(userInfo,logID,ip);
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 验证 IP地址并记录登录日志
	 * @param userInfo 用户
	 * @param logID 日志ID
	 * @param ip IP地址
	 * @throws Exception
	 */
	private UserInfo vaildateUserProcess(UserInfo userInfo,String logID,String ip) throws Exception{
		//IP地址范围验证
		if(IPHelper.IPInRange(ip,userInfo.ipRange)){

			// Only when the IP passes IPHelper.IPInRange against the user's ipRange is a login log
			// entry written; a null id from LogHelper aborts the login. The id is stored on the
			// user so logout can find and close this record later.
			logID = LogHelper.log("PLATFORM", "用户登录",0,3,userInfo.userId,userInfo.account,"\r\n用户"+userInfo.account+"正常登录" ,userInfo,null);
			if (logID != null) {
				//更新在线数目
				synchronized(userInfo) {
					// The account-to-name entry is added under a lock on this user object; logout
					// removes the same key.
					userInfo.getUserInSession().put(userInfo.account,userInfo.name);
					log.debug("当前用户人数："+userInfo.getUserInSession().size());
				}
				userInfo.setLogId(logID);
			} else {								//日志增加失败  不能登录
				throw new Exception("创建登录日志失败");
			}
		}else{

			// When called from loginForMD5, the user's online status and cleared failure count
			// were already saved before this check.
			LogHelper.log("PLATFORM", "用户登录",1,0,userInfo.userId,userInfo.account,"\r\n用户"+userInfo.account+"登录失败，登录IP与用户所分配IP不一致" ,userInfo,null);
			throw new Exception("登录失败，登录IP与用户所分配IP不一致");
		}
		return userInfo ;
	}

	/**
	 * 用户退出
	 * @param currentPerson 用户对象（UserInfo)
	 * @return 成功返回true，出错返回false
	 */
	public boolean logout(UserInfo currentPerson) {
		try {
			// Does nothing, and still returns true, when the user carries no login log id, as for
			// a user that never passed vaildateUserProcess.
			String logId = currentPerson.getLogId();
			String account = currentPerson.getAccount();
			OrgMHelper orgMHelper = new OrgMHelper();
			if (logId != null && !"".equals(logId)) {
				LogInfoDAO logDAO = new LogInfoDAO();
				StrucLog logInfo = new StrucLog();
				logInfo.empty();
				logInfo.time = null;
				logInfo.seq_id = currentPerson.getLogId();
				// The login record is looked up by its sequence id; if none is found, get(0)
				// throws and logout returns false with nothing updated.
				logInfo = (StrucLog)logDAO.getLogs(logInfo,null,null).get(0);
				log.debug("日志 ＝ " + logInfo.toString());
				logInfo.out_time = new Date();

				// A separate logout entry is written unless the record's text already ends with
				// the normal-exit wording, then the original record is saved with its out time
				// set.
				if (!logInfo.info.endsWith("正常退出")) {
					LogHelper.log("PLATFORM", "用户登出",0,3,currentPerson.userId,currentPerson.account,"\r\n用户"+currentPerson.account+"正常退出" ,currentPerson,null);
				}
				logDAO.updateLog(logInfo);

				// The user is reloaded so the update starts from stored data: the stored IP
				// becomes the last IP, status "0" marks the user offline, and the logout time is
				// saved.
				UserInfo userInfo = getUserByAccount(account);
				userInfo.setLastIp(userInfo.getIp());
				userInfo.setLoginStatus("0");
				userInfo.setdLastLogout(new Date());
				orgMHelper.setUser(userInfo);
				userInfo = this.getUserByAccount(account);

				//更新在线数目
				synchronized(currentPerson) {
					// Removes the account key that vaildateUserProcess added. An exception at any
					// step returns false, and steps that had already completed stay done.
					currentPerson.getUserInSession().remove(currentPerson.account);
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	//===================================================================================
	//以下提供一些常用的工具方法
	//===================================================================================
	/**
	 * 以rank,rankorder 排序用户
	 * @param userFilter 用户信息查询条件
	 * @return 排序后的用户条件
	 */
	public FilterList makeOrderUserFilter(FilterList userFilter) throws OrgException{
		// Mutates and returns the given list, or a new one when null; rank is ordered descending
		// and then rank order ascending, the same ordering the user queries below add themselves.
		if (userFilter == null) userFilter = new FilterList();
		userFilter.add(getUserInfoClassName(),"nRank","DESC");
		userFilter.add(getUserInfoClassName(),"nRankOrder","ASC");
		return userFilter;
	}
	/**
	 * 按teamorder 排序团体
	 * @param teamFilter 团体查询条件
	 * @return 排序后的团体条件
	 */
	public FilterList makeOrderTeamFilter(FilterList teamFilter) throws OrgException{
		// Same pattern as the user version, adding ascending nTeamOrder.
		if (teamFilter == null) teamFilter = new FilterList();
		teamFilter.add(getTeamInfoClassName(),"nTeamOrder","ASC");
		return teamFilter;
	}
	//===================================================================================
	//以下是org query API
	//===================================================================================
	/**
	 * 获取单个用户信息
	 * @param userId 用户的ID
	 * @return UserInfo
	 * @throws OrgException
	 */
	public UserInfo getUser(String userId) throws OrgException {
		try {
			// This and the following single-call wrappers pass arguments straight to the query
			// bean and wrap any exception, runtime ones included, in OrgException, so callers
			// catch a single type.
			return getOrgQuery().getUser(userId);
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 根据用户帐号获取用户信息
	 * @param account 用户帐号
	 * @return UserInfo
	 * @throws OrgException
	 */
	public UserInfo getUserByAccount(String account) throws OrgException {
		try {
			return getOrgQuery().getUserByAccount(account);
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	 /**
	 * 获取多个用户信息
	 * @param filter 查询条件
	 * @return ArrayList of UserInfo
	 * @throws OrgException
	 */
	public ArrayList getUsers(FilterList filter) throws OrgException {
		try {
			return getOrgQuery().getUsers(filter );
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
/**
	 * 获取多个用户信息
	 * 本方式可查询出改变状态的用户
	 * @param filter 查询条件
	 * @return ArrayList of UserInfo
	 * @throws OrgException
	 */
	public ArrayList getUsersDeleted(FilterList filter) throws OrgException {
		try {
			// Per its description, unlike getUsers this also returns users whose status has
			// changed.
			return getOrgQuery().getUsersDeleted(filter);
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 获取单个团体信息
	 * @param teamId 团体ID
	 * @return  TeamInfo
	 * @throws OrgException
	 */
	public TeamInfo getTeam(String teamId) throws OrgException {
		try {
			return getOrgQuery().getTeam(teamId );
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 获取单个团体信息(by name)
	 * @param teamName 团体名称
	 * @return TeamInfo
	 * @throws OrgException
	 */
	public TeamInfo getTeamByName(String teamName) throws OrgException {
		try {
			return getOrgQuery().getTeamByName(teamName );
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 获取多个团体信息
	 * @param filter 查询条件
	 * @return ArrayList of TeamInfo
	 * @throws OrgException
	 */
	public ArrayList getTeams(FilterList filter) throws OrgException {
		try {
			return getOrgQuery().getTeams(filter);
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 获取多个团体信息(多个删除的团体)
	 * 本方式可获取状态改变的机构
	 * @param filter 查询条件
	 * @return ArrayList of TeamInfo
	 * @throws OrgException
	 */
	public ArrayList getTeamsDeleted(FilterList filter) throws OrgException {
		try {
			return getOrgQuery().getTeamsDeleted(filter);
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 获取单个团体与用户的隶属关系信息
	 * @param teamId 团体ID
	 * @param userId 用户ID
	 * @return  MemberUserInfo
	 * @throws OrgException
	 */
	public MemberUserInfo getMemberUser(String teamId,String userId) throws OrgException {
		try {
			return getOrgQuery().getMemberUser(teamId,userId );
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 获取多个团体与用户的隶属关系信息
	 * @param filter 查询条件
	 * @return ArrayList of MemberUserInfo
	 * @throws OrgException
	 */
	public ArrayList getMemberUsers(FilterList filter) throws OrgException {
		try {
			return getOrgQuery().getMemberUsers(filter );
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 获取单个团体与团体的隶属关系信息
	 * @param teamId 团体ID
	 * @param tmId 团体(member)ID
	 * @return MemberTeamInfo
	 * @throws OrgException
	 */
	public MemberTeamInfo getMemberTeam(String teamId,String tmId) throws OrgException {
		try {
			return getOrgQuery().getMemberTeam(teamId,tmId );
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 获取多个团体与团体的隶属关系信息
	 * @param filter 查询条件
	 * @return ArrayList of MemberTeamInfo
	 * @throws OrgException
	 */
	public ArrayList getMemberTeams(FilterList filter) throws OrgException {
		try {
			return getOrgQuery().getMemberTeams(filter );
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 获取下级团体
	 * @param teamId 上级机构ID
	 * @return ArrayList of TeamInfo
	 */
	public ArrayList getMemberTeams(String teamId) throws OrgException{
		try{
			// Lists the member teams of teamId: membership rows whose teamId matches supply their
			// memberId values, and the matching teams come back in ascending nTeamOrder.
			// getTeamsByMemberTeam walks the same table the other way, from member to parent.
			FilterList filter = new FilterList();
			filter.add(_memberTeamInfoClassName,"=","teamId",teamId);
			FilterList teamFilter = new FilterList();
			teamFilter.add(ZentefenExtConfigUtil.getExtTeamInfoBeanName(),"nTeamOrder","ASC");
			return this.getOrgQuery().getTeamsInCondition("memberId",filter,teamFilter);
		}catch(Exception e){
			throw new OrgException(e);
		}
	}	
	/**
	 * 获取单个线型用户关联关系信息
	 * @param userId 本方ID
	 * @param relation 线型关系代码
	 * @param subId 对方ID
	 * @param type 类型
	 * @return UserRelationInfo
	 * @throws OrgException
	 */
	public UserRelationInfo getUserRelation(String userId,String relation,String subId,String type) throws OrgException {
		try {
			return getOrgQuery().getUserRelation(userId,relation,subId,type );
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 获取多个线型用户关联关系信息
	 * @param filter 查询条件
	 * @return ArrayList of UserRelationInfo
	 * @throws OrgException
	 */
	public ArrayList getUserRelations(FilterList filter) throws OrgException {
		try {
			return getOrgQuery().getUserRelations(filter );
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 获取单个线型团体关联关系信息
	 * @param teamId 本方ID
	 * @param relation 线型关系代码
	 * @param subId 对方ID
	 * @param type 类型
	 * @return TeamRelationInfo
	 * @throws OrgException
	 */
	public TeamRelationInfo getTeamRelation(String teamId,String relation,String subId,String type) throws OrgException {
		try {
			return getOrgQuery().getTeamRelation(teamId,relation,subId,type );
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 获取多个线型团体关联关系信息
	 * @param filter 查询条件
	 * @return ArrayList of TeamRelationInfo
	 * @throws OrgException
	 */
	public ArrayList getTeamRelations(FilterList filter) throws OrgException {
		try {
			return getOrgQuery().getTeamRelations(filter );
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 获取单个团体包含关系信息
	 * @param teamId 上级机构ID
	 * @param ctId 下级机构ID
	 * @return TeamContainInfo
	 * @throws OrgException
	 */
	public TeamContainInfo getTeamContain(String teamId,String ctId) throws OrgException {
		try {
			return getOrgQuery().getTeamContain(teamId,ctId);
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 获取多个团体包含关系信息
	 * @param filter 查询条件
	 * @return ArrayList of TeamContainInfo
	 * @throws OrgException
	 */
	public ArrayList getTeamContains(FilterList filter) throws OrgException {
		try {
			return getOrgQuery().getTeamContains(filter );
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 获取条件之下的用户
	 * SELECT * FROM userInfo WHERE userId in
	 * (SELECT mm.memberId FROM memberUserInfo mm WHERE mm.teamId in
	 *   (SELECT tt.teamId FROM teamInfo tt WHERE tt.teamName <> 'OIT'))
	 * @param field 对应于memberId所在的表
	 * @param filterIn 相关方filter
	 * @param userFilter 用户方filter.
	 * @return ArrayList of UserInfo
	 */
	public ArrayList getUsersInCondition(String field, FilterList filterIn, FilterList userFilter) throws OrgException{
		try{
			// The field names the column of the rows selected by filterIn whose values are matched
			// against user ids; getUsersByTeam, for example, passes "memberId" with a membership
			// filter.
			return getOrgQuery().getUsersInCondition(field, filterIn, userFilter) ;
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 获取条件之下的用户
	 * SELECT * FROM userInfo WHERE userId in
	 * (SELECT mm.memberId FROM memberUserInfo mm WHERE mm.teamId in
	 *   (SELECT tt.teamId FROM teamInfo tt WHERE tt.teamName <> 'OIT'))
	 * @param field 对应于memberId所在的表
	 * @param filterIn1 用户方对应的外键
	 * @param filterIn2 相关方filter
	 * @param field1 外方相关键的属性
	 * @param field2 内方相关键的属性
	 * @param filter 用户方filter.
	 * @return ArrayList of UserInfo
	 */
	public ArrayList getUsersInCondition(String field, FilterList filterIn1, FilterList filterIn2, String field1, String field2, FilterList filter) throws OrgException{
		try{
			// getUsersByGroup uses this form to link membership rows to teams of a group by teamId
			// and then take memberId as user ids.
			return getOrgQuery().getUsersInCondition(field, filterIn1, filterIn2, field1, field2, filter);
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	
	/**
	 * 获取团体机构内的所有用户
	 * @param teamId 团体ID
	 * @param userFilter 用户方filter.
	 * @return ArrayList of UserInfo
	 */
	public ArrayList getUsersInTeamContain(String teamId,FilterList userFilter) throws OrgException{
		try{
			// Per its description, returns the users within the team's structure, while
			// getUsersByTeam filters the team's own membership rows.
			return getOrgQuery().getUsersInTeamContain(teamId,userFilter);
		}catch(Exception e) {
			throw new OrgException (e );
		}		
	}
	
	/**
	 * 获取他所分管的团体
	 * 从用户的归属团体找到最上级团体，再从tcontain中取得其包含的团体
	 * @param userId 用户id
	 * @return 团体信息
	 */
	public ArrayList getUserRelatedTeams(String userId)  {
		// Collects, for every team the user belongs to, the teams contained by each of that team's
		// top teams, in ascending nTeamOrder per top team. Results are appended without removing
		// repeats, so two member teams under the same top team list its contained teams twice. Any
		// exception returns an empty list, dropping results gathered so far.
		ArrayList relatedTeams=new ArrayList();
		try{
			log.debug("000000000000000000000000000");
			//获取当前人的归属team信息
			ArrayList memberTeams=this.getUserTeams(userId);
			Iterator it=memberTeams.iterator();
			//遍历当前人的归属团体信息
			while(it.hasNext()){
				TeamInfo mti=(TeamInfo)it.next();
				String teamId=mti.teamId;
				log.debug("11111111111111111111111111");
				//获取该团体的上属团体信息（完全的上属团体）
				ArrayList topTeams=this.getTopTeamsByTeam(teamId);
				log.debug("22222222222222222222222222222222");
				for(int i=0;i<topTeams.size();i++){
					FilterList filter=new FilterList();
					// Containment rows whose parent teamId is this top team supply their ctId
					// values, which select the contained teams.
					filter.add("wfc.facility.org.common.TeamContainInfo","=","teamId",((TeamInfo)topTeams.get(i)).teamId);
					FilterList teamFilter=new FilterList();
					teamFilter.add("wfc.facility.org.common.TeamInfo","nTeamOrder","ASC");
					ArrayList temp=this.getTeamsInCondition("ctId",filter,teamFilter);
					relatedTeams.addAll(temp);	
				}
			}
		}catch(Exception ex){
			log.error(""+ex);
			relatedTeams=new ArrayList();
		}
		return relatedTeams;
	}
	
	/**
	 * 根据teamContain的父子关系，取出所有最高的父亲
	 * 供getUserRelatedTeams调用
	 * @param teamId 团体id
	 * @return 团体信息
	 */
	public ArrayList getTopTeamsByTeam(String teamId)
	{
		ArrayList result=new ArrayList();
		try{
			// Goes to a TeamDAO built from the OrgDAOHelper singleton rather than the query bean,
			// and reports any failure as an empty list instead of throwing.
			OrgDAOHelper orgDAOHelper = OrgDAOHelper.getInstance("wfc.facility.org.persistent.OrgDAOHelper");
			TeamDAO teamDao=new TeamDAO(orgDAOHelper.getInfoClass(orgDAOHelper.getTeamInfoClassName()),orgDAOHelper);
			result=teamDao.getTopTeams(teamId);
		}catch(Exception e){
			return new ArrayList();
		}
		return result;
	}
	
	
	/**
	 * 按条件取出其他团体
	 * @param filter 查询条件
	 * @return 团体信息
	 */
	public ArrayList getOtherTeams(FilterList filter)
	{
		ArrayList result=new ArrayList();
		try{
			// Same DAO route as getTopTeamsByTeam, with the same empty-list result on failure.
			OrgDAOHelper orgDAOHelper = OrgDAOHelper.getInstance("wfc.facility.org.persistent.OrgDAOHelper");	
			
			TeamDAO teamDao=new TeamDAO(orgDAOHelper.getInfoClass(orgDAOHelper.getTeamInfoClassName()),orgDAOHelper);
			result=teamDao.getOtherTeams(filter);
		}catch(Exception e){
			return new ArrayList();
		}
		return result;
	}
	/**
	 * 取出nTopTeam大于0的team
	 * @return 团体信息
	 */
	public ArrayList getTopTeams()
	{
		ArrayList result=new ArrayList();
		try{
			OrgDAOHelper orgDAOHelper = OrgDAOHelper.getInstance("wfc.facility.org.persistent.OrgDAOHelper");			
			// Selects teams with nTopTeam above 0 that are not marked deleted, sorted by ascending
			// nTopTeam; the filter and DAO use the extension team bean name rather than
			// getTeamInfoClassName().
			FilterList filter=new FilterList();
			String infoClassName=ZentefenExtConfigUtil.getExtTeamInfoBeanName();
			filter.add(infoClassName,">","nTopTeam",new Long(0));
			filter.add(infoClassName,"=","isDeleted","0");
			filter.add(infoClassName,"nTopTeam","ASC");
			TeamDAO teamDao=new TeamDAO(orgDAOHelper.getInfoClass(infoClassName),orgDAOHelper);
			result=teamDao.list(filter);
		}catch(Exception e){
			return new ArrayList();
		}
		return result;
	}
	
	/**
	 * 获取条件之下的团体
	 * SELECT * FROM teamInfo WHERE userId in
	 * (SELECT mm.teamId FROM MemberTeamInfo mm WHERE mm.memberId in
	 *   (SELECT tt.teamId FROM teamInfo tt WHERE tt.teamName <> 'OIT'))
	 * @param field 对应于memberTeamId所在的表
	 * @param filterIn 相关方filter
	 * @param teamFilter 团体方filter.
	 * @return ArrayList of TeamInfo
	 */
	public ArrayList getTeamsInCondition(String field, FilterList filterIn, FilterList teamFilter) throws OrgException{
		try{
			return getOrgQuery().getTeamsInCondition(field, filterIn, teamFilter) ;
		}catch(Exception e) {
			throw new OrgException (e );
		}
	}
	/**
	 * 获取条件之外的团体
	 * SELECT * FROM teamInfo WHERE userId not in
	 * (SELECT mm.teamId FROM MemberTeamInfo mm WHERE mm.memberId in
	 *   (SELECT tt.teamId FROM teamInfo tt WHERE tt.teamName <> 'OIT'))
	 * @param field 对应于memberTeamId所在的表
	 * @param filterNotIn 相关方filter
	 * @param teamFilter 团体方filter.
	 * @return ArrayList of TeamInfo
	 */
	public ArrayList getTeamsNotInCondition(String field, FilterList filterNotIn, FilterList teamFilter) throws OrgException{
		try{
			return getOrgQuery().getTeamsNotInCondition(field, filterNotIn, teamFilter) ;
		}catch(Exception e) {
			throw new OrgException(e );
		}
	}
	//=====================================================
	// 以下是适用于本系统的公共方法
	//=====================================================
	/**
	 * 以rank获取用户
	 */
	public ArrayList getUsersBetweenLevel(int level1, int level2) throws OrgException{
		try{
			// The rank range is half-open: level1 inclusive, level2 exclusive, compared as
			// doubles. Example: 3 and 6 select ranks such as 3, 4.5 and 5 but not 6; equal or
			// reversed bounds select nothing. Results come highest rank first.
			FilterList filter = new FilterList();
			filter.add(getUserInfoClassName(),">=","nRank",new Double(level1));
			filter.add(getUserInfoClassName(),"<","nRank",new Double(level2));
			filter.add(getUserInfoClassName(),"nRank","DESC");
			filter.add(getUserInfoClassName(),"nRankOrder","ASC");
			return getOrgQuery().getUsers(filter);
		}catch(Exception e){
			throw new OrgException(e);
		}
	}
	/**
	 * 以组和rank获取用户,并按rank排序
	 */
	public ArrayList getUsersBetweenLevelGroup(int level1, int level2, String group) throws OrgException{
		try{
			FilterList filter = new FilterList();
			// Membership rows with any teamId are linked by teamId to teams in the given group,
			// and their memberId values pick users in the rank range.
			filter.add(_memberUserInfoClassName,"<>","teamId",null);
			FilterList filter1 = new FilterList();
			filter1.add(getTeamInfoClassName(),"=","teamGroup",group);
			FilterList userFilter = new FilterList();
			userFilter.add(getUserInfoClassName(),">=","nRank",new Double(level1));
			userFilter.add(getUserInfoClassName(),"<","nRank",new Double(level2));
			userFilter.add(getUserInfoClassName(),"nRank","DESC");
			userFilter.add(getUserInfoClassName(),"nRankOrder","ASC");
			return getOrgQuery().getUsersInCondition("memberId",filter,filter1,"teamId","teamId",userFilter);
		}catch(Exception e){
			throw new OrgException(e);
		}
	}
	public ArrayList getUsersBetweenLevelTeam(int level1, int level2, String teamId) throws OrgException{
		try{
			// Same rank range as getUsersBetweenLevel, limited to users with a membership row in
			// the given team.
			FilterList filter = new FilterList();
			filter.add(_memberUserInfoClassName,"=","teamId",teamId);
			FilterList userFilter = new FilterList();
			userFilter.add(getUserInfoClassName(),">=","nRank",new Double(level1));
			userFilter.add(getUserInfoClassName(),"<","nRank",new Double(level2));
			userFilter.add(getUserInfoClassName(),"nRank","DESC");
			userFilter.add(getUserInfoClassName(),"nRankOrder","ASC");
			return getOrgQuery().getUsersInCondition("memberId",filter,userFilter);
		}catch(Exception e){
			throw new OrgException(e);
		}
	}
	/**
	 * 以组获取用户，并按rank排序
	 */
	public ArrayList getUsersByGroup(String group) throws OrgException{
		try{
			FilterList filter = new FilterList();
			// Same group linkage as getUsersBetweenLevelGroup, without the rank range.
			filter.add(_memberUserInfoClassName,"<>","teamId",null);
			FilterList filter1 = new FilterList();
			filter1.add(getTeamInfoClassName(),"=","teamGroup",group);
			FilterList userFilter = new FilterList();
			userFilter.add(getUserInfoClassName(),"nRank","DESC");
			userFilter.add(getUserInfoClassName(),"nRankOrder","ASC");
			return getOrgQuery().getUsersInCondition("memberId",filter,filter1,"teamId","teamId",userFilter);
		}catch(Exception e){
			throw new OrgException(e);
		}
	}
	/**
	 * 以团体获取用户，并按rank排序
	 */
	public ArrayList getUsersByTeam(String teamId) throws OrgException{
		// Users with a membership row in this team, highest rank first.
		FilterList userFilter = new FilterList();
		userFilter.add(ZentefenExtConfigUtil.getExtUserInfoBeanName(),"nRank","DESC");
		userFilter.add(ZentefenExtConfigUtil.getExtUserInfoBeanName(),"nRankOrder","ASC");
		FilterList filter = new FilterList();
		filter.add(_memberUserInfoClassName,"=","teamId",teamId);
		try{
			return getOrgQuery().getUsersInCondition("memberId",filter,userFilter);
		}catch(Exception e){
			throw new OrgException(e);
		}
	}
	public ArrayList getUsersByTeam(String teamId,FilterList userFilter) throws OrgException{
		// Appends the rank ordering to the caller's filter, so the argument is changed and must
		// not be null; reusing the same filter adds the ordering again.
		userFilter.add(ZentefenExtConfigUtil.getExtUserInfoBeanName(),"nRank","DESC");
		userFilter.add(ZentefenExtConfigUtil.getExtUserInfoBeanName(),"nRankOrder","ASC");
		FilterList filter = new FilterList();
		filter.add(_memberUserInfoClassName,"=","teamId",teamId);
		try{
			return getOrgQuery().getUsersInCondition("memberId",filter,userFilter);
		}catch(Exception e){
			throw new OrgException(e);
		}
	}
	/**
	 * 获取某用户所属团体
	 */
	public ArrayList getUserTeams(String userId) throws OrgException {
		try{
			// Teams where the user has a membership row, with no ordering given.
			FilterList filter = new FilterList();
			filter.add(_memberUserInfoClassName,"=","memberId",userId);
			return getOrgQuery().getTeamsInCondition("teamId",filter,null);
		}catch(Exception e){
			throw new OrgException(e);
		}
	}
	public boolean isUserInGroup(String group,String userId) throws OrgException {
		try{
			FilterList filter = new FilterList();
			filter.add(_memberUserInfoClassName,"=","memberId",userId);
			FilterList teamFilter = new FilterList();
			teamFilter.add(getTeamInfoClassName(),"=","teamGroup",group);
			// True when at least one of the user's membership teams has the given group.
			ArrayList groups=getOrgQuery().getTeamsInCondition("teamId",filter,teamFilter);
			if(groups.size()<=0){
				return false;
			}else{
				return true;
			}
		}catch(Exception e){
			throw new OrgException(e);
		}
	}
	public boolean isUserInTeam(String teamId,String userId)throws OrgException{
		try{
			FilterList filter = new FilterList();
			filter.add(getUserInfoClassName(),"=","userId",userId);
			// Membership is decided through getUsersInTeamContain, so it follows that method's
			// reach rather than this team's membership rows alone.
			ArrayList users=getOrgQuery().getUsersInTeamContain(teamId,filter);
			if(users.size()<=0){
			    return false;
			}else{
			    return true;
			}
		}catch(Exception e){
			throw new OrgException(e);
		}
	}
	/**
	 * 获取某领导下的秘书
	 */
	public ArrayList findSecretsByLeader(String leaderId) throws OrgException {
		try{
			FilterList userFilter = new FilterList();
			userFilter.add(ZentefenExtConfigUtil.getExtUserInfoBeanName(),"nRank","DESC");
			userFilter.add(ZentefenExtConfigUtil.getExtUserInfoBeanName(),"nRankOrder","ASC");
			FilterList filter = new FilterList();
			// Relation rows with this leader as mainId, relation "SC" and type "P" supply subId
			// values, which select the users; findLeadersBySecret reads the same rows in reverse.
			filter.add(_userRelationInfoClassName,"=","mainId",leaderId);
			filter.add(_userRelationInfoClassName,"=","relation","SC");
			filter.add(_userRelationInfoClassName,"=","type","P");
			return getOrgQuery().getUsersInCondition("subId",filter,userFilter);
		}catch(Exception e){
			throw new OrgException(e);
		}
	}
	public ArrayList findDistrictsByLeader(String leaderId) throws OrgException {
		try{
			FilterList filter = new FilterList();
			// Rows with this leader as mainId, relation "DM" and type "T" supply subId values as
			// team ids; findLeadersByDistrict reads them in reverse.
			filter.add(_userRelationInfoClassName,"=","mainId",leaderId);
			filter.add(_userRelationInfoClassName,"=","relation","DM");
			filter.add(_userRelationInfoClassName,"=","type","T");
			FilterList teamFilter = new FilterList();
			teamFilter.add(getTeamInfoClassName(),"nTeamOrder","ASC");
			return getOrgQuery().getTeamsInCondition("subId",filter,teamFilter);
		}catch(Exception e){
			throw new OrgException(e);
		}
	}
	/**
	 * 判断下级团体是否隶属于上级团体
	 * @param teamId
	 * @param subId
	 */
	public boolean isSubDistricts(String teamId, String subId) throws OrgException {
		try{
			// True when a team relation with code "DS" and type "T" exists from teamId to subId;
			// the order of the two ids matters.
			return getOrgQuery().getTeamRelation(teamId,"DS",subId,"T")!=null;
		}catch(Exception e){
			throw new OrgException(e);
		}
	}
	public ArrayList getTeamsByMemberTeam(String subTeamId) throws OrgException {
		try{
			FilterList filter = new FilterList();
			// Parents of a team: membership rows whose memberId is the given team supply teamId
			// values. Ascending nTeamOrder makes the first entry the one getUserDefaultOrgPath
			// follows upward.
			filter.add(_memberTeamInfoClassName,"=","memberId",subTeamId);
			FilterList teamFilter = new FilterList();
			teamFilter.add(getTeamInfoClassName(),"nTeamOrder","ASC");
			return getOrgQuery().getTeamsInCondition("teamId",filter,teamFilter);
		}catch(Exception e){
			throw new OrgException(e);
		}
	}
	public ArrayList getTeamsByContain(String teamId) throws OrgException {
		try{
			FilterList filter = new FilterList();
			// Containing teams: containment rows whose ctId is the given team supply their parent
			// teamId values.
			filter.add(_teamContainInfoClassName,"=","ctId",teamId);
			FilterList teamFilter = new FilterList();
			teamFilter.add(getTeamInfoClassName(),"nTeamOrder","ASC");
			return getOrgQuery().getTeamsInCondition("teamId",filter,teamFilter);
		}catch(Exception e){
			throw new OrgException(e);
		}
	}
	
//-----------------------------------------------
	/**
	 * 获取系统的全部组
	 * @return 全部组的ArrayList
	 */
	public ArrayList getAllGroups() throws PlatformException {
		ArrayList retList = new ArrayList();
		try {
			// Returns only the names of the child items under the configured group code base. Only
			// CodeException is turned into PlatformException; other exceptions propagate
			// unchanged.
			ArrayList codeList=CodeManager.getInstance().getChildItems(configHelper.getAppConfigItem("CODE_BASE_GROUP"));
			for(int i=0;i<codeList.size();i++) {
				retList.add(((CodeItem)codeList.get(i)).stName);
			}
			return retList;
		} catch(CodeException e) {
			LogHelper.debug("OrgHelper.getAllGroups:err"+e.toString());
			throw new PlatformException(e.toString());
		}
	}

	/**
	 * 将level名称转换为rank
	 * @param level 名称
	 * @return rank
	 */
	public int getRank(String level){
		try{
			// Maps a level name to its rank by parsing the item's app name as a double and
			// truncating, so "12.7" gives 12. A missing app name or any exception, including an
			// unparsable value, gives 1000.
			CodeItem code=CodeManager.getInstance().getCodeItemByItemName(configHelper.getAppConfigItem("CODE_BASE_LEVEL"),level);
			if(code.stAppName==null){
			   return 1000;
			}
			return new Double(code.stAppName).intValue();
		}catch(Exception e){
			e.printStackTrace();
			return 1000;
		}
	}
	/**
	 * 将level的rank转换为名称
	 * @param rank
	 * @return 名称
	 */
	public String getLevel(int rank){
		try{
			// Reverse of getRank: the rank becomes its decimal string, e.g. 5 becomes "5", and is
			// matched against item app names; a null name or any exception gives the fixed default
			// name.
			CodeItem code=CodeManager.getInstance().getCodeItemByItemAppName(configHelper.getAppConfigItem("CODE_BASE_LEVEL"),new Integer(rank).toString());
			if(code.stName==null){
				return "工作人员";
			}
			return code.stName;
		}catch(Exception e){
			e.printStackTrace();
			return "工作人员";
		}
	}
	/**
	 * 获取全部level的名称
	 */
	public ArrayList getAllLevels(){
		ArrayList retList = new ArrayList();
		ArrayList result= new ArrayList();
		try{
			// Child items of the level code base are copied, sorted by app name ascending through
			// CommonComparator, and reduced to their names; any exception yields an empty list.
			ArrayList codeList = CodeManager.getInstance().getChildItems(configHelper.getAppConfigItem("CODE_BASE_LEVEL"));
			for(int i=0;i<codeList.size();i++){
				retList.add((CodeItem)codeList.get(i));
			}
			if(retList!=null){
				CommonComparator comparator=new CommonComparator("stAppName",CommonComparator.ASCEND);
				retList=CommonTools.sort(retList,comparator);
			}
			
			if(retList!=null){
				for(int i=0;i<retList.size();i++){
					result.add(((CodeItem)retList.get(i)).stName);
				}
			}
		}catch(Exception e){
			LogHelper.debug("OrgHelper.getAllLevels:err"+e.toString());
			configHelper=null;
			result=new ArrayList();
		}
		return result;
	}
	
	public ArrayList getAllLevelsCodeItem(final int order){
		ArrayList retList = new ArrayList();
		try{
			// The order argument is passed to CommonComparator as the sort direction for nOrder,
			// for example CommonComparator.ASCEND; the items themselves are returned, and any
			// exception yields an empty list.
			retList = CodeManager.getInstance().getChildItems(configHelper.getAppConfigItem("CODE_BASE_LEVEL"));
			if(retList!=null){
				CommonComparator comparator=new CommonComparator("nOrder",order);
				retList=CommonTools.sort(retList,comparator);
			}
		}catch(Exception e){
			LogHelper.debug("OrgHelper.getAllLevels:err"+e.toString());
			configHelper=null;
			retList=new ArrayList();
		}
		return retList;
	}
	
	
	/**
	 * 获取系统的全部职务级别
	 */
	public ArrayList getAllDutyLevels() throws PlatformException {
		ArrayList retList = new ArrayList();
		ArrayList result= new ArrayList();
		try {
			// Same sort as getAllLevels over the duty-level code base, but returns the code items;
			// although declared to throw PlatformException, errors are logged and an empty list
			// returned.
			ArrayList codeList = CodeManager.getInstance().getChildItems(configHelper.getAppConfigItem("CODE_BASE_DUTYLEVEL"));
			retList.addAll(codeList);
			if(retList!=null){
				CommonComparator comparator=new CommonComparator("stAppName",CommonComparator.ASCEND);
				retList=CommonTools.sort(retList,comparator);
			}
			if(retList!=null){
				for(int i=0;i<retList.size();i++){
					result.add(((CodeItem)retList.get(i)));
				}
			}
		} catch(Exception e) {
			LogHelper.debug("OrgHelper.getAllDUTYLevels:err"+e.toString());
			configHelper=null;
			result=new ArrayList();
		}
		return result	;
	}
	
	//==============================================================
	/**
	 * 获取某领导分管的部门
	 */
	public ArrayList findSectionsByLeader(String leaderId) throws OrgException {
		try{
			FilterList filter = new FilterList();
			// Rows with this leader as mainId, relation "SM" and type "T" supply subId values as
			// team ids; findLeadersBySection reads them in reverse.
			filter.add(_userRelationInfoClassName,"=","mainId",leaderId);
			filter.add(_userRelationInfoClassName,"=","relation","SM");
			filter.add(_userRelationInfoClassName,"=","type","T");
			FilterList teamFilter = new FilterList();
			teamFilter.add(getTeamInfoClassName(),"nTeamOrder","ASC");
			return getOrgQuery().getTeamsInCondition("subId",filter,teamFilter);
		}catch(Exception e){
			throw new OrgException(e);
		}
		
	}
	public ArrayList findLeadersBySecret(String userId) throws OrgException {
		try{
			FilterList userFilter = new FilterList();
			userFilter.add(getUserInfoClassName(),"nRank","DESC");
			userFilter.add(getUserInfoClassName(),"nRankOrder","ASC");
			FilterList filter = new FilterList();
			// Reverse of findSecretsByLeader: rows with this user as subId supply mainId values as
			// the leaders.
			filter.add(_userRelationInfoClassName,"=","subId",userId);
			filter.add(_userRelationInfoClassName,"=","relation","SC");
			filter.add(_userRelationInfoClassName,"=","type","P");
			return getOrgQuery().getUsersInCondition("mainId",filter,userFilter);
		}catch(Exception e){
			throw new OrgException(e);
		}
	}
	/**
	 * 获取分管某团体的领导
	 * @param teamId 团体Id
	 * @return 领导用户列表
	 */
	public ArrayList findLeadersByDistrict(String teamId) throws OrgException {
		try{
			FilterList filter = new FilterList();
			// Reverse of findDistrictsByLeader, highest rank first.
			filter.add(_userRelationInfoClassName,"=","subId",teamId);
			filter.add(_userRelationInfoClassName,"=","relation","DM");
			filter.add(_userRelationInfoClassName,"=","type","T");
			FilterList userFilter = new FilterList();
			userFilter.add(getUserInfoClassName(),"nRank","DESC");
			userFilter.add(getUserInfoClassName(),"nRankOrder","ASC");
			return getOrgQuery().getUsersInCondition("mainId",filter,userFilter);
		}catch(Exception e){
			throw new OrgException(e);
		}
	}
	
	public ArrayList findLeadersBySection(String teamId) throws OrgException {
		try{
			FilterList filter = new FilterList();
			filter.add(_userRelationInfoClassName,"=","subId",teamId);
			filter.add(_userRelationInfoClassName,"=","relation","SM");
			filter.add(_userRelationInfoClassName,"=","type","T");
			FilterList userFilter = new FilterList();
			userFilter.add(getUserInfoClassName(),"nRank","DESC");
			userFilter.add(getUserInfoClassName(),"nRankOrder","ASC");
			return getOrgQuery().getUsersInCondition("mainId",filter,userFilter);
		}catch(Exception e){
			throw new OrgException(e);
		}
	}
	/**
	 * 主方法
	 * @param args
	 */
	public static void main(String[] args) throws OrgException{
		// Builds a helper and logs the sizes of three query results; it needs the Spring context
		// and configuration to be available.
		OrgQHelper helper = new OrgQHelper();
		log.debug("result = " + helper.getTopTeams().size());
		log.debug("result = " + helper.getMemberTeams("T001").size());
		log.debug("result = " + helper.getTeamsByMemberTeam("T3").size());
	}
	
	//------------------------------------------------------------------
	
	/**
	 * 获取用户缺省的在职团体 所拥有的角色
	 * @param user 机构用户
	 * @return 拥有的角色
	 */
	public List getUserRoles(UserInfo user){
		// Roles are fetched once and cached on the user. If the fetch fails the error is logged
		// and the cache stays null, so this returns null and the next call tries again.
		if(user.getRolesByUser()==null){
			try{
				RightQHelper helper=new RightQHelper();
				ArrayList roles=helper.getRolesByUser(user.userId,null);
				user.setRolesByUser(roles);
			}catch(Exception e){
				log.error(e);
			}
		}
		return user.getRolesByUser();
	}
	
	/**
	 * 获取用户缺省的在职团体 所拥有的角色
	 * @param user 机构用户
	 * @param appId 应用Id
	 * @return 拥有的角色
	 */
	public List getUserRoles(UserInfo user,String appId){
		List result=null;
		//给定appId时总按应用筛选缓存的全部角色
		if(user.getRolesByUser()==null||(appId!=null&&!"".equals(appId))){
			// A new list is built whenever an appId is given, keeping roles whose appId matches
			// ignoring case, or when the cache is still empty, keeping every role. With no appId
			// and a filled cache the cached list itself is returned, so changes to it change the
			// cache. Example: roles for apps A and B with appId "a" return only the A roles.
			result=new ArrayList();
			List roles=getUserRoles(user);
			for(int i=0;roles!=null&&i<roles.size();i++){
				RoleInfo ri=(RoleInfo)roles.get(i);
				if(ri.appId.equalsIgnoreCase(appId)||appId==null||"".equals(appId)){
					result.add(ri);
				}
			}
		}else{
			result=user.getRolesByUser();
		}
		return result;
	}
	
	public List getUserDefaultOrgPath(UserInfo user){
		// Builds the chain from the user's own team upward: the team first, then each time the
		// first parent from getTeamsByMemberTeam, stopping after adding a team whose nTopTeam is
		// above 0 or when no parent is found. Example: team C under B (nTopTeam 0) under A
		// (nTopTeam 1) gives [C, B, A]. The result is cached on the user; on failure it stays
		// null.
		if(user.getDefaultOrgPath()==null){
			try{
				// A new helper is built for the lookups, which also replaces the shared
				// configHelper.
				OrgQHelper helper=new OrgQHelper();
				TeamInfo team=helper.getTeam(user.teamId);
				ArrayList orgPath=new ArrayList();
				orgPath.add(team);
				ArrayList upTeams=helper.getTeamsByMemberTeam(user.teamId);
				while(upTeams!=null&&upTeams.size()>0){
					TeamInfo upTeam=(TeamInfo)upTeams.get(0);
					orgPath.add(upTeam);
					if(upTeam.nTopTeam.intValue()>0){
						break;
					}
					upTeams=helper.getTeamsByMemberTeam(upTeam.teamId);
				}
				user.setDefaultOrgPath(orgPath);
			}catch(Exception e){
				log.error(e);
			}
		}
		return user.getDefaultOrgPath();
	}
	
	public TeamInfo getUserDefaultTeam(UserInfo user){
		// Cached team for the user's teamId; a failed lookup is logged and leaves the cache null,
		// so null is returned and later calls retry.
		if(user.getDefaultTeam()==null){
			try{
				OrgQHelper helper=new OrgQHelper();
				TeamInfo team=helper.getTeam(user.teamId);
				user.setDefaultTeam(team);
			}catch(Exception e){
				log.error(e);
			}
		}
		return user.getDefaultTeam();
	}
	
	public List getUserTeams(UserInfo user){
		// Unlike the other caches, a failure returns a fresh empty list that is not stored, so the
		// next call retries.
		if(user.getUserTeams()==null){
			try{
				OrgQHelper helper=new OrgQHelper();
				ArrayList teams=helper.getUserTeams(user.userId);
				user.setUserTeams(teams);
			}catch(Exception e){
				return new ArrayList();
			}
		}
		return user.getUserTeams();
	}
	
	public List getUserAccessGroup(UserInfo user,String appIdOfRoles){
		List accessGroup=new ArrayList();
		
		//特别新增ALL 权限组
		try{
			// The list always starts with "ALL" and the user id, followed by role ids for the
			// given app. It is stored on the user only if every step succeeds; when the roles
			// lookup returns null the size call throws, the error is logged, and the two leading
			// entries are returned unstored.
			accessGroup.add("ALL");
			accessGroup.add(user.userId);
			java.util.List roles=getUserRoles(user,appIdOfRoles);
			for(int i=0;i<roles.size();i++){
				RoleInfo role=(RoleInfo)roles.get(i);
				accessGroup.add(role.roleId);
			}		
			user.setAccessGroup(accessGroup);
		}catch(Exception e){
			log.error(e);
		}
	
		return accessGroup;
	}
	//----------------------------------------------------------------------------------------
	
//	 lastmodifyTime后的时段
	public int getSeparatePasswordWarnTime(Date date){
		// Whole days between now and the date in either direction, rounded down; 36 hours gives 1,
		// a null date gives 0.
		if(date==null){
			return 0;
		}
		StringBuffer sb = new StringBuffer();
		long milliSecondSub=Math.abs(System.currentTimeMillis()-date.getTime());
		long t = milliSecondSub / 1000 / 60 / 60 / 24;
		return Integer.parseInt(sb.append(t).toString());
	}
	/**
	 * 返回系统是否使用口令校验的标志
	 * @return True	使用
	 * 			False 	不使用
	 */
	public boolean getPasswordCheckFlag(){
		// Boolean.valueOf yields true only for the text "true" in any case; a missing or other
		// value, or a config failure, gives false. The setting is read afresh on each call, as in
		// the other config getters below.
		boolean passwordCheckFlag = false;
		try{
			AppConfigHelper ach=AppConfigHelper.getInstance("PLATFORM");
			String passwordCheckFlag_str=ach.getAppConfigItem(PlatformConst.FLAG_PASSWORDCHECK);
			passwordCheckFlag = Boolean.valueOf(passwordCheckFlag_str).booleanValue();
		}catch(Exception e){
			e.printStackTrace();
		}
		return passwordCheckFlag;
	}
	

	/**
	 * Same parsing as getPasswordCheckFlag, for the password warning setting.
	 */
	public boolean getPasswordWarnFlag(){
		boolean passwordWarnFlag = false;
		try{
			AppConfigHelper ach=AppConfigHelper.getInstance("PLATFORM");
			String passwordWarnFlag_str=ach.getAppConfigItem(PlatformConst.FLAG_PASSWORDWARN);
			passwordWarnFlag = Boolean.valueOf(passwordWarnFlag_str).booleanValue();
		}catch(Exception e){
			e.printStackTrace();
		}
		return passwordWarnFlag;
	}
	
//	 lastmodifyTime后的时段
	public boolean validationDate(Date date){
		// True when the whole days since the date strictly exceed the configured warning interval.
		// Example with 30: 30.9 days rounds down to 30 and gives false, 31 days gives true. A null
		// date gives false.
		if(date==null){
			return false;
		}
		StringBuffer sb = new StringBuffer();
		long milliSecondSub=Math.abs(System.currentTimeMillis()-date.getTime());
		long t = milliSecondSub / 1000 / 60 / 60 / 24;
		int i = Integer.parseInt(sb.append(t).toString());
		int separateDay = this.getSeparatePasswordWarn();
		if(i > separateDay){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 返回口令变更的时间间隔
	 * @return 时间间隔（天）
	 */
	public int getSeparatePasswordWarn(){
		// Defaults to 1 when the item is missing or not an integer, since parseInt throws and the
		// exception is caught.
		int separatePasswordWarn = 1;
		try{
			AppConfigHelper ach=AppConfigHelper.getInstance("PLATFORM");
			String separatePasswordWarn_str=ach.getAppConfigItem(PlatformConst.SEPARATE_PASSWORDWARN);
			separatePasswordWarn = Integer.parseInt(separatePasswordWarn_str);
		}catch(Exception e){
			e.printStackTrace();
		}
		return separatePasswordWarn;
	}
	/**
	 * 获得系统密码错误次数的限制标志
	 * @return True 密码限制
	 * 		    False不密码限制
	 */
	public boolean getPasswordErrorFlag(){
		// Turns on the failure counting and lockout steps in loginForMD5; parsed like
		// getPasswordCheckFlag.
		boolean passwordErrorFlag = false;
		try{
			AppConfigHelper ach = AppConfigHelper.getInstance("PLATFORM");
			String passwordErrorFlag_str = ach.getAppConfigItem(PlatformConst.FLAG_PASSWORDERROR);
			passwordErrorFlag = Boolean.valueOf(passwordErrorFlag_str).booleanValue();
		}catch(Exception e){
			e.printStackTrace();
		}
		return passwordErrorFlag;
	}
	/**
	 * 获得连续错误密码次数间隔的时间
	 * @return 连续错误密码次数间隔的时间
	 */
	public long getSeparatePasswordError(){
		// The lockout window in minutes, as validationErrDate compares it and the login messages
		// print it; defaults to 60.
		long separatePasswordError = 60;
		try{
			AppConfigHelper ach = AppConfigHelper.getInstance("PLATFORM");
			String separatePasswordError_str = ach.getAppConfigItem(PlatformConst.SEPARATE_PASSWORDERROR);
			separatePasswordError = Long.parseLong(separatePasswordError_str);
		}catch(Exception e){
			e.printStackTrace();
		}
		return separatePasswordError;
	}
	/**
	 * 检查密码错误时间
	 * @param date
	 * @return True 时间大于配置的连续错误时间
	 * 		   False 时间不大于配置的连续错误时间
	 */
	public boolean validationErrDate(Date date){
		// Whole minutes since the date must strictly exceed the window: with 60, a failure 60
		// minutes 59 seconds ago gives 60 and false, 61 minutes gives true. Because the difference
		// is absolute, a failure time in the future is measured the same way.
		if(date==null){
			return false;
		}
		long milliSecondSub=Math.abs(System.currentTimeMillis()-date.getTime());
		long t = milliSecondSub / 1000 / 60;
		long separateHour = this.getSeparatePasswordError();
		if(t > separateHour){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 获得连续错误密码的次数
	 * @return  连续错误密码的次数
	 */
	public int getCountPasswordError(){
		// Failure limit used by loginForMD5; defaults to 3 when missing or unparsable.
		int countPasswordError = 3;
		try{
			AppConfigHelper ach = AppConfigHelper.getInstance("PLATFORM");
			String countPasswordError_str=ach.getAppConfigItem(PlatformConst.COUNT_PASSWORDERROR);
			countPasswordError = Integer.parseInt(countPasswordError_str);
		}catch(Exception e){
			e.printStackTrace();
		}
		return countPasswordError;
	}
	/**
	 * 获得系统是否限制多人登陆的标志
	 * @return　True　多人登录
	 * 			False 单人登陆
	 */
	public boolean getLoginConcurrentFlag(){
		// loginForMD5 treats true as turning on the refusal of a login for a user whose stored
		// status is online.
		boolean loginConcurrentFlag = false;
		try{
			AppConfigHelper ach = AppConfigHelper.getInstance("PLATFORM");
			String loginConcurrentFlag_str = ach.getAppConfigItem(PlatformConst.FLAG_LOGINCONCURRENT);
			loginConcurrentFlag = Boolean.valueOf(loginConcurrentFlag_str).booleanValue();
		}catch(Exception e){
			e.printStackTrace();
		}
		return loginConcurrentFlag;
	}
	/**
	 * 判断用户是否允许多人登录
	 * @param userId
	 * @return True 允许多人登录
	 * 			False 不许多人登录
	 */
	public boolean getLoginConcurrent(String userId){
		try{
			AppConfigHelper ach = AppConfigHelper.getInstance("PLATFORM");
			// The configured value is split on commas and each entry compared with userId exactly;
			// a match exempts the user from the online check in loginForMD5. A missing value, no
			// match, or any exception, including a null userId, gives false.
			String loginConcurrentUserId_str = ach.getAppConfigItem(PlatformConst.LOGINCONCURRENT_USERID);
			if(loginConcurrentUserId_str!=null){
				String[] loginConcurrentUserIds = StringUtil.getString2StringArray(loginConcurrentUserId_str,",");
				for(int i=0;i<loginConcurrentUserIds.length;i++){
					if(userId.equals(loginConcurrentUserIds[i])){
						return true;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

}
