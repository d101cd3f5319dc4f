<#include "common.ftl">
<#assign tid = f(action, "teamId")>
<#assign t = action.teamInfo!>
<#assign ranks = ognl.findValue("new zentefen.platform.OrgQHelper().getAllLevelsCodeItem(-1)", action)![]>
<#assign duties = ognl.findValue("new zentefen.platform.OrgQHelper().getAllDutyLevels()", action)![]>
<#assign teamFields = ["teamName", "teamAbbrName", "teamGroup", "teamLevel", "nTeamOrder", "teamTitle", "description", "isEntity", "teamPhone", "teamAddress", "teamFax", "teamLiaison", "liaisonMobile"]>
<@page title="单位：${f(t, 'teamName')}">
<h3>用户查询</h3>
<form action="userQuery.action" method="get">
<input type="hidden" name="teamId" value="${tid?html}">
账号 <input type="text" name="user.account" value="${f(action, "user.account")?html}">
姓名 <input type="text" name="user.name" value="${f(action, "user.name")?html}">
性别 <input type="text" name="user.sex" size="4" value="${f(action, "user.sex")?html}">
<label><input type="checkbox" name="hasSubUnit" value="T"<#if f(action, "hasSubUnit") == "T"> checked</#if>>含下级单位</label><br>
行政级别 <select name="user.nRank" multiple size="4"><#list ranks as c><option value="${f(c, "stAppName")?html}">${f(c, "stName")?html}</option></#list></select>
领导职务 <select name="user.nDutyLevel" multiple size="4"><#list duties as c><option value="${f(c, "stAppName")?html}">${f(c, "stName")?html}</option></#list></select>
每页 <input type="text" name="pageSize" size="3" value="${f(action, "pageSize")}">
<input type="submit" value="查询">
</form>
<table border="1" id="userInfoList">
<tr><th>用户ID</th><th>账号</th><th>姓名</th><th>性别</th><th>单位</th><th>状态</th><th>可管理</th><th>操作</th></tr>
<#list userInfoList as u>
<#assign m = mangRightList[u_index]!"false">
<tr><td>${f(u, "userId")?html}</td><td>${f(u, "account")?html}</td><td>${f(u, "name")?html}</td><td>${f(u, "sex")?html}</td>
<td>${f(u, "teamId")?html}</td><td>${f(u, "stateCn")?html}</td><td class="mangRight">${m}</td>
<td><a href="userInfoView.action?userId=${f(u, "userId")?url}">查看</a> <a href="userPowerList.action?userId=${f(u, "userId")?url}">角色</a>
<#if m == "true"><a href="userDel.action?teamId=${f(u, "teamId")?url}&amp;userIds=${f(u, "userId")?url}">注销</a></#if></td></tr>
</#list>
</table>
<@pager url="userQuery.action?teamId=${tid?url}&amp;hasSubUnit=${f(action, 'hasSubUnit')?url}&amp;user.account=${f(action, 'user.account')?url}&amp;user.name=${f(action, 'user.name')?url}&amp;user.sex=${f(action, 'user.sex')?url}&amp;"/>
<p><a href="userInfoList.action?teamId=${tid?url}">本单位用户列表</a></p>

<h3>修改本单位</h3>
<form action="unitSave.action" method="post">
<input type="hidden" name="teamInfo.teamId" value="${tid?html}">
<#list teamFields as n>${n} <input type="text" name="teamInfo.${n}" value="${f(t, n)?html}"><br></#list>
<input type="submit" value="保存">
</form>

<h3>新增下级单位</h3>
<form action="unitSave.action" method="post">
<input type="hidden" name="pTeamId" value="${tid?html}">
<#list teamFields as n><#if n != "nTeamOrder">${n} <input type="text" name="teamInfo.${n}"><br></#if></#list>
<label><input type="checkbox" name="isTop" value="0" checked>非顶级单位</label>
<input type="submit" value="新增">
</form>

<h3>删除本单位</h3>
<form action="unitDelect.action" method="post">
<input type="hidden" name="delTeamId" value="${tid?html}">
<input type="submit" value="删除单位 ${tid?html}">
</form>
</@page>
