/*
 * Reads and writes user records on top of OrgDAO, and builds nested user queries with SQLComment.
 * addUser fills defaults, rejects a duplicate account and then inserts under a new id. setUser,
 * setPassword and unDelUser update one row matched by userId. delUser first removes the user's
 * relation, team-relation and member rows through three other DAOs, then soft-deletes the user
 * row. Each getUsersIn* method builds a subquery that selects one column from filtered related
 * tables and adds "userId IN (subquery)" to the user-table filter. It runs that on a DBTrans from
 * the helper and closes the DBTrans in finally. Several methods cast _daoHelper to OrgDAOHelper,
 * so the helper passed in must be one.
 */
package wfc.facility.org.persistent;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import bravavan.sql.DBTrans;
import bravavan.sql.SQLComment;

import zentefen.platform.component.dao.DAOException;
import zentefen.platform.component.dao.DAOHelper;

import wfc.facility.org.common.MemberUserInfo;
import wfc.facility.org.common.TeamContainInfo;
import wfc.facility.org.common.UserInfo;
import wfc.facility.util.FilterList;
import wfc.facility.util.StrucFilter;

// 数据访问对象
public class UserDAO extends OrgDAO
{
	// log
	private static final Log log = LogFactory.getLog(UserDAO.class);
	
    // ///////////////////////////////////////////////////////////////////////
    // constructors and initialization
    // ///////////////////////////////////////////////////////////////////////
    // 基于某info类对象初始化构造体生成对象 
	public UserDAO(Class infoClass, DAOHelper daoHelper) // 全名
	{
		super(infoClass, daoHelper);	
	}    

    // ///////////////////////////////////////////////////////////////////////
    // add and modify
    // ///////////////////////////////////////////////////////////////////////	
	public String addUser( UserInfo userInfo ) throws DAOException 
	{
		// set default parameters
		userInfo.isDeleted = "0"; // 所有用户默认均为生效状态
		// A caller-supplied creation date is kept; the current time is used only when none is
		// given.
		if( userInfo.dCreat == null ) userInfo.dCreat = new java.util.Date(); 
		// A null or empty abbreviation falls back to the full name, so a user added with abbrName
		// "" gets abbrName equal to name.
		if( userInfo.abbrName==null || userInfo.abbrName.compareTo("")==0 ) 
			userInfo.abbrName = userInfo.name;  // 默认简称是姓名	    	
		
		// check unique account 
		if( getUserByAccount(userInfo.account) != null )
			throw new DAOException(new Exception("addUser failed with duplicate account " ));
		
		// userId as primary key
		String userId = _daoHelper.getId(UserInfo.class);   // 获得id
		// The account check above runs before an id is requested, so a rejected add never takes an
		// id. The new id is also written back into the caller's object, just as isDeleted is
		// overwritten with "0".
		userInfo.userId = userId;
		
		insert(userInfo);		                            // 新增用户记录
		return userId;
	}
	
	/**
	 * Updates the row whose id is userInfo.userId, and returns the count that update gives. The
	 * caller's object comes back with userId, isDeleted and password set to null, so this method
	 * never changes the password or the deleted flag.
	 */
	public int setUser( UserInfo userInfo ) throws DAOException 
	{
		// userId must be present because it is copied into the WHERE object and then cleared from
		// the SET object.
		checkNotNullPara(userInfo.userId,"UserId");
		
		// where
		UserInfo userInfoCnd = (UserInfo)super.getNewInfo();
		userInfoCnd.userId = userInfo.userId;
		
		// set
		userInfo.userId = null; userInfo.isDeleted=null; userInfo.password=null;
		
		// check unique account 
		if( userInfo.account != null ) {
			// The stored record is loaded only when a new account is given, and only to compare it
			// against the old account.
			UserInfo userInfoOld = getUser(userInfoCnd.userId);
			if( userInfoOld == null )
			    throw new DAOException(new Exception("setUser failed without no userId found " ));
			
			// Keeping the same account skips the lookup; otherwise the user would collide with
			// their own row and be rejected as a duplicate.
			if( userInfoOld.account.compareTo(userInfo.account)==0 ) ; // no change
			else if( getUserByAccount(userInfo.account) != null )
				throw new DAOException(new Exception("setUser failed with duplicate account " ));
		}
		
		// update
		return update(userInfoCnd,userInfo);
	}
	
