package zentefen.platform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import bravavan.sql.DBTrans;

import wfc.facility.org.common.MemberUserInfo;
import wfc.facility.org.common.TeamContainInfo;
import wfc.facility.org.common.UserInfo;
import wfc.facility.org.persistent.OrgDAO;
import wfc.facility.right.common.OpInfo;
import wfc.facility.right.common.OpRightInfo;
import wfc.facility.right.common.OpRoleRelationInfo;
import wfc.facility.right.common.RoleInfo;
import wfc.facility.right.exception.RightException;
import wfc.facility.right.persistent.ConversionRule;
import wfc.facility.right.persistent.RightDAOHelper;
import wfc.facility.util.FilterList;

/**
 * Queries of the rights model. An application has operations (OpInfo) and roles (RoleInfo); a
 * role holds operations (OpRoleRelationInfo); a user holds roles (OpRightInfo), and for each role
 * he holds, a right range: the teams (ZENTEFEN_RIGHT_RANGE.ST_TEAM_ID), with every team they
 * contain, on which the operations of that role act.
 * <p>
 * Roles and operations come as instances of the classes set with setRoleInfoClassName and
 * setOpInfoClassName. A FilterList given to a query may hold conditions and orderings; lists are
 * further ordered by nDisplayOrder (rights by user id), and lists over several applications come
 * grouped by application id.
 */
public class RightQHelper {
	private static final String RANGE_TABLE = "ZENTEFEN_RIGHT_RANGE";

	private RightDAOHelper _daoHelper;

	public RightQHelper() {
		_daoHelper = RightDAOHelper.getInstance();
	}

	public void setRoleInfoClassName(String className) {
		_daoHelper.setRoleInfoClassName(className);
	}

	public void setOpInfoClassName(String className) {
		_daoHelper.setOpInfoClassName(className);
	}

	/**
	 * @param appId the application, or null for a role id of any application
	 * @return the role, null when there is none
	 */
	public RoleInfo getRole(String appId, String roleId) throws RightException {
		RoleInfo cnd = (RoleInfo) newInfo(roleClass());
		cnd.appId = appId;
		cnd.roleId = roleId;
		return (RoleInfo) first(select(roleClass(), cnd));
	}

	/**
	 * @return the operation, null when there is none
	 */
	public Object getOp(String appId, String opId) throws RightException {
		OpInfo cnd = (OpInfo) newInfo(opClass());
		cnd.appId = appId;
		cnd.opId = opId;
		return first(select(opClass(), cnd));
	}

	/**
	 * @return the relation when role roleId holds operation opId, else null
	 */
	public OpRoleRelationInfo getOpRoleRelation(String appId, String opId, String roleId) throws RightException {
		OpRoleRelationInfo cnd = new OpRoleRelationInfo();
		cnd.appId = appId;
		cnd.opId = opId;
		cnd.roleId = roleId;
		return (OpRoleRelationInfo) first(select(OpRoleRelationInfo.class, cnd));
	}

	/** the operations of an application */
	public ArrayList getOps(String appId, FilterList filter) throws RightException {
		return list(opClass(), appId, null, null, filter, "nDisplayOrder");
	}

	/** the operations role roleId holds */
	public ArrayList getOpsByRole(String appId, String roleId, FilterList filter) throws RightException {
		OpRoleRelationInfo cnd = new OpRoleRelationInfo();
		cnd.appId = appId;
		cnd.roleId = roleId;
		return listByApp(opClass(), "opId", idsByApp(select(OpRoleRelationInfo.class, cnd), "opId"), filter);
	}

	/**
	 * The operations userId holds through his roles.
	 * @param appId the application, or null for all of them
	 */
	public ArrayList getOpsByUser(String appId, String userId, FilterList filter) throws RightException {
		TreeMap roles = idsByApp(rightsOfUser(appId, userId), "roleId");
		TreeMap ops = new TreeMap();
		for (Iterator it = roles.keySet().iterator(); it.hasNext();) {
			String app = (String) it.next();
			List rel = list(OpRoleRelationInfo.class, app, "roleId", (TreeSet) roles.get(app), null, "opId");
			ops.putAll(idsByApp(rel, "opId"));
		}
		return listByApp(opClass(), "opId", ops, filter);
	}

	/** the roles of an application */
	public ArrayList getRoles(String appId, FilterList filter) throws RightException {
		return list(roleClass(), appId, null, null, filter, "nDisplayOrder");
	}

	/** the roles that hold operation opId */
	public ArrayList getRolesByOp(String appId, String opId, FilterList filter) throws RightException {
		OpRoleRelationInfo cnd = new OpRoleRelationInfo();
		cnd.appId = appId;
		cnd.opId = opId;
		return listByApp(roleClass(), "roleId", idsByApp(select(OpRoleRelationInfo.class, cnd), "roleId"), filter);
	}

