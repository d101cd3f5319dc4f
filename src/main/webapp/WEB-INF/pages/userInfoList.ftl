<#include "common.ftl">
<#assign tid = f(action, "teamId")>
<@page title="单位用户列表">
<p>单位：${tid?html} ${f(action, "teamAbbrName")?html}　管理权限：<span id="mangRight">${f(action, "mangRight")}</span>　分页：${f(action, "pagination")}</p>
<table border="1" id="userInfoList">
<tr><th>用户ID</th><th>账号</th><th>姓名</th><th>状态</th><th>操作</th></tr>
<#list userInfoList as u>
<tr><td>${f(u, "userId")?html}</td><td>${f(u, "account")?html}</td><td>${f(u, "name")?html}</td><td>${f(u, "stateCn")?html}</td>
<td><a href="userInfoView.action?userId=${f(u, "userId")?url}">查看</a>
<a href="userPowerList.action?userId=${f(u, "userId")?url}">角色</a>
<#if action.mangRight><a href="userDel.action?teamId=${tid?url}&amp;userIds=${f(u, "userId")?url}">注销</a></#if></td></tr>
</#list>
</table>
<#if action.pagination><@pager url="userInfoList.action?teamId=${tid?url}&amp;"/></#if>
<form action="userInfoList.action" method="get">
<input type="hidden" name="teamId" value="${tid?html}">
每页 <input type="text" name="pageSize" size="3" value="${f(action, "pageSize")}">
第 <input type="text" name="pageNo" size="3" value="${f(action, "pageNo")}"> 页
<select name="pagination"><option value="true">分页</option><option value="false">不分页</option></select>
<input type="submit" value="显示">
</form>
<#if action.mangRight>
<h3>注销用户</h3>
<form action="userDel.action" method="post">
<input type="hidden" name="teamId" value="${tid?html}">
用户ID（分号分隔） <input type="text" name="userIds"> <input type="submit" value="注销">
</form>
</#if>
</@page>
