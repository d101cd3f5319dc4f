<#include "common.ftl">
<#assign err = f(action, "errMsg")>
<@page title="保存单位">
<#if err != ""><p id="errMsg" style="color:red">${err?replace("\\n", " ")?html}</p>
<#else><p>单位 <span id="teamId">${f(action, "teamInfo.teamId")?html}</span>（${f(action, "teamInfo.teamName")?html}）已保存，上级单位：${f(action, "PTeamId")?html}，顶级标记：${f(action, "isTop")?html}</p></#if>
<p><a href="userQuery.action?teamId=${f(action, "teamInfo.teamId")?url}&amp;user.account=&amp;user.name=&amp;user.sex=">打开该单位</a>
<#if f(action, "PTeamId") != ""> | <a href="userQuery.action?teamId=${f(action, "PTeamId")?url}&amp;user.account=&amp;user.name=&amp;user.sex=">打开上级单位</a></#if></p>
</@page>
