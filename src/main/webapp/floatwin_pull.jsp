<%-- floatwin_pull.jsp: the tab bar above a report: the designer and the current tab (CurrentTab) --%>
<%@ page import="net.talnero.RRSupport.avParse" %>
<table border="0" cellspacing="0" cellpadding="3"><tr>
<td><a href="tablelist.jsp">Design</a></td>
<td bgcolor="#D5D5FF"><b><%= avParse.encHtml(request.getParameter("CurrentTab")) %></b></td>
</tr></table>
