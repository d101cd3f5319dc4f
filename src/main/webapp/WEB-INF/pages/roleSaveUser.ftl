<#include "common.ftl">
<@page title="角色用户设置">
<p>应用：${f(action, "appId")?html}　角色：<span id="roleId">${f(action, "roleId")?html}</span>　用户：<span id="selUser">${f(action, "selUser")?html}</span>　已保存。</p>
<form action="roleSaveUser.action" method="post">
<input type="hidden" name="appId" value="${f(action, "appId")?html}">
<input type="hidden" name="roleId" value="${f(action, "roleId")?html}">
用户ID（逗号分隔，空为清空） <input type="text" name="selUser" value="${f(action, "selUser")?html}">
<input type="submit" value="保存">
</form>
</@page>
