package zentefen.platform;

import wfc.facility.org.persistent.OrgDAO;
import wfc.facility.right.common.OpRightInfo;
import wfc.facility.right.common.RoleInfo;
import wfc.facility.right.persistent.RightDAOHelper;
import wfc.service.log.Log;

/**
 * Writes of the rights model (see RightQHelper). Each method returns 0 when it succeeded and -1
 * when it did not (the reason is logged).
 */
public class RightMHelper {
	private RightDAOHelper _daoHelper;

	public RightMHelper() {
		_daoHelper = RightDAOHelper.getInstance();
	}

	/**
	 * Saves the role roleInfo.roleId of application roleInfo.appId (any application when null): its
	 * name, state, display order and description, where they are not null.
	 * @return 0, or -1 when there is no such role or the write fails
	 */
	public int setRole(RoleInfo roleInfo) {
		if (roleInfo == null || roleInfo.roleId == null) {
			return -1;
		}
		RoleInfo cnd = new RoleInfo();
		cnd.appId = roleInfo.appId;
		cnd.roleId = roleInfo.roleId;
		RoleInfo val = new RoleInfo();
		val.roleName = roleInfo.roleName;
		val.state = roleInfo.state;
		val.nDisplayOrder = roleInfo.nDisplayOrder;
		val.description = roleInfo.description;
		try {
			if (val.roleName == null && val.state == null && val.nDisplayOrder == null && val.description == null) {
				return new OrgDAO(RoleInfo.class, _daoHelper).select(cnd).isEmpty() ? -1 : 0;
			}
			return new OrgDAO(RoleInfo.class, _daoHelper).update(cnd, val);
		} catch (Exception e) {
			Log.error("setRole " + roleInfo.appId + "/" + roleInfo.roleId + " failed: " + e);
			return -1;
		}
	}

	/**
	 * Gives user opRightInfo.userId the role opRightInfo.roleId of application opRightInfo.appId.
	 * @return 0 (also when he holds it already), or -1 when a field is missing, the role does not
	 *         exist or the write fails
	 */
	public int addOpRight(OpRightInfo opRightInfo) {
		if (opRightInfo == null || opRightInfo.appId == null || opRightInfo.roleId == null || opRightInfo.userId == null) {
			return -1;
		}
		OpRightInfo row = new OpRightInfo();
		row.appId = opRightInfo.appId;
		row.roleId = opRightInfo.roleId;
		row.userId = opRightInfo.userId;
		try {
			OrgDAO dao = new OrgDAO(OpRightInfo.class, _daoHelper);
			if (!dao.select(row).isEmpty()) {
				return 0;
			}
			RoleInfo role = new RoleInfo();
			role.appId = row.appId;
			role.roleId = row.roleId;
			if (new OrgDAO(RoleInfo.class, _daoHelper).select(role).isEmpty()) {
				Log.error("addOpRight: no role " + row.appId + "/" + row.roleId);
				return -1;
			}
			dao.insert(row);
			return 0;
		} catch (Exception e) {
			Log.error("addOpRight " + row.appId + "/" + row.roleId + "/" + row.userId + " failed: " + e);
			return -1;
		}
	}

	/**
	 * Takes the role roleId of application appId from user userId. The right range of that
	 * assignment is kept, so that it holds again when the role is given back (RoleSaveUserAction
	 * takes every user's role and gives it again when it saves a role's users).
	 * @return 0 (also when he did not hold it), or -1 when an argument is missing or the write fails
	 */
	public int delOpRight(String appId, String userId, String roleId) {
		if (appId == null || userId == null || roleId == null) {
			return -1;
		}
		OpRightInfo cnd = new OpRightInfo();
		cnd.appId = appId;
		cnd.userId = userId;
		cnd.roleId = roleId;
		try {
			new OrgDAO(OpRightInfo.class, _daoHelper).delete(cnd);
			return 0;
		} catch (Exception e) {
			Log.error("delOpRight " + appId + "/" + roleId + "/" + userId + " failed: " + e);
			return -1;
		}
	}
}
