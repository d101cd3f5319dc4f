<#include "common.ftl">
<#assign aid = f(action, "appId")>
<@page title="应用配置：${f(action, 'appInfo.app_name')}">
<p>应用：${aid?html}（${f(action, "appInfo.app_name")?html}）</p>
<table border="1" id="appConfigList">
<tr><th>配置项</th><th>值</th><th>操作</th></tr>
<#list appConfigList![] as c>
<tr><td>${f(c, "str_m_name")?html}</td><td>${f(c, "str_m_value")?html}</td>
<td><a href="appConfigList.action?appId=${aid?url}&amp;configName=${f(c, "str_m_name")?url}&amp;pageNo=${f(action, "pageNo")}&amp;pageSize=${f(action, "pageSize")}">修改</a>
<a href="appConfigOp.action?appId=${aid?url}&amp;opType=del&amp;delConfigName=${f(c, "str_m_name")?url}">删除</a></td></tr>
</#list>
</table>
<@pager url="appConfigList.action?appId=${aid?url}&amp;"/>
<h3><#if f(action, "configName") == "">新增配置项<#else>修改配置项</#if></h3>
<form action="appConfigOp.action" method="post">
<input type="hidden" name="appId" value="${aid?html}">
<input type="hidden" name="opType" value="save">
名称 <input type="text" name="configInfo.str_m_name" value="${f(action, "configInfo.str_m_name")?html}">
值 <input type="text" name="configInfo.str_m_value" value="${f(action, "configInfo.str_m_value")?html}">
<input type="submit" value="保存">
</form>
</@page>