	/** the roles userId holds in every application */
	public ArrayList getRolesByUser(String userId, FilterList filter) throws RightException {
		return getRolesByUser(null, userId, filter);
	}

	/**
	 * The roles userId holds.
	 * @param appId the application, or null for all of them
	 */
	public ArrayList getRolesByUser(String appId, String userId, FilterList filter) throws RightException {
		return listByApp(roleClass(), "roleId", idsByApp(rightsOfUser(appId, userId), "roleId"), filter);
	}

	/** the assignments (OpRightInfo) of role roleId to users */
	public ArrayList getRightsByRole(String appId, String roleId, FilterList filter) throws RightException {
		if (roleId == null) {
			return new ArrayList();
		}
		TreeSet ids = new TreeSet();
		ids.add(roleId);
		return list(OpRightInfo.class, appId, "roleId", ids, filter, "userId");
	}

	/** whether userId holds operation opId through one of his roles */
	public boolean hasRight(String appId, String opId, String userId) throws RightException {
		FilterList filter = new FilterList();
		filter.add(_daoHelper.getOpInfoClassName(), "=", "opId", opId);
		return getOpsByUser(appId, userId, filter).size() > 0;
	}

	/** whether userId holds role roleId */
	public boolean hasRole(String appId, String userId, String roleId) throws RightException {
		OpRightInfo cnd = new OpRightInfo();
		cnd.appId = appId;
		cnd.userId = userId;
		cnd.roleId = roleId;
		return select(OpRightInfo.class, cnd).size() > 0;
	}

	/**
	 * Whether userId holds operation funcCode (through a role) with a right range that covers
	 * team teamId: a range team that is teamId or contains it.
	 */
	public boolean isTeamInRightRanges(String appId, String teamId, String funcCode, String userId)
			throws RightException {
		wfc.facility.org.persistent.ConversionRule org = new wfc.facility.org.persistent.ConversionRule();
		String sql = rangeSql() + " and c." + org.getColumnName(TeamContainInfo.class, "ctId") + " = ?";
		return count(sql, new String[] { appId, userId, funcCode, teamId }) > 0;
	}

	/**
	 * Whether userId holds operation funcCode (through a role) with a right range that covers a
	 * team of user targetUserId: his own team or a team he is a member of.
	 */
	public boolean isUserInRightRanges(String appId, String targetUserId, String funcCode, String userId)
			throws RightException {
		wfc.facility.org.persistent.ConversionRule org = new wfc.facility.org.persistent.ConversionRule();
		String ct = "c." + org.getColumnName(TeamContainInfo.class, "ctId");
		String sql = rangeSql() + " and (" + ct + " in (select " + org.getColumnName(MemberUserInfo.class, "teamId")
				+ " from " + org.getTableName(MemberUserInfo.class) + " where "
				+ org.getColumnName(MemberUserInfo.class, "memberId") + " = ?) or " + ct + " in (select "
				+ org.getColumnName(UserInfo.class, "teamId") + " from " + org.getTableName(UserInfo.class) + " where "
				+ org.getColumnName(UserInfo.class, "userId") + " = ?))";
		return count(sql, new String[] { appId, userId, funcCode, targetUserId, targetUserId }) > 0;
	}

	// ------------------------------------------------------------------ private helpers

	/**
	 * The rows (assignment, relation, range, containment) by which a user (2nd parameter) holds an
	 * operation (3rd) of an application (1st) on the teams c.ctId; the caller adds the condition
	 * on c.ctId.
	 */
	private String rangeSql() {
		ConversionRule rule = (ConversionRule) _daoHelper.getConversionRule();
		wfc.facility.org.persistent.ConversionRule org = new wfc.facility.org.persistent.ConversionRule();
		String rApp = rule.getColumnName(OpRightInfo.class, "appId");
		String rRole = rule.getColumnName(OpRightInfo.class, "roleId");
		String rUser = rule.getColumnName(OpRightInfo.class, "userId");
		String oApp = rule.getColumnName(OpRoleRelationInfo.class, "appId");
		String oRole = rule.getColumnName(OpRoleRelationInfo.class, "roleId");
		String oOp = rule.getColumnName(OpRoleRelationInfo.class, "opId");
		return "select count(*) from " + rule.getTableName(OpRightInfo.class) + " r join "
				+ rule.getTableName(OpRoleRelationInfo.class) + " o on o." + oApp + " = r." + rApp + " and o." + oRole
				+ " = r." + rRole + " join " + RANGE_TABLE + " g on g.ST_APP_ID = r." + rApp + " and g.ST_ROLE_ID = r."
				+ rRole + " and g.ST_USER_ID = r." + rUser + " join " + org.getTableName(TeamContainInfo.class)
				+ " c on c." + org.getColumnName(TeamContainInfo.class, "teamId") + " = g.ST_TEAM_ID where r." + rApp
				+ " = ? and r." + rUser + " = ? and o." + oOp + " = ?";
	}