	/**
	 * Stores the password through OrgDAOHelper.encrypt and returns 0 whatever the update affected.
	 */
	public int setPassword( String userId,  String password ) throws DAOException 
	{
		checkNotNullPara(userId,"UserId");
		checkNotNullPara(password,"password");
		
		// where 
		UserInfo userInfoCnd = (UserInfo)super.getNewInfo();
		userInfoCnd.userId = userId;
		// set
		OrgDAOHelper daoHelper = (OrgDAOHelper)_daoHelper;
		UserInfo userInfo = (UserInfo)super.getNewInfo();
		userInfo.password = daoHelper.encrypt(password);
		
		// update
		update(userInfoCnd,userInfo);
		return 0;
	}

	/**
	 * Order matters: relation, team-relation and member rows for the user go first, then the user
	 * row is flagged. The row is kept rather than removed, and the method returns 0.
	 */
	public int delUser( String userId ) throws DAOException
	{
		checkNotNullPara(userId,"UserId");
		OrgDAOHelper daoHelper = (OrgDAOHelper)_daoHelper;
		
		// set
		UserRelationDAO urDao = new UserRelationDAO( daoHelper.getInfoClass(daoHelper.getUserRelationInfoClassName()), daoHelper);
		urDao.delRelation(userId);
		urDao.delRelationUser(userId);
		
		TeamRelationDAO trDao = new TeamRelationDAO( daoHelper.getInfoClass(daoHelper.getTeamRelationInfoClassName()), daoHelper);
		trDao.delRelationUser(userId);
		
		MemberUserDAO muDao = new MemberUserDAO( daoHelper.getInfoClass(daoHelper.getMemberUserInfoClassName()), daoHelper);
		muDao.delMember(userId);	
		
		// where 
		UserInfo userInfoCnd = (UserInfo)super.getNewInfo();
		userInfoCnd.userId = userId;

		// update
		UserInfo userInfoOld = getUser(userId);
		UserInfo userInfo = (UserInfo)super.getNewInfo();	
		// For example, userId "U1" with account "acc" becomes "U1(Deleted)acc". Since ids are
		// unique, the renamed account cannot clash, and "acc" is free for a new user; with no
		// stored row the suffix is "null".
		userInfo.account = userId+"(Deleted)"+(userInfoOld != null ? userInfoOld.account : null); // 避免要新增的用户帐号以曾删除帐号造成主帐号冲突
		userInfo.isDeleted = "1";	
		// Team membership on the row is cleared to "" and the deletion time is stamped.
		userInfo.teamId=""; userInfo.dDelete=new java.util.Date();
		update(userInfoCnd,userInfo);
		return 0;
	}	
	
	/**
	 * Only the flag is reset to "0". The renamed account, empty teamId and deleted relations stay
	 * as delUser left them.
	 */
	public int unDelUser( String userId ) throws DAOException 
	{
		checkNotNullPara(userId,"UserId");
		
		// where 
		UserInfo userInfoCnd = (UserInfo)super.getNewInfo();
		userInfoCnd.userId = userId;
		// set
		UserInfo userInfo = (UserInfo)super.getNewInfo();	
		userInfo.isDeleted = "0";
		
		// update
		update(userInfoCnd,userInfo);
		return 0;
	}
	
