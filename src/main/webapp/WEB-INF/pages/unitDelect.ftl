<#include "common.ftl">
<#assign err = f(action, "errMsg")>
<@page title="删除单位">
<#if err != ""><p id="errMsg" style="color:red">${err?replace("\\n", " ")?html}</p>
<#else><p>单位 <span id="delTeamId">${f(action, "delTeamId")?html}</span> 已删除。</p></#if>
</@page>