	private int count(String sql, String[] params) throws RightException {
		for (int i = 0; i < params.length; i++) {
			if (params[i] == null) {
				return 0;
			}
		}
		DBTrans trans = null;
		try {
			trans = _daoHelper.getDBTrans();
			Connection con = trans.toConnection();
			PreparedStatement stmt = con.prepareStatement(sql);
			try {
				for (int i = 0; i < params.length; i++) {
					stmt.setString(i + 1, params[i]);
				}
				ResultSet rs = stmt.executeQuery();
				rs.next();
				return rs.getInt(1);
			} finally {
				stmt.close();
			}
		} catch (Exception e) {
			throw new RightException(e);
		} finally {
			if (trans != null) {
				try {
					_daoHelper.closeDBTrans(trans);
				} catch (Exception e) {
					// the answer is read; a failed close only loses the connection
				}
			}
		}
	}

	/** the assignments of userId, in appId or (null) in every application */
	private List rightsOfUser(String appId, String userId) throws RightException {
		OpRightInfo cnd = new OpRightInfo();
		cnd.appId = appId;
		cnd.userId = userId;
		if (userId == null) {
			return new ArrayList();
		}
		return select(OpRightInfo.class, cnd);
	}

	/**
	 * Lists the rows of infoClass: appId (when not null) and idField among ids (when ids is not
	 * null; an empty set gives no rows), then the caller's filter, then the ordering on orderField.
	 */
	private ArrayList list(Class infoClass, String appId, String idField, TreeSet ids, FilterList filter,
			String orderField) throws RightException {
		if (ids != null && ids.isEmpty()) {
			return new ArrayList();
		}
		String name = infoClass.getName();
		FilterList fl = new FilterList();
		if (appId != null) {
			fl.add(name, "=", "appId", appId);
		}
		if (ids != null) {
			StringBuffer in = new StringBuffer();
			for (Iterator it = ids.iterator(); it.hasNext();) {
				in.append(in.length() == 0 ? "" : "#").append(it.next());
			}
			fl.add(name, "in", idField, in.toString());
		}
		if (filter != null) {
			fl.addAll(filter);
		}
		fl.add(name, orderField, "ASC");
		try {
			return new ArrayList(new OrgDAO(infoClass, _daoHelper).list(fl));
		} catch (Exception e) {
			throw new RightException(e);
		}
	}

	/** list for every application of idsByApp, the applications in the order of their ids */
	private ArrayList listByApp(Class infoClass, String idField, TreeMap idsByApp, FilterList filter)
			throws RightException {
		ArrayList all = new ArrayList();
		for (Iterator it = idsByApp.keySet().iterator(); it.hasNext();) {
			String app = (String) it.next();
			all.addAll(list(infoClass, app, idField, (TreeSet) idsByApp.get(app), filter, "nDisplayOrder"));
		}
		return all;
	}

	/** application id -> the set of the values of field in rows (OpRightInfo or OpRoleRelationInfo) */
	private static TreeMap idsByApp(List rows, String field) throws RightException {
		TreeMap map = new TreeMap();
		try {
			for (int i = 0; i < rows.size(); i++) {
				Object row = rows.get(i);
				String app = (String) row.getClass().getField("appId").get(row);
				String id = (String) row.getClass().getField(field).get(row);
				if (app == null || id == null) {
					continue;
				}
				TreeSet ids = (TreeSet) map.get(app);
				if (ids == null) {
					ids = new TreeSet();
					map.put(app, ids);
				}
				ids.add(id);
			}
		} catch (Exception e) {
			throw new RightException(e);
		}
		return map;
	}

	private List select(Class infoClass, Object cnd) throws RightException {
		try {
			return new OrgDAO(infoClass, _daoHelper).select(cnd);
		} catch (Exception e) {
			throw new RightException(e);
		}
	}

	private Object newInfo(Class infoClass) throws RightException {
		try {
			return infoClass.newInstance();
		} catch (Exception e) {
			throw new RightException(e);
		}
	}

	private static Object first(List list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	private Class roleClass() throws RightException {
		return loadClass(_daoHelper.getRoleInfoClassName());
	}

	private Class opClass() throws RightException {
		return loadClass(_daoHelper.getOpInfoClassName());
	}

	private static Class loadClass(String name) throws RightException {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new RightException(e);
		}
	}
}
