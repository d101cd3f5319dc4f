<#include "common.ftl">
<@page title="注销用户">
<p>单位：${f(action, "teamId")?html}　用户：<span id="userIds">${f(action, "userIds")?html}</span>　结果代码：<span id="result">${f(action, "result")}</span></p>
<p><a href="userInfoList.action?teamId=${f(action, "teamId")?url}">返回用户列表</a> | <a href="checkUserInfoList.action?teamId=${f(action, "teamId")?url}">待审核用户</a></p>
</@page>
