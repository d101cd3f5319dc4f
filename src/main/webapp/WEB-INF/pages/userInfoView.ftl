<#include "common.ftl">
<#assign u = action.user!>
<@page title="用户信息">
<table border="1" id="user">
<tr><td>用户ID</td><td>${f(u, "userId")?html}</td></tr>
<tr><td>账号</td><td>${f(u, "account")?html}</td></tr>
<tr><td>姓名</td><td>${f(u, "name")?html}</td></tr>
<tr><td>性别</td><td>${f(u, "sex")?html}</td></tr>
<tr><td>单位</td><td>${f(u, "teamId")?html} ${f(u, "userTeamName")?html}</td></tr>
<tr><td>状态</td><td>${f(u, "stateCn")?html}</td></tr>
<tr><td>行政级别</td><td><select name="user.nRank">
<#list administrationLevelList as c><option value="${f(c, "stAppName")?html}"<#if f(c, "stAppName") == f(action, "currentRank")> selected</#if>>${f(c, "stName")?html}</option></#list>
</select></td></tr>
<tr><td>领导职务</td><td><select name="user.nDutyLevel">
<#list dutyLevelList as c><option value="${f(c, "stAppName")?html}"<#if f(c, "stAppName") == f(action, "currentDutyLevel")> selected</#if>>${f(c, "stName")?html}</option></#list>
</select></td></tr>
<tr><td>邮件</td><td>${f(u, "email")?html}</td></tr>
<tr><td>电话</td><td>${f(u, "phone")?html}</td></tr>
<tr><td>最后登录</td><td>${f(u, "dLastLogin")} ${f(u, "ip")?html}</td></tr>
</table>
<p>当前级别 ${f(action, "currentRank")?html}，当前职务 ${f(action, "currentDutyLevel")?html}，管理权限 ${f(action, "mangRight")}，可修改 ${f(action, "changeble")}</p>
<p><a href="userPowerList.action?userId=${f(u, "userId")?url}">角色</a></p>
</@page>
