<%-- reportoption.jsp: choose the session's data source (datasrc), the metadata database the
     designer pages and report.jsp work on: one of the connection files WEB-INF/<name>.prop --%>
<%@ page import="net.talnero.RRSupport.avPropEditor" %>
<html><head><title>Data Source</title></head><body>
<jsp:include page="reporttitle.jsp"/>
<%
String chosen = request.getParameter("datasrc");
StringBuffer options = new StringBuffer();
for (String f : avPropEditor.getPropNamesFromPath(application.getRealPath("/"))) {
	String name = f.substring(0, f.length() - ".prop".length());
	if (name.equals(chosen)) session.setAttribute("datasrc", name);
	options.append("<option value=\"" + name + "\">" + name + "</option>");
}
if (session.getAttribute("datasrc") != null) { %>
<p>Data source: <b><%= session.getAttribute("datasrc") %></b>. <a href="tablelist.jsp">Tables</a>
<% } %>
<form action="reportoption.jsp" method="get">
<p>Choose the data source: <select name="datasrc"><%= options %></select> <input type="submit" value="OK">
</form>
</body></html>
