<%-- groupseclist.jsp: the security groups of a designer object (objtype, objid), in bars of the
     colours firstbar and nextbar. rptdb keeps no security groups, so no group restricts it. --%>
<%@ page import="net.talnero.RRSupport.avParse" %>
<table width="100%" border="0" cellspacing="0" cellpadding="3">
<tr bgcolor="<%= avParse.encHtml(request.getParameter("firstbar")) %>"><td><b>Group security</b></td></tr>
<tr bgcolor="<%= avParse.encHtml(request.getParameter("nextbar")) %>"><td>No group restricts this object.</td></tr>
</table>
