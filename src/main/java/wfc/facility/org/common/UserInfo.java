/*
 * Session-held record of a user: profile, login and failure audit fields, team memberships and
 * roles, in public fields mirrored by getter/setter pairs. Because it implements
 * HttpSessionBindingListener, removing it from a servlet session triggers valueUnbound, which logs
 * the user out through OrgQHelper. A few getters compute their result instead of reading a field:
 * getUserTeamName looks up the team record by teamId, and getStateCn asks CheckManagerImpl for a
 * state text. userInSession is a static map shared by every instance and reached through an
 * instance getter.
 */
package wfc.facility.org.common;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import zentefen.platform.CheckManagerImpl;
import zentefen.platform.OrgQHelper;

import wfc.service.log.Log;

public class UserInfo implements Serializable, HttpSessionBindingListener {
    public String abbrName;
    public String account;
    public String isDeleted;
    public String description;
    public Date   dCreat;
    public String email;
    public String mobile;
    public String emergentPhone;
    /**
     * Boxed Integer, so it is null until set; code that unboxes it into an int throws
     * NullPointerException while it is null.
     */
    public Integer nRank;
    public Date dDelete;
    public Long   nDutyLevel;
    public String isVaild;
    public String name;
    public String password;
    public String userId;
    public String sex;
    public String ipRange;
    public String phone;
    public String recflag;
    public Long   nGlobalOrder;
    public Integer   nRankOrder;
    public String title;
    /**
     * Refers to another UserInfo. Default Java serialization writes the referenced object too, so
     * serializing this record also serializes whatever it links to.
     */
    public UserInfo realUser;    
    public String address;
    /**
     * The single team id that getUserTeamName resolves. MemberUserDAO overwrites it whenever a
     * membership is added or removed, so it names one team even when the user belongs to several.
     */
    public String teamId;
    public String place;
    public String state;
    public String machineCode;
    public Date dLastPassword;
    public Date dLastFailLogin;
    public Long nLastFailTime;
    public String    ip;
    public String lastFailIp;
    public String loginStatus;
    public Date dLastLogin;
    public Date dLastLogout;
    public String lastFailHost;
    public String    ca;
    
    public String getLastFailHost() {
		return lastFailHost;
	}
	public void setLastFailHost(String lastFailHost) {
		this.lastFailHost = lastFailHost;
	}
    public Date getdLastLogout() {
		return dLastLogout;
	}
	public void setdLastLogout(Date dLastLogout) {
		this.dLastLogout = dLastLogout;
	}
	public Date getdLastLogin() {
		return dLastLogin;
	}
	public void setdLastLogin(Date dLastLogin) {
		this.dLastLogin = dLastLogin;
	}
	public String getLoginStatus() {
		return loginStatus;
	}
	public void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getLastFailIp() {
		return lastFailIp;
	}
	public void setLastFailIp(String lastFailIp) {
		this.lastFailIp = lastFailIp;
	}
	public Date getdLastFailLogin() {
		return dLastFailLogin;
	}
	public void setdLastFailLogin(Date dLastFailLogin) {
		this.dLastFailLogin = dLastFailLogin;
	}
	public Date getdLastPassword() {
		return dLastPassword;
	}
	public void setdLastPassword(Date dLastPassword) {
		this.dLastPassword = dLastPassword;
	}
	public String getMachineCode() {
		return machineCode;
	}
	public void setMachineCode(String machineCode) {
		this.machineCode = machineCode;
	}
    public String nameFullPy;
    public String namePy;
    public UserInfo(){
    	
    }
    /**
     * Package-private, unlike its setter. JavaBeans introspection only sees public methods, so
     * tools outside this package find nameFullPy as write-only; getNamePy has the same visibility.
     */
    String getNameFullPy() {
        return this.nameFullPy;
    }
    public void setNameFullPy(String nameFullPy1) {
        this.nameFullPy = nameFullPy1;
    }

