<#include "common.ftl">
<#assign tid = f(action, "teamId")>
<@page title="待审核用户">
<p>管理权限：${f(action, "mangRight")}　分页：${f(action, "pagination")}</p>
<table border="1" id="userInfoList">
<tr><th>用户ID</th><th>账号</th><th>姓名</th><th>状态</th><th>审核</th></tr>
<#list userInfoList as u>
<#assign type = (f(u, "state") == "3")?string("DEL_USER", "CHECK_USER")>
<#assign q = "checkResult.action?type=" + type + "&amp;objId=" + f(u, "userId")?url>
<tr><td>${f(u, "userId")?html}</td><td>${f(u, "account")?html}</td><td>${f(u, "name")?html}</td><td>${f(u, "stateCn")?html}（${f(u, "state")?html}）</td>
<td>${type} <a href="${q}&amp;result=RESULT_AGREE">同意</a> <a href="${q}&amp;result=RESULT_DENY">不同意</a></td></tr>
</#list>
</table>
<#if action.pagination><@pager url="checkUserInfoList.action?teamId=${tid?url}&amp;"/></#if>
</@page>
