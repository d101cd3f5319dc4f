/*
 * Replaces the whole set of users assigned to one role of one application, then writes one
 * operation log entry. execute first deletes every existing user-role right of the role. If those
 * deletions add up, it adds one right per id in the comma-separated selUser and calls hangupUser
 * for ids that were not in the old list. Every branch then calls hangupRole. The right list read
 * before deletion is kept to tell new users from existing ones, and the session attribute
 * "currentPerson" supplies the acting user for the log.
 */
package zentefen.platform.action.role;

import com.opensymphony.xwork.ActionContext;
import com.opensymphony.xwork.ActionSupport;

import java.util.ArrayList;

import wad2.util.StringProcess;

import zentefen.platform.AppMngHelper;
import zentefen.platform.CheckManagerImpl;
import zentefen.platform.LogHelper;
import zentefen.platform.OrgQHelper;
import zentefen.platform.RightMHelper;
import zentefen.platform.RightQHelper;
import zentefen.platform.StrucApp;

import wfc.facility.org.common.UserInfo;
import wfc.facility.right.common.OpRightInfo;
import wfc.facility.right.common.RoleInfo;

public class RoleSaveUserAction extends ActionSupport {

	// ***** reception zone **********

	private String appId;

	private String roleId;

	/**
	 * Comma-separated user ids; null or empty leaves the role with no users after the deletions.
	 */
	private String selUser;

	// ***** get properties zone *********

	public String getAppId() {
		return this.appId;
	}

	public String getRoleId() {
		return this.roleId;
	}

	public String getSelUser() {
		return this.selUser;
	}

	// ***** set properties zone *********

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setSelUser(String selUser) {
		this.selUser = selUser;
	}

