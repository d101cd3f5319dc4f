<#include "common.ftl">
<@page title="审核结果">
<p>类型：<span id="type">${f(action, "type")?html}</span>　结果：<span id="result">${f(action, "result")?html}</span>
　对象：<span id="objId">${f(action, "objId")?html}</span>　应用：${f(action, "appId")?html}</p>
<p><a href="checkUserInfoList.action?teamId=${f(Session.currentPerson, "teamId")?url}">返回待审核用户</a></p>
</@page>
