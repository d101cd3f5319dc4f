package com.lanrelio.security.spi;

import com.lanrelio.security.model.Permission;
import com.lanrelio.security.model.RoleInfo;

import java.util.List;
import java.util.Map;

/**
 * Permissions (operations) and roles of the applications, and the users holding them. The
 * element types of the lists are given to the web service binding in
 * AuthorizationService.aegis.xml.
 */
public interface AuthorizationService {

	public boolean checkPermission(String userId, String resourceId, String operationId);

	public Map<String, Boolean> checkPermissions(String userId, List resourceIds,
			String operationId);

	public boolean checkRolePermission(String roleId, String resourceId, String operationId);

	public List getAuthChildResources(String userId, String parentResourceId,
			String operationId);

	public List getAuthResources(String userId, String operationId);

	public List getPermissionsByApp(String appId);

	public Permission getPermissionsById(String permissionId, String appId);

	public List getPermissionsByRole(String roleId, String appId);

	/**
	 * Operations of every application the user holds.
	 */
	public List getPermissionsByUser(String userId);

	public List getPermissionsByUser(String userId, String appId);

	public RoleInfo getRoleById(String roleId);

	public List getRolesByApp(String appId);

	public List getRolesByName(String roleName, String appId);

	public List getRolesByPermission(String permissionId, String appId);

	/**
	 * Roles of every application the user holds.
	 */
	public List getRolesByUser(String userId);

	public List getRolesByUserAndApp(String userId, String appId);

	public List getUserByPermission(String resourceId, String operationId);

	/**
	 * Members of the team that hold the operation of appId.
	 */
	public List getUsersByPermissionAndTeam(String appId, String teamId, String operationId);

	public List getUsersByPermission(String permissionId);

	public List getUsersByRole(String roleId, String appId);

	public boolean hasPermission(String userId, String permissionId, String appId);

	public boolean isUserInRole(String userId, String roleId, String appId);
}
