<#include "common.ftl">
<#if !(Session.currentPerson)??>
<html><body><p>未登录。<a href="login.action">登录</a></p></body></html>
<#else>
<#assign me = Session.currentPerson>
<#assign myTeam = f(me, "teamId")>
<@page title="统一用户平台">
<#if (action.passwordWarnFlag)!false && (action.validationDate)!false>
<p id="passwordWarn">您的密码已使用 ${action.separatePasswordWarnTime?c} 天，请及时修改。</p>
</#if>
<p>当前用户：${f(me, "name")?html}（${f(me, "account")?html}），单位 ${myTeam?html}</p>
<ul>
<li><a href="userInfoList.action?teamId=${myTeam?url}">本单位用户列表</a></li>
<li><a href="userQuery.action?teamId=${myTeam?url}&amp;user.account=&amp;user.name=&amp;user.sex=">单位管理与用户查询</a></li>
<li><a href="checkUserInfoList.action?teamId=${myTeam?url}">审核：待审核用户</a></li>
<li><a href="appConfigList.action?appId=PLATFORM">应用配置（PLATFORM）</a></li>
<li><a href="userInfoView.action?userId=${f(me, "userId")?url}">我的信息</a> |
	<a href="userPowerList.action?userId=${f(me, "userId")?url}">我的角色</a></li>
</ul>

<h3>打开单位</h3>
<form action="userQuery.action" method="get">
单位ID <input type="text" name="teamId" value="${myTeam?html}">
<input type="hidden" name="user.account" value=""><input type="hidden" name="user.name" value=""><input type="hidden" name="user.sex" value="">
<input type="submit" value="打开">
</form>

<h3>账号是否已被使用</h3>
<form action="userRepeatCheck.action" method="get">
账号 <input type="text" name="user.account"> <input type="submit" value="检查">
</form>

<h3>角色用户设置</h3>
<form action="roleSaveUser.action" method="post">
应用 <input type="text" name="appId" value="PLATFORM">
角色ID <input type="text" name="roleId">
用户ID（逗号分隔，空为清空） <input type="text" name="selUser">
<input type="submit" value="保存">
</form>

<h3>审核角色</h3>
<form action="checkResult.action" method="post">
<input type="hidden" name="type" value="CHECK_ROLE">
应用 <input type="text" name="appId" value="PLATFORM">
角色ID <input type="text" name="objId">
<select name="result"><option value="RESULT_AGREE">同意</option><option value="RESULT_DENY">不同意</option></select>
<input type="submit" value="提交">
</form>
</@page>
</#if>
