/*
 * Checks each web service request handled through XFire against the webServiceIp property, logs
 * the outcome through LogHelper and rejects any caller whose address is not allowed. The caller's
 * remote address is used both for the decision and as the logged identity, through a placeholder
 * UserInfo whose id, account and name are all that address. The property is read again on every
 * call. An empty value admits any address, a value containing ';' is a list matched by whole
 * entries, and any other value must equal the address exactly.
 */
package com.lanrelio.security.spi.handler;

import javax.servlet.http.HttpServletRequest;

import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.fault.XFireFault;
import org.codehaus.xfire.handler.AbstractHandler;
import org.codehaus.xfire.transport.http.XFireServletController;

import zentefen.platform.LogHelper;

import wfc.facility.org.common.UserInfo;

public class IPCheckHandler extends AbstractHandler {

	public void invoke(MessageContext ctx) throws Exception {
		// 获得HttpServletRequest
		HttpServletRequest request = XFireServletController.getRequest();

		String ip = request.getRemoteAddr();

		// 定义一个虚拟统一账号UserInfo
		UserInfo userInfo = new UserInfo();
		// This UserInfo exists only so LogHelper has a user to record; it is not looked up in the
		// organisation data.
		userInfo.setUserId(ip);
		userInfo.setAccount(ip);
		userInfo.setName(ip);

		// 日志记录字订信息
		String logInfo = ip + "\u8bf7\u6c42webService\u94fe\u63a5\uff0c";

		System.out.println("-----------------------" + ip);
		boolean successFlag = true;
		// Each rejecting branch sets successFlag to false and throws a plain Exception, so the
		// catch block writes the single failure log entry and turns it into a SENDER fault. The
		// accepting branches write their log entry inside the try instead.
		try {
			// 取得在"webServiceIp"中的配置IP地址
			String authIp = PropertyUtil.getStrProperty("webServiceIp");
			if(authIp == null||"".equals(ip)){
				successFlag = false;
				throw new Exception();
			}
			if (authIp == null) {
				System.out.println("\u914d\u7f6e\u4fe1\u606f\u9519\u8bef");

				logInfo += "\u7531\u4e8e\u914d\u7f6e\u4fe1\u606f\u9519\u8bef,webService\u94fe\u63a5\u5931\u8d25\u3002";
				successFlag = false;
				throw new Exception();
			}

			// 如果authIp为"",IP地址不限定，无需身份验证
			if ("".equals(authIp)) {
				
				logInfo += "IP\u5730\u5740\u4e0d\u9650\u5b9a\uff0c\u65e0\u9700\u8eab\u4efd\u9a8c\u8bc1,webService\u94fe\u63a5\u6210\u529f\u3002";
				successFlag = true;
				
				System.out.println("IP\u5730\u5740\u4e0d\u9650\u5b9a\uff0c\u65e0\u9700\u8eab\u4efd\u9a8c\u8bc1");
			}
			// authIp包括";"则视为有多个限定列表
			else if (authIp.indexOf(";") != -1) {
				// 如果不包括，则视为限定IP地址不合法（按完整条目匹配）
				if ((";" + authIp + ";").indexOf(";" + ip + ";") < 0) {
					// Reached when the address is not a whole entry of the list. Wrapping both
					// sides in ';' prevents partial matches: with webServiceIp "X;Y" the address
					// "X" is found as ";X;", while an address that only starts with X is not
					// found.
					System.out.println("\u975e\u6cd5\u94fe\u63a5IP\u5730\u5740\uff1a" + ip);
					
					logInfo += "\u975e\u6cd5\u94fe\u63a5IP\u5730\u5740,webService\u94fe\u63a5\u5931\u8d25\u3002";
					successFlag = false;
					throw new Exception();
				}
				
				// IP地址在限定列表中，验证通过
				logInfo += "\u8eab\u4efd\u9a8c\u8bc1\u901a\u8fc7,webService\u94fe\u63a5\u6210\u529f\u3002";
				successFlag = true;
				System.out.println("\u8eab\u4efd\u9a8c\u8bc1\u901a\u8fc7\uff0c\u94fe\u63a5IP\u5730\u5740\uff1a" + ip);
			}
			// authIp配置为指定的IP地址
			else if (authIp.equals(ip)) {
				
				// IP地址与配置一致，验证通过
				logInfo += "\u8eab\u4efd\u9a8c\u8bc1\u901a\u8fc7,webService\u94fe\u63a5\u6210\u529f\u3002";
				// Without ';' the value names one address, and only an exact string match passes;
				// with "X", the address "X" passes and "X1" falls through to the rejecting branch.
				successFlag = true;
				System.out.println("\u8eab\u4efd\u9a8c\u8bc1\u901a\u8fc7\uff0c\u94fe\u63a5IP\u5730\u5740\uff1a" + ip);
			}
			// 其它情况,抛出异常，验证不通过
			else {
				System.out.println("\u975e\u6cd5\u94fe\u63a5IP\u5730\u5740\uff1a" + ip);
				
				logInfo += "\u975e\u6cd5\u94fe\u63a5IP\u5730\u5740,webService\u94fe\u63a5\u5931\u8d25\u3002";
				successFlag = false;
				throw new Exception();
			}

			// 对webService链接记录LOG
			LogHelper.log("PLATFORM", "webService\u94fe\u63a5", (successFlag ? 0 : 1),
					3, "webService\u94fe\u63a5", "webService\u94fe\u63a5",
					logInfo, userInfo, request);

		} catch (Exception ex) {

			// 对webService链接记录LOG
			LogHelper.log("PLATFORM", "webService\u94fe\u63a5", (successFlag ? 0 : 1),
					3, "webService\u94fe\u63a5", "webService\u94fe\u63a5",
					logInfo, userInfo, request);

			// 非法用户抛出异常
			throw new XFireFault("\u975e\u6cd5\u7684webService\u94fe\u63a5", XFireFault.SENDER);
		}

	}

}
