<#include "common.ftl">
<@page title="用户角色">
<p>用户：${f(action, "userId")?html}　管理权限：${f(action, "mangRight")}　可修改：<span id="changeble">${f(action, "changeble")}</span></p>
<#-- powerMap: {appId -> app name} -> {role group -> roles, padded to rows of 4} -->
<#list ognl.findValue("powerMap.entrySet()", action) as app>
<h3 class="app">${f(app, "key.values().iterator().next()")?html}（${f(app, "key.keySet().iterator().next()")?html}）</h3>
<table border="1">
<#list ognl.findValue("value.entrySet()", app) as grp>
<tr><th colspan="4" class="group">${f(grp, "key")?html}</th></tr>
<#list grp.value as r>
<#if r_index % 4 == 0><tr></#if><td class="role">${f(r, "roleName")?html}</td><#if r_index % 4 == 3 || !r_has_next></tr></#if>
</#list>
</#list>
</table>
</#list>
</@page>