    // ///////////////////////////////////////////////////////////////////////
    // select
    // ///////////////////////////////////////////////////////////////////////	
	//-------------------------------------------------------------------------
	// Name     :	public UserInfo getUser( String userId )
	// Purpose  :	查询指定用户信息
	// Return   :	UserInfo 用户信息
	// Arguments:	userId String 用户代码
	// Note     :	
	//------------------------------------------------------------------------- 	
	public UserInfo getUser( String userId ) throws DAOException
	{
		checkNotNullPara(userId,"UserId");
		UserInfo userInfo = null;
		
		UserInfo userInfoCnd = (UserInfo)super.getNewInfo();
		userInfoCnd.userId = userId;
		
		ArrayList al = select(userInfoCnd);
		// The first matching row is returned, or null when none match.
		if( al.size()>0 ) userInfo = (UserInfo)al.get(0);
		
		return userInfo;
	}
	
	// 注意：不同机构账号定义一致
	//------------------------------------------------------------------------- 
	// Name     :	public UserInfo getUserByAccount( String account )
	// Purpose  :	查询指定账号对应用户信息
	// Return   :	UserInfo 用户信息
	// Arguments:	account String 账号
	// Note     :	
	//------------------------------------------------------------------------- 
	public UserInfo getUserByAccount( String account ) throws DAOException

	{
		UserInfo userInfo = null;
		// A null account is rejected up front, and like getUser the first match or null is
		// returned. addUser and setUser use this lookup for their uniqueness checks.
		checkNotNullPara(account,"account");
		
		UserInfo userInfoCnd = (UserInfo)super.getNewInfo();
		userInfoCnd.account = account;
		
		ArrayList al = select(userInfoCnd);
		if( al.size()>0 ) userInfo = (UserInfo)al.get(0);
		
		return userInfo;
	}
	
	//-------------------------------------------------------------------------
	// Name     :	public ArrayList getUsersInCondition(String field, FilterList filterIn, FilterList userFilter ) 
	// Purpose  :	查询满足条件的用户信息列表
	// Return   :	ArrayList 用户信息列表
	// Arguments:	field String - 符合条件的另一关系表字段名，通常是主键字段
	//             filterIn FilterList - 另一关系表带过滤条件的select语句申明
	//             userFilter FilterList 用户表过滤条件
	// Note     :	实现计算getUsersInCondition(filterIn)*(userFilter提出条件)
	//------------------------------------------------------------------------- 
	public ArrayList getUsersInCondition( String field, FilterList filterIn, FilterList userFilter ) throws DAOException 
	{
		// The transaction is taken before the try so that the finally block can always close it,
		// on success or on error.
		DBTrans trans = _daoHelper.getDBTrans();
		
		// where user
		if( userFilter == null ) userFilter = new FilterList();
		
		try {
			// get query relation string
			SQLComment scSub = filterIn.getSQLComment(((StrucFilter)filterIn.get(0)).infoName, _daoHelper.getConversionRule());
			// All columns are hidden except field, so the subquery yields the single column that
			// the IN clause needs.
			scSub.hideFields(); scSub.showField(field);
			
			// get where userId in
			SQLComment scIn = new SQLComment( _infoClass.newInstance(), _daoHelper.getConversionRule());
			// scIn carries no conditions of its own except "userId IN (subquery)".
			scIn.hideCndFields();
			scIn.appendCndFieldIn("userId", scSub);
			
			// get query string
			SQLComment sc  = userFilter.getSQLComment( _infoClass.getName(), _daoHelper.getConversionRule() );
			// When the user filter yields no comment, such as for the empty FilterList made above,
			// a plain user-table query with its conditions hidden is used instead.
			if( sc == null ) {
				sc = new SQLComment( _infoClass.newInstance(), _daoHelper.getConversionRule());
				sc.hideCndFields();
			}
			sc.appendCndSQLComment(scIn,0);
			
            // query
			ArrayList al = trans.select(sc);
			// On success the SQL text is logged at debug; on failure it is logged at error before
			// the exception is wrapped in DAOException.
			log.debug(trans.getSQLSyntax());
			return al;
			
		} catch ( Exception e )
		{
			e.printStackTrace();
			if( trans != null ) 
				log.error(trans.getSQLSyntax());
			throw new DAOException(e);
			
		}finally{
			_daoHelper.closeDBTrans(trans);
		}
	}
	
