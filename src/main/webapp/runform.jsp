<%-- runform.jsp: runs the report (rptid) again with new inputs, one per filter of the report (whereinf) --%>
<%@ page import="net.talnero.RRSupport.tagResults, net.talnero.RRSupport.avParse" %>
<%
String rptid = request.getParameter("rptid");
if (rptid != null && rptid.matches("\\d+")) {
	tagResults w = new tagResults(application.getRealPath("/"), (String) session.getAttribute("datasrc"),
		"SELECT wi.whereid, fi.flddesc, wi.condition FROM whereinf wi, rptflds fi"
		+ " WHERE fi.rptid = " + rptid + " AND fi.rptfldid = wi.rptfldid ORDER BY wi.seq, wi.whereid", Integer.MAX_VALUE);
%>
<form name="runform" action="report.jsp" method="get">
<input type="hidden" name="rptid" value="<%= rptid %>"><input type="hidden" name="flag" value="runreport">
<% for (int i = 0; i < w.RecordCount; i++) { %>
<%= avParse.encHtml(w.getList(2).getELementAt(i)) %> <%= avParse.encHtml(w.getList(3).getELementAt(i)) %>
<input type="text" name="INPUT<%= w.getList(1).getELementAt(i) %>"><br>
<% } %>
<input type="submit" value="Run">
</form>
<% } %>
