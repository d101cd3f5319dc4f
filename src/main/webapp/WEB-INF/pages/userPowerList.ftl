<#include "common.ftl">
<@page title="用户角色">
<p>用户：${f(action, "userId")?html}　管理权限：${f(action, "mangRight")}　可修改：<span id="changeble">${f(action, "changeble")}</span></p>
<#-- powerMap: {appId -> app name} -> {role group -> roles, padded to rows of 4} -->
<#list ognl.findValue("powerMap.entrySet()", action) as app>
<h3 class="app">${app.key?values?first?html}（${app.key?keys?first?html}）</h3>
<table border="1">
<#list app.value?keys as g>
<tr><th colspan="4" class="group">${g?html}</th></tr>
<#list app.value[g] as r>
<#if r_index % 4 == 0><tr></#if><td class="role">${f(r, "roleName")?html}</td><#if r_index % 4 == 3 || !r_has_next></tr></#if>
</#list>
</#list>
</table>
</#list>
</@page>