	// cnd -- 对infoName表过滤，过滤后的infoName表的上级关联表字段值中的用户代码在用户表中满足userFilter
	public ArrayList getUsersInCondition(String field, FilterList filterIn, wfc.facility.right.persistent.ConversionRule conversionRule, FilterList userFilter ) throws DAOException 
	{
		DBTrans trans = _daoHelper.getDBTrans();
		
		// where user
		if( userFilter == null ) userFilter = new FilterList();
		
		try {
			// get query relation string
			SQLComment scSub = filterIn.getSQLComment(((StrucFilter)filterIn.get(0)).infoName, conversionRule);
			scSub.hideFields(); scSub.showField(field);
			
			// get where userId in
			SQLComment scIn = new SQLComment( _infoClass.newInstance(), _daoHelper.getConversionRule());
			scIn.hideCndFields();
			scIn.appendCndFieldIn("userId", scSub);
			
			// get query string
			SQLComment sc  = userFilter.getSQLComment( _infoClass.getName(), _daoHelper.getConversionRule() );
			if( sc == null ) {
				sc = new SQLComment( _infoClass.newInstance(), _daoHelper.getConversionRule());
				sc.hideCndFields();
			}
			sc.appendCndSQLComment(scIn,0);
			
            // query
			ArrayList al = trans.select(sc);
			log.debug(trans.getSQLSyntax());
			return al;
			
		} catch ( Exception e )
		{
			e.printStackTrace();
			if( trans != null ) 
				log.error(trans.getSQLSyntax());
			throw new DAOException(e);
			
		}finally{
			_daoHelper.closeDBTrans(trans);
		}
	}
	
	// users whose userId is in the join of two filtered relation tables (field1 = field2)
	public ArrayList getUsersInCondition(String field, FilterList filterIn1, FilterList filterIn2, String field1, String field2, FilterList userFilter ) throws DAOException 
	{
		DBTrans trans = _daoHelper.getDBTrans();
		
		// where user
		if( userFilter == null ) userFilter = new FilterList();
		
		try {
			// get query relation string -- 第一个输入为左链接，为数组项；第二个输入为右链接，为组织项
			SQLComment scSub1 = filterIn1.getSQLComment(((StrucFilter)filterIn1.get(0)).infoName, _daoHelper.getConversionRule());
			
			// Only the first side exposes field; the second side is all conditions, so it narrows
			// the rows through the join on field1 = field2 without adding columns.
			scSub1.hideFields(); scSub1.showField(field);
			
			SQLComment scSub2 = filterIn2.getSQLComment(((StrucFilter)filterIn2.get(0)).infoName, _daoHelper.getConversionRule());
			scSub2.hideFields();
			
			// The joined pair becomes one subquery whose field values feed "userId IN".
			SQLComment scSub = SQLComment.join(scSub1,scSub2,field1,field2); 
			
			// get where userId in
			SQLComment scIn = new SQLComment( _infoClass.newInstance(), _daoHelper.getConversionRule());
			scIn.hideCndFields();
			scIn.appendCndFieldIn("userId", scSub);
			
			// get query string
			SQLComment sc  = userFilter.getSQLComment( _infoClass.getName(), _daoHelper.getConversionRule() );
			if( sc == null ) {
				sc = new SQLComment( _infoClass.newInstance(), _daoHelper.getConversionRule());
				sc.hideCndFields();
			}
			sc.appendCndSQLComment(scIn,0);
			
            // query
			ArrayList al = trans.select(sc);
			log.debug(trans.getSQLSyntax());
			return al;
			
		} catch ( Exception e )
		{
			e.printStackTrace();
			if( trans != null ) 
				log.error(trans.getSQLSyntax());
			throw new DAOException(e);
			
		}finally{
			_daoHelper.closeDBTrans(trans);
		}
	}	
	
