/*
 * Implements the AuthorizationService lookups by handing them to two platform query helpers, one
 * for org data such as users and teams and one for rights data such as roles and ops. Most methods
 * first check their string ids for null or empty, then make the matching helper call. On blank
 * input or a caught RightException or OrgException they return a default: an empty list, false,
 * null or an empty model object. Both helpers are built on first use by getOrgQHelper and
 * getRightQHelper. getUsersByPermissionAndTeam uses both helpers, keeping only the team members
 * that pass hasPermission.
 */
package com.lanrelio.security.spi.zentefen;

import com.lanrelio.security.model.Permission;
import com.lanrelio.security.model.RoleInfo;
import com.lanrelio.security.model.UserInfo;
import com.lanrelio.security.model.zentefen.OpInfo;
import com.lanrelio.security.spi.AuthorizationService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zentefen.platform.OrgQHelper;
import zentefen.platform.RightQHelper;

import wfc.facility.org.exception.OrgException;
import wfc.facility.right.common.OpRightInfo;
import wfc.facility.right.exception.RightException;
import wfc.facility.util.FilterList;

public class AuthorizationServiceImpl implements AuthorizationService {

	/**
	 * Stays null until getOrgQHelper first runs. Because the field is protected, a subclass that
	 * assigns it earlier skips the class-name setup in that getter.
	 */
	protected OrgQHelper _orgQHelpler = null;
	/**
	 * Same rule as _orgQHelpler, for getRightQHelper and its role and op class names.
	 */
	protected RightQHelper _rightQHelper = null;