    String getNamePy() {
        return this.namePy;
    }
    public void setNamePy(String namePy1) {
        this.namePy = namePy1;
    }

    public String getAbbrName() {
        return this.abbrName;
    }

    public String getAccount() {
        return this.account;
    }

    public String getAddress() {
        return this.address;
    }

    public Date getDCreat() {
        return this.dCreat;
    }

    public Date getDDelete() {
        return this.dDelete;
    }

    public String getDescription() {
        return this.description;
    }

    public String getEmail() {
        return this.email;
    }

    public String getEmergentPhone() {
        return this.emergentPhone;
    }

    public String getIpRange() {
        return this.ipRange;
    }

    public String getIsDeleted() {
        return this.isDeleted;
    }

    public String getIsVaild() {
        return this.isVaild;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getName() {
        return this.name;
    }

    public Long getNDutyLevel() {
        return this.nDutyLevel;
    }

    public Long getNGlobalOrder() {
        return this.nGlobalOrder;
    }

    public Integer getNRank() {
        return this.nRank;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTeamId() {
        return this.teamId;
    }

    public String getSex() {
        return this.sex;
    }

    public String getRecflag() {
        return this.recflag;
    }

    public Integer getNRankOrder() {
        return this.nRankOrder;
    }

    public String getPlace() {
        return this.place;
    }

    public void setAbbrName(String aAbbrName) {
        this.abbrName = aAbbrName;
    }

    public void setAccount(String aAccount) {
        this.account = aAccount;
    }

    public void setAddress(String aAddress) {
        this.address = aAddress;
    }

    public void setDCreat(Date DCreat1) {
        this.dCreat = DCreat1;
    }

    public void setDDelete(Date DDelete1) {
        this.dDelete = DDelete1;
    }

    public void setDescription(String descripition1) {
        this.description = descripition1;
    }

    public void setEmail(String aEmail) {
        this.email = aEmail;
    }

    public void setEmergentPhone(String aEmergentPhone) {
        this.emergentPhone = aEmergentPhone;
    }

    public void setIpRange(String aIpRange) {
        this.ipRange = aIpRange;
    }

    public void setIsDeleted(String aIsDeleted) {
        this.isDeleted = aIsDeleted;
    }

    public void setIsVaild(String aIsVaild) {
        this.isVaild = aIsVaild;
    }

    public void setMobile(String aMobile) {
        this.mobile = aMobile;
    }

    public void setName(String aName) {
        this.name = aName;
    }

    public void setNDutyLevel(Long NDutyLevel1) {
        this.nDutyLevel = NDutyLevel1;
    }

    public void setNGlobalOrder(Long NGlobalOrder1) {
        this.nGlobalOrder = NGlobalOrder1;
    }

    public void setNRank(Integer NRank1) {
        this.nRank = NRank1;
    }

    public void setNRankOrder(Integer NRankOrder1) {
        this.nRankOrder = NRankOrder1;
    }

    /**
     * There is no matching getter; the value is read only through the public field.
     */
    public void setPassword(String aPassword) {
        this.password = aPassword;
    }

    public void setPhone(String aPhone) {
        this.phone = aPhone;
    }

    public void setPlace(String place1) {
        this.place = place1;
    }

    public void setRecflag(String aRecflag) {
        this.recflag = aRecflag;
    }

    public void setSex(String aSex) {
        this.sex = aSex;
    }

    public void setTeamId(String aTeamId) {
        this.teamId = aTeamId;
    }

    public void setTitle(String aTitle) {
        this.title = aTitle;
    }

    public void setUserId(String aUserId) {
        this.userId = aUserId;
    }

    public String lastIp = null;
    public void setLastIp(String ip) {
        this.lastIp = ip;
    }
    public String getLastIp() {
        return this.lastIp;
    }

    public String lastHost = null;
    public void setLastHost(String host) {
        this.lastHost = host;
    }
    public String getLastHost() {
        return this.lastHost;
    }

    /**
     * Private, unlike the other fields, so it is reached only through getLogId and setLogId; it is
     * still written by serialization.
     */
    private String LogId = null;
    public String getLogId() {
        return LogId;
    }
    public void setLogId(String loginId) {
        LogId = loginId;
    }

    /**
     * Binding the object into a session has no side effect; only unbinding does work.
     */
    public void valueBound(HttpSessionBindingEvent event) {

    }
    /**
     * The servlet container calls this when the object is removed from a session, including when
     * the session is invalidated. Each call builds a new OrgQHelper and passes this user to
     * logout. Any Exception is logged through Log.error and swallowed, so the unbinding carries on
     * even when logout fails.
     */
    public void valueUnbound(HttpSessionBindingEvent httpSessionBindingEvent) {
        try {
            OrgQHelper qhelper = new OrgQHelper();
            qhelper.logout(this);
        } catch (Exception e) {
            Log.error("UserInfoLogin valueUnbound " + e);
        }
    }

    /**
     * Static, so every UserInfo in the class loader shares this one map, and static fields are
     * left out of serialization. getUserInSession returns this same map from any instance.
     */
    public static Map userInSession = new HashMap();
    public Map getUserInSession() {
        return this.userInSession;
    }

    /**
     * The getter is getUserAccessGroup, so JavaBeans introspection sees a write-only accessGroup
     * property and a separate read-only userAccessGroup property.
     */
    public List accessGroup = null;

    public void setAccessGroup(List g) {
        this.accessGroup = g;
    }

    public List getUserAccessGroup() {
        return this.accessGroup;
    }

    public List userTeams = null;
    public TeamInfo defaultTeam;
    public List defaultOrgPath;
    public List rolesByUser;

    public void setUserTeams(List userTeams) {
        this.userTeams = userTeams;
    }

    /**
     * Builds a new OrgQHelper on each call, fetches the team for teamId and returns its
     * teamAbbrName, not teamName. Any exception prints a stack trace and yields "". This includes
     * the NullPointerException thrown when getTeam returns null.
     */
    public String getUserTeamName() {
        try {
            OrgQHelper qhelper = new OrgQHelper();
            return qhelper.getTeam(this.teamId).teamAbbrName;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public List getUserTeams() {
        return this.userTeams;
    }

    public void setDefaultTeam(TeamInfo team) {
        this.defaultTeam = team;
    }

    public TeamInfo getDefaultTeam() {
        return this.defaultTeam;
    }

    public void setDefaultOrgPath(List defaultOrgPath) {
        this.defaultOrgPath = defaultOrgPath;
    }

    public List getDefaultOrgPath() {
        return this.defaultOrgPath;
    }

    public void setRolesByUser(List rolesByUser) {
        this.rolesByUser = rolesByUser;
    }

    public List getRolesByUser() {
        return this.rolesByUser;
    }
    
    /**
     * Account and name joined by one space; account "a1" with name "n1" gives "a1 n1", and an
     * unset field prints as "null".
     */
    public String toString()
    {
    	return account+" "+name;
    }
    /**
     * Sets team id "T50" and then calls getDefaultOrgPath, whose result is discarded.
     * defaultOrgPath is null here because nothing sets it.
     */
    public static void main(String[] args) {
        UserInfo currentPerson = new UserInfo();
        currentPerson.setTeamId("T50");
        currentPerson.getDefaultOrgPath();
    }
	public Long getnLastFailTime() {
		return nLastFailTime;
	}
	public void setnLastFailTime(Long nLastFailTime) {
		this.nLastFailTime = nLastFailTime;
	}
	public UserInfo getRealUser() {
		return realUser;
	}
	public void setRealUser(UserInfo realUser) {
		this.realUser = realUser;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * Builds a new CheckManagerImpl on each call; the text comes entirely from
	 * getUserStateCn(this).
	 */
	public String getStateCn()
	{
		return new CheckManagerImpl().getUserStateCn(this);
	}
	public String getCa() {
		return ca;
	}
	public void setCa(String ca) {
		this.ca = ca;
	}
}