	//-------------------------------------------------------------------------
	// Name     :	public ArrayList getUsersInTeamContain( String teamId, FilterList userFilter) 
	// Purpose  :	获得当前所属组织的成员用户信息列表
	// Return   :	ArrayList 用户信息列表
	// Arguments:	teamId String - 组织id
	//             userFilter FilterList 用户表过滤条件
	// Note     :	实现getUsers(含人员成员子组织)*userFilter
	//------------------------------------------------------------------------- 
	public ArrayList getUsersInTeamContain( String teamId, FilterList userFilter) throws DAOException 
	{
		DBTrans trans = _daoHelper.getDBTrans();
		
		// where user
		if( userFilter == null ) userFilter = new FilterList();
		
		try {
			// get query relation string -- 第一个输入为左链接，为数组项；第二个输入为右链接，为组织项
			OrgDAOHelper daoHelper = (OrgDAOHelper)_daoHelper;
			
			// Member-user rows have no conditions of their own; only memberId is selected, so the
			// user ids come from this table.
			MemberUserInfo memberUserInfo = (MemberUserInfo)daoHelper.getInfoClass(daoHelper.getMemberUserInfoClassName()).newInstance();
			SQLComment scSub1 = new SQLComment( memberUserInfo, _daoHelper.getConversionRule());
			scSub1.hideCndFields(); scSub1.hideFields();
			scSub1.showField("memberId"); 

			TeamContainInfo teamContainInfo = (TeamContainInfo)daoHelper.getInfoClass(daoHelper.getTeamContainInfoClassName()).newInstance();
			// The team-contain side is limited to rows whose teamId equals the given id, and only
			// that condition is shown.
			teamContainInfo.teamId = teamId;
			SQLComment scSub2 = new SQLComment( teamContainInfo, _daoHelper.getConversionRule());
			scSub2.hideFields(); scSub2.hideCndFields();
			scSub2.showCndField("teamId");
			
			// Member rows are kept where their teamId matches a ctId of those team-contain rows.
			// The result is users whose id is a memberId in any team reached from teamId, then
			// narrowed further by userFilter.
			SQLComment scSub = SQLComment.join(scSub1,scSub2,"teamId","ctId"); 
			
			// get where userId in
			SQLComment scIn = new SQLComment( _infoClass.newInstance(), _daoHelper.getConversionRule());
			scIn.hideCndFields();
			scIn.appendCndFieldIn("userId", scSub);
			
			// get query string
			SQLComment sc  = userFilter.getSQLComment( _infoClass.getName(), _daoHelper.getConversionRule() );
			if( sc == null ) {
				sc = new SQLComment( _infoClass.newInstance(), _daoHelper.getConversionRule());
				sc.hideCndFields();
			}
			sc.appendCndSQLComment(scIn,0);
			
            // query
			ArrayList al = trans.select(sc);
			log.debug(trans.getSQLSyntax());
			return al;
			
		} catch ( Exception e )
		{
			e.printStackTrace();
			if( trans != null ) 
				log.error(trans.getSQLSyntax());
			throw new DAOException(e);
			
		}finally{
			_daoHelper.closeDBTrans(trans);
		}
	}
	
	/**
	 * Builds the DAO from the helper's user info class, filters OpRightInfo rows by an app id and
	 * a role id, and runs the four-argument query with a fresh ConversionRule and no user filter.
	 * The returned list is discarded, and "ok" is logged.
	 */
	public static void main( String[] args) throws Exception
	{
		// init
		OrgDAOHelper daoHelper  = OrgDAOHelper.getInstance();
		UserDAO dao = new UserDAO( daoHelper.getInfoClass(daoHelper.getUserInfoClassName()), daoHelper );
		
		// filter
		FilterList roleIn = new FilterList();
		roleIn.add("wfc.facility.right.common.OpRightInfo","=","appId","PLATFORM");
		roleIn.add("wfc.facility.right.common.OpRightInfo","=","roleId","PLA_ADMIN_XINXIWEI");
		
		wfc.facility.right.persistent.ConversionRule rule = new wfc.facility.right.persistent.ConversionRule();
		dao.getUsersInCondition("userId", roleIn, rule , null);
		
		log.debug("ok");
	}
	
	
}