	/**
	 * result is reused across two phases: first it counts deletions, then it counts additions, and
	 * zero or a full count is read as success.
	 */
	public String execute() throws Exception {
		int result = 0;
		RightMHelper rightMHelper = new RightMHelper();
		OrgQHelper helper = new OrgQHelper();
		CheckManagerImpl checkManager = new CheckManagerImpl();
		// separationFlag only decides whether the review suffix is added to the log text;
		// hangupRole is called whether it is set or not.
		boolean separationFlag = new CheckManagerImpl().getSeparationFlag();
		UserInfo userInfo = (UserInfo) ActionContext.getContext().getSession()
				.get("currentPerson");
		RoleInfo roleInfo = new RightQHelper().getRole(appId, roleId);
		AppMngHelper appMngHelper = new AppMngHelper();
		StrucApp strucApp = appMngHelper.getApp(appId);
		String userStr = "";
		String logInfo = "\r\n用户" + userInfo.name + "(" + userInfo.account
				+ ") 为应用系统：" + strucApp.app_name + "中角色：" + roleInfo.roleName;
		int outCome = 0;

		// Read before any deletion so that doesUserExist can later compare the selected ids
		// against the role's previous members.
		ArrayList opRightArr = new RightQHelper().getRightsByRole(appId, roleId,
				null);

		if (opRightArr != null && opRightArr.size() > 0) {
			for (int i = 0; i < opRightArr.size(); i++) {
				OpRightInfo opRightInfo = (OpRightInfo) opRightArr.get(i);
				result += rightMHelper.delOpRight(opRightInfo.appId,
						opRightInfo.userId, opRightInfo.roleId);

			}
			// Deletion succeeds when the returned counts sum to the list size, e.g. 3 rights, 3
			// returned, so result 3 becomes 0. Any other sum leaves result nonzero and takes the
			// failure branch. With no old rights, result simply stays 0.
			if (result == opRightArr.size()) { // 应判断删除结果是否与总体结果匹配
				result = 0;
			}
		}

		if (result == 0) { // 删除操作成功
			if (selUser != null && !"".equals(selUser)) {

				StringProcess strP = new StringProcess();
				// Splits on commas; each element is treated as one user id.
				ArrayList selUserList = strP.String2ArrayList(selUser, ",");
				for (int i = 0; i < selUserList.size(); i++) {
					String selUserId = (String) selUserList.get(i);
					OpRightInfo opRightInfo = new OpRightInfo();
					opRightInfo.appId = appId;
					opRightInfo.roleId = roleId;
					opRightInfo.userId = selUserId;

					// result starts from 0 here, so it now holds only the sum of addOpRight
					// returns.
					result += rightMHelper.addOpRight(opRightInfo); // 进行角色（原子服务）设置

					// Only ids absent from the pre-deletion list are passed to hangupUser and
					// named in the log; returning members are re-added silently.
					if (!doesUserExist(selUserId, opRightArr)) {
						checkManager.hangupUser(selUserId);
						// 获取当前插入的新用户信息，目的为了在操作日志中体现。
						UserInfo user = helper.getUser(selUserId);
						userStr += user.name + "、";
					}
				}
				// With no new users, one separator is added so the substring below trims to an
				// empty name list instead of being called with end index -1.
				if ("".equals(userStr)) {
					userStr += "、";
				}
				// Treated as success when result is 0 or equals the id count, e.g. 2 ids returning
				// 1 each gives 2, which succeeds, while a total of 1 fails.
				if (result != 0 && result != selUserList.size()) { // 设置操作失败
					logInfo += "设置用户失败";
					outCome = 2;
					new CheckManagerImpl().hangupRole(getAppId(), getRoleId());
					if (separationFlag) {
						logInfo += "，并提交审核";
					}
				} else { // 设置操作成功
					// Drops the trailing separator, e.g. "A、B、" becomes "A、B".
					logInfo += "设置用户:"
							+ userStr.substring(0, userStr.length() - 1) + " 成功";
					new CheckManagerImpl().hangupRole(getAppId(), getRoleId());
					if (separationFlag) {
						logInfo += "，并提交审核";
					}
				}
			} else { // 设置为空

				// Empty selUser after a successful deletion is logged as a success.
				logInfo += "设置用户为空成功";
				new CheckManagerImpl().hangupRole(getAppId(), getRoleId());
				if (separationFlag) {
					logInfo += "，并提交审核";
				}
			}
		} else { // 设置失败
			logInfo += "设置用户失败";
			outCome = 2;
			new CheckManagerImpl().hangupRole(getAppId(), getRoleId());
			if (separationFlag) {
				logInfo += "，并提交审核";
			}
		}
		// On failure the role is queried again so that the log lists the users actually assigned
		// now. Math.max keeps the substring end at 0 when there are none.
		if (outCome == 2) {
			userStr = "";
			ArrayList opRightArr_new = new RightQHelper().getRightsByRole(appId, roleId,
					null);
			if (opRightArr_new != null && opRightArr_new.size() > 0) {
				for (int i = 0; i < opRightArr_new.size(); i++) {
					OpRightInfo opRightInfo = (OpRightInfo) opRightArr_new.get(i);
					UserInfo user = helper.getUser(opRightInfo.userId);
					userStr += user.name + "、";
				}
			}
			logInfo += "（注：现有用户："
					+ userStr.substring(0, Math.max(userStr.length() - 1, 0)) + "）";
		}
		// 记录操作日志
		LogHelper.log("PLATFORM", "修改角色定义", outCome, 0, userInfo.userId,
				userInfo.account, logInfo, userInfo, null);

		return SUCCESS;
	}

	// ******** 辅助方法
	/**
	 * 判断某个用户是否在给定的某个权限列表中,如果存在返回true，否则返回false
	 * 
	 * @param userId
	 *            用户id
	 * @param rightInfoList
	 *            权限列表
	 * @return boolean
	 */
	private boolean doesUserExist(String userId, ArrayList rightInfoList) {
		// Linear scan of the given list; returns on the first matching userId.
		for (int i = 0; i < rightInfoList.size(); i++) {
			OpRightInfo opRightInfo = (OpRightInfo) rightInfoList.get(i);
			if ((opRightInfo.userId).equals(userId)) {
				return true;
			}
		}
		return false;
	}

	// 在旧用户列表中将用户删除
	private void removeUserFromList(String userId, ArrayList rightInfoList) {

		for (int i = 0; i < rightInfoList.size(); i++) {
			OpRightInfo opRightInfo = (OpRightInfo) rightInfoList.get(i);
			if ((opRightInfo.userId).equals(userId)) {
				rightInfoList.remove(i);
				return;
			}
		}
	}
}
