/*
 * Fetches the platform's organization services and sets them up before handing them out.
 * getOrgManage and getOrgQuery each look up a service by its key through ServiceLocator, then push
 * the same nine settings into it: the DAO helper and conversion rule class names, the user and
 * team info class names read from the extension configuration, and five member and relation class
 * names held in this object's fields. The setters change only those fields, so a new name reaches
 * a service only through a later get call. Any failure during lookup or setup is logged and
 * rethrown as OrgException.
 */
package wfc.facility.org.service;

import com.lanrelio.security.model.zentefen.ext.ZentefenExtConfigUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import zentefen.platform.ServiceLocator;

import wfc.facility.org.exception.OrgException;

public class OrgBaseHelper {
	private static final Log log = LogFactory.getLog(OrgBaseHelper.class);
	/**
	 * Default class names handed to each service. Each helper instance holds its own copy, which
	 * the setters below replace and which every getOrgManage or getOrgQuery call reads again.
	 */
	protected String _orgDAOHelplerClassName="wfc.facility.org.persistent.OrgDAOHelper";
	protected String _orgConversionRuleClassName="wfc.facility.org.persistent.ConversionRule";

	protected String _memberTeamInfoClassName="wfc.facility.org.common.MemberTeamInfo";
	protected String _memberUserInfoClassName="wfc.facility.org.common.MemberUserInfo";
	protected String _teamContainInfoClassName="wfc.facility.org.common.TeamContainInfo";
	protected String _teamRelationInfoClassName="wfc.facility.org.common.TeamRelationInfo";
	protected String _userRelationInfoClassName="wfc.facility.org.common.UserRelationInfo";

	protected OrgManage _orgManageHome=null;
	   protected OrgQuery  _orgQueryHome=null;
	/**
	 * Read from ZentefenExtConfigUtil on every call, not from a field, so these two names always
	 * follow the extension configuration.
	 */
	public String getUserInfoClassName(){
		return ZentefenExtConfigUtil.getExtUserInfoBeanName();
	}
	public String getTeamInfoClassName(){
		return ZentefenExtConfigUtil.getExtTeamInfoBeanName();
	}
	   /**
	    * 取得共享信息管理接口
	    * @return OrgManage对象实例
	    */
	    protected OrgManage getOrgManage() throws OrgException {
	    	try{
		    	// The cast sits inside the try, so a registered service of another type fails with
		    	// ClassCastException, which the catch below logs and wraps like any lookup or
		    	// setter failure.
		    	OrgManage orgManageHome=(OrgManage)ServiceLocator.getService("platform.OrgManage");
		       	orgManageHome.setDAOHelper(_orgDAOHelplerClassName);
		       	orgManageHome.setConversionRule(_orgConversionRuleClassName);
		       	orgManageHome.setUserInfoClassName(getUserInfoClassName());
		       	orgManageHome.setTeamInfoClassName(getTeamInfoClassName());
		       	orgManageHome.setMemberTeamInfoClassName(_memberTeamInfoClassName);
		       	orgManageHome.setMemberUserInfoClassName(_memberUserInfoClassName);
		       	orgManageHome.setTeamContainInfoClassName(_teamContainInfoClassName);
		       	orgManageHome.setUserRelationInfoClassName(_userRelationInfoClassName);
		       	orgManageHome.setTeamRelationInfoClassName(_teamRelationInfoClassName);

		       	return orgManageHome;
	    	}catch(Exception e)     {
	    		// Only the exception's text goes to the log; the exception object itself is passed
	    		// on to the OrgException constructor.
	    		log.error("getOrgManage err:"+e.toString());
	    		throw new OrgException(e);
	    	}
	   }

	   /**
	    *  取得组织信息查询接口
	    *  @return OrgQuery 对象实例
	    */
	 protected OrgQuery getOrgQuery() throws OrgException {
		    try{
			       	// Same lookup and the same nine settings as getOrgManage, under the query
			       	// service key, so both services receive matching class names from one helper.
			       	OrgQuery orgQueryHome=(OrgQuery)ServiceLocator.getService("platform.OrgQuery");
			       	orgQueryHome.setDAOHelper(_orgDAOHelplerClassName);
			       	orgQueryHome.setConversionRule(_orgConversionRuleClassName);
			       	orgQueryHome.setUserInfoClassName(getUserInfoClassName());
			       	orgQueryHome.setTeamInfoClassName(getTeamInfoClassName());
			       	orgQueryHome.setMemberTeamInfoClassName(_memberTeamInfoClassName);
			       	orgQueryHome.setMemberUserInfoClassName(_memberUserInfoClassName);
			       	orgQueryHome.setTeamContainInfoClassName(_teamContainInfoClassName);
			       	orgQueryHome.setUserRelationInfoClassName(_userRelationInfoClassName);
			       	orgQueryHome.setTeamRelationInfoClassName(_teamRelationInfoClassName);

			       	return orgQueryHome;
		    }catch(Exception e)     {
		    	log.error("getOrgManage err:"+e.toString());
		    	throw new OrgException(e);
		    }

	   }

	 /**
	  * 设定OrgDAOHelpler类名已提供获取实例
	 * @param helplerClassName
	 * @return
	 */
	public int setOrgDAOHelpler(String helplerClassName){
		// The name is not checked: null or an unknown class is stored as given and reaches a
		// service only at the next get call, and the result is 0 in every case.
		_orgDAOHelplerClassName = helplerClassName;
		 return 0;
	  }
	 public int setUserInfoClassName(String userInfoClassName){
		return 0;
	  }
	 public int setTeamInfoClassName(String teamInfoClassName){
		return 0;
	  }
	 public int setMemberTeamInfoClassName(String className){
		// Returns 0 in every case. The new name replaces the default for this helper instance
		// only.
		_memberTeamInfoClassName = className;
		return 0;
	  }
	 public int setMemberUserInfoClassName(String className){
		_memberUserInfoClassName = className;
		return 0;
	  }
	 public int setTeamContainInfoClassName(String className){
		_teamContainInfoClassName = className;
		return 0;
	  }
	 public int setTeamRelationInfoClassName(String className){
		_teamRelationInfoClassName = className;
		return 0;
	  }
	 public int setUserRelationInfoClassName(String className){
		_userRelationInfoClassName = className;
		return 0;
	  }

}