	/**
	 * Created on first use. The class names set here decide the types the helper returns, and the
	 * casts to the zentefen model classes below depend on them.
	 */
	private OrgQHelper getOrgQHelper() {
		try {
			if (null == _orgQHelpler) {
				_orgQHelpler = new OrgQHelper();
				_orgQHelpler
						.setUserInfoClassName("com.lanrelio.security.model.zentefen.UserInfo");
				_orgQHelpler
						.setTeamInfoClassName("com.lanrelio.security.model.zentefen.TeamInfo");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _orgQHelpler;
	}

	/**
	 * Same lazy setup as getOrgQHelper. The role and op class names back the casts in
	 * getZentefenRoleById and getZentefenPermissionsById.
	 */
	private RightQHelper getRightQHelper() {
		try {
			if (null == _rightQHelper) {
				_rightQHelper = new RightQHelper();
				_rightQHelper
						.setRoleInfoClassName("com.lanrelio.security.model.zentefen.RoleInfo");
				_rightQHelper
						.setOpInfoClassName("com.lanrelio.security.model.zentefen.OpInfo");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _rightQHelper;
	}

	/**
	 * 判断某个user是否具有某个资源的操作权限
	 */
	@Override
	public boolean checkPermission(String userId, String resourceId,
			String operationId) {

		return false;
	}

	/**
	 * 获取指定用户的可操作资源ID
	 */
	@Override
	public Map<String, Boolean> checkPermissions(String userId, List resourceIds,
			String operationId) {

		return null;
	}

	/**
	 * 判断某个角色是否具有某个资源的操作权限
	 */
	@Override
	public boolean checkRolePermission(String roleId, String resourceId,
			String operationId) {

		return false;
	}

	/* 获取当前用户下具有可行操作的父级资源的全部子资源 */
	@Override
	public List getAuthChildResources(String userId, String parentResourceId,
			String operationId) {

		return null;
	}

	/**
	 * 获取该用户所有具有operationId权限的Resources
	 */
	@Override
	public List getAuthResources(String userId, String operationId) {

		return null;
	}

	@Override
	public List getPermissionsByApp(String appId) {

		// Starts as an empty list, so a blank appId or a RightException gives an empty result
		// rather than null. The helper's list replaces it only when the call returns.
		List opInfoList = new ArrayList();
		try {
			if (appId != null && !"".equals(appId)) {
				opInfoList = getRightQHelper().getOps(appId, null);
			}
		} catch (RightException e) {
			e.printStackTrace();
		}
		return opInfoList;
	}

	@Override
	public Permission getPermissionsById(String permissionId, String appId) {

		if (permissionId != null && !"".equals(permissionId) && appId != null
				&& !"".equals(appId)) {

			// Blank ids give null here. A failed lookup gives an empty OpInfo from
			// getZentefenPermissionsById.
			return getZentefenPermissionsById(permissionId, appId);
		}
		return null;
	}

	@Override
	public List getPermissionsByRole(String roleId, String appId) {

		List opInfoList = new ArrayList();
		try {
			if (appId != null && !"".equals(appId) && roleId != null
					&& !"".equals(roleId)) {
				// The helper takes appId first, then roleId, which is the reverse of this method's
				// parameter order.
				opInfoList = getRightQHelper().getOpsByRole(appId, roleId, null);
			}
		} catch (RightException e) {
			e.printStackTrace();
		}
		return opInfoList;
	}

	/**
	 * 获得用户所有具有操作权的应用程序的操作
	 */
	@Override
	public List getPermissionsByUser(String userId) {

		List opInfoList = new ArrayList();
		try {
			if (userId != null && !"".equals(userId)) {
				// Passes null for the app id, where the two-argument overload below passes the
				// caller's appId.
				opInfoList = getRightQHelper().getOpsByUser(null, userId, null);
			}
		} catch (RightException e) {
			e.printStackTrace();
		}
		return opInfoList;
	}

	@Override
	public List getPermissionsByUser(String userId, String appId) {

		List opInfoList = new ArrayList();
		try {
			if (appId != null && !"".equals(appId) && userId != null
					&& !"".equals(userId)) {
				opInfoList = getRightQHelper().getOpsByUser(appId, userId, null);
			}
		} catch (RightException e) {
			e.printStackTrace();
		}
		return opInfoList;

	}

	@Override
	public RoleInfo getRoleById(String roleId) {
		if (roleId != null && !"".equals(roleId)) {
			return getZentefenRoleById(roleId);
		}
		return null;
	}

	@Override
	public List getRolesByApp(String appId) {
		List roleInfoList = new ArrayList();
		try {
			if (appId != null && !"".equals(appId)) {
				// The null second argument means no filter, unlike getRolesByName, which passes a
				// FilterList in the same position.
				roleInfoList = getRightQHelper().getRoles(appId, null);
			}
		} catch (RightException e) {
			e.printStackTrace();
		}
		return roleInfoList;
	}

	@Override
	public List getRolesByName(String roleName, String appId) {
		List roleInfoList = new ArrayList();
		try {
			if (appId != null && !"".equals(appId) && roleName != null
					&& !"".equals(roleName)) {
				// The filter is keyed by the class name of the imported RoleInfo, the roleName
				// field and the like operator, with the caller's roleName as the value.
				FilterList filter = new FilterList();
				filter
						.add(RoleInfo.class.getName(), "like", "roleName",
								roleName);
				roleInfoList = getRightQHelper().getRoles(appId, filter);
			}
		} catch (RightException e) {
			e.printStackTrace();
		}
		return roleInfoList;
	}

	/**
	 * 获取具有某个operation的所有角色列表
	 */
	@Override
	public List getRolesByPermission(String permissionId, String appId) {

		List roleInfoList = new ArrayList();
		try {
			if (appId != null && !"".equals(appId) && permissionId != null
					&& !"".equals(permissionId)) {
				// The permission id is passed as the op id, with appId first and a null third
				// argument.
				roleInfoList = getRightQHelper().getRolesByOp(appId,
						permissionId, null);
			}
		} catch (RightException e) {
			e.printStackTrace();
		}
		return roleInfoList;
	}

	/**
	 * 获得某个用户所有应用程序中的角色
	 */
	@Override
	public List getRolesByUser(String userId) {

		List roleInfoList = new ArrayList();
		try {
			if (userId != null && !"".equals(userId)) {
				// This two-argument getRolesByUser takes no app id. The three-argument form in
				// getRolesByUserAndApp takes appId before userId.
				roleInfoList = getRightQHelper().getRolesByUser(userId, null);
			}
		} catch (RightException e) {
			e.printStackTrace();
		}
		return roleInfoList;
	}

	/**
	 * 获得某个用户某个应用程序中的角色
	 */
	@Override
	public List getRolesByUserAndApp(String userId, String appId) {
		List roleInfoList = new ArrayList();
		try {
			if (appId != null && !"".equals(appId) && userId != null
					&& !"".equals(userId)) {
				roleInfoList = getRightQHelper().getRolesByUser(appId, userId,
						null);
			}
		} catch (RightException e) {
			e.printStackTrace();
		}
		return roleInfoList;
	}

	/*
	 * 判断resourceId 下具有operationId操作权的用户(非角色)
	 */
	@Override
	public List getUserByPermission(String resourceId, String operationId) {

		return null;
	}

	/**
	 * 获得某个组中所有具有指定操作的用户
	 */
	@Override
	public List getUsersByPermissionAndTeam(String appId, String teamId,
			String operationId) {

		List userList = new ArrayList();
		try {
			// Unlike the other lookups, teamId goes to the helper without a blank check. The list
			// is read as the imported model UserInfo type.
			List<UserInfo> allUserInTeam = getOrgQHelper().getUsersByTeam(
					teamId);

			for (UserInfo u : allUserInTeam) {
				// Makes one hasRight call per team member. If appId or operationId is blank,
				// hasPermission returns false for everyone and the result is empty.
				if (this.hasPermission(u.getUserId(), operationId, appId))
					userList.add(u);
			}
		} catch (OrgException e) {
			e.printStackTrace();
		}
		return userList;
	}

	/**
	 * 获得所有具有某个operation的用户选择角色 ---waited to do
	 */
	@Override
	public List getUsersByPermission(String permissionId) {
		return null;
	}

	/**
	 * 获得具有某个角色的用户列表
	 */
	@Override
	public List getUsersByRole(String roleId, String appId) {
		List userInfoList = new ArrayList();
		try {
			if (appId != null && !"".equals(appId) && roleId != null
					&& !"".equals(roleId)) {
				// Users are found through the role's op rights: each OpRightInfo holds a userId,
				// which is then resolved to a full user by the org helper.
				List opRightList = getRightQHelper().getRightsByRole(appId,
						roleId, null);
				if (opRightList != null && opRightList.size() > 0) {
					// Each right entry adds one user. A user who holds several rights under the
					// role appears once per entry, because duplicates are not removed.
					for (int i = 0; i < opRightList.size(); i++) {
						OpRightInfo opRightInfo = (OpRightInfo) opRightList
								.get(i);
						// The cast only holds because getOrgQHelper sets the user info class name
						// to this zentefen UserInfo type.
						UserInfo userInfo = (com.lanrelio.security.model.zentefen.UserInfo) getOrgQHelper()
								.getUser(opRightInfo.userId);
						userInfoList.add(userInfo);
					}
				}
			}
			System.out.println("-------------userInfoList=" + userInfoList.size());
		} catch (RightException e) {
			e.printStackTrace();
		} catch (OrgException e) {
			e.printStackTrace();
		}
		return userInfoList;
	}

	/**
	 * 用户是否具有某种权限
	 */
	@Override
	public boolean hasPermission(String userId, String permissionId,
			String appId) {

		boolean hasPermission = false;
		try {
			if (userId != null && !"".equals(userId) && permissionId != null
					&& !"".equals(permissionId) && appId != null
					&& !"".equals(appId)) {
				// The helper takes appId, permissionId, userId, which is the reverse of this
				// method's parameter order. Any id that is null or empty skips the call and leaves
				// false.
				hasPermission = getRightQHelper().hasRight(appId, permissionId,
						userId);
			}
		} catch (RightException e) {
			e.printStackTrace();
		}
		return hasPermission;
	}

	/**
	 * 用户是否具有某种角色
	 */
	@Override
	public boolean isUserInRole(String userId, String roleId, String appId) {

		boolean isUserInRole = false;
		try {
			if (userId != null && !"".equals(userId) && roleId != null
					&& !"".equals(roleId) && appId != null && !"".equals(appId)) {
				// Here the helper's order is appId, userId, roleId, which differs from both this
				// method's parameters and hasRight's order.
				isUserInRole = getRightQHelper().hasRole(appId, userId, roleId);
			}
		} catch (RightException e) {
			e.printStackTrace();
		}
		return isUserInRole;
	}

	/**
	 * Repeats the blank-id check from getPermissionsById. Callers that use this method directly
	 * therefore also get an empty OpInfo for blank ids rather than null.
	 */
	public OpInfo getZentefenPermissionsById(String permissionId, String appId) {
		OpInfo opInfo = new OpInfo();
		try {
			if (appId != null && !"".equals(appId) && permissionId != null
					&& !"".equals(permissionId)) {
				opInfo = (OpInfo)getRightQHelper().getOp(appId, permissionId);
			}
		} catch (RightException e) {
			e.printStackTrace();
		}
		return opInfo;
	}

	/**
	 * Returns the zentefen RoleInfo type directly. getRoleById wraps it as the interface's
	 * RoleInfo and returns null for a blank roleId instead of an empty object.
	 */
	public com.lanrelio.security.model.zentefen.RoleInfo getZentefenRoleById(
			String roleId) {
		com.lanrelio.security.model.zentefen.RoleInfo roleInfo = new com.lanrelio.security.model.zentefen.RoleInfo();
		try {
			if (roleId != null && !"".equals(roleId)) {
				// The app id is passed as null, so the role is looked up by roleId alone. As with
				// getZentefenPermissionsById, failure yields an empty RoleInfo.
				roleInfo = (com.lanrelio.security.model.zentefen.RoleInfo)getRightQHelper().getRole(null, roleId);
			}
		} catch (RightException e) {
			e.printStackTrace();
		}
		return roleInfo;
	}
}
