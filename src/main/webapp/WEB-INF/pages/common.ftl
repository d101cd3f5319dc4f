<#-- shared helpers of the pages: f(obj, "expr") reads a value (public field or property, OGNL) as text -->
<#function f o expr>
	<#local v = ognl.findValue(expr, o)!"">
	<#if v?is_date><#return v?string("yyyy-MM-dd HH:mm:ss")></#if>
	<#if v?is_boolean><#return v?string("true", "false")></#if>
	<#if v?is_number><#return v?c></#if>
	<#if v?is_string><#return v></#if>
	<#return "">
</#function>
<#-- page frame: title, link to the start page and logout -->
<#macro page title>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>${title?html}</title></head>
<body>
<p><a href="main.action">首页</a> | <a href="logout.action">退出</a></p>
<h2>${title?html}</h2>
<#nested>
</body>
</html>
</#macro>
<#-- paging bar of a PageSplitAction: url is the action with its other parameters (ending in ? or &amp;) -->
<#macro pager url>
<p>共 ${f(action, "totalCount")} 条，第 ${f(action, "pageNo")}/${f(action, "pageCount")} 页
<#if action.hasPrevious><a href="${url}pageNo=${action.pageNo - 1}&amp;pageSize=${f(action, "pageSize")}">上一页</a></#if>
<#if action.hasNext><a href="${url}pageNo=${action.pageNo + 1}&amp;pageSize=${f(action, "pageSize")}">下一页</a></#if>
</p>
</#macro>
