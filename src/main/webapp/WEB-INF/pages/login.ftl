<#include "common.ftl">
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>统一用户平台 登录</title></head>
<body>
<h2>统一用户平台 登录</h2>
<#if errMsg?? && errMsg != ""><p class="errMsg" style="color:red">${errMsg}</p></#if>
<#if friMsg?? && friMsg != ""><p class="friMsg">${friMsg?html}</p></#if>
<form action="login.action" method="post">
<table>
<tr><td>账号</td><td><input type="text" name="user.account" value="${(Parameters["user.account"]!"")?html}"></td></tr>
<tr><td>密码</td><td><input type="password" name="user.password"></td></tr>
<tr><td></td><td><input type="submit" value="登录"></td></tr>
</table>
</form>
</body>
</html>
