<#include "common.ftl">
<@page title="账号检查">
<p>账号 ${f(action, "user.account")?html} 已被使用：<span id="repeat">${f(action, "repeat")?html}</span></p>
</@page>
