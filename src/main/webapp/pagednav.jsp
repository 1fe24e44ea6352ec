<%-- pagednav.jsp: the page navigation of a paged report (style 20), in the frame that report.jsp
     puts above it: links to report.jsp at the first, previous, next and last page of the report's
     totals (navid, kept by Totals) --%>
<%@ page import="net.talnero.RRSupport.Totals, net.talnero.RRSupport.ReportTotals, net.talnero.RRSupport.avParse" %>
<%
ReportTotals rt = null;
try { rt = Totals.getTotals(Integer.parseInt(request.getParameter("navid"))); } catch (Exception e) {}
if (rt != null) { %>
<a href="<%= avParse.encHtml(rt.getFirstNav()) %>" target="_parent">First</a>
<a href="<%= avParse.encHtml(rt.getPrevNav()) %>" target="_parent">Previous</a>
Page <%= rt.getCurrentPage() %> of <%= rt.getPageCount() %>
<a href="<%= avParse.encHtml(rt.getNextNav()) %>" target="_parent">Next</a>
<a href="<%= avParse.encHtml(rt.getLastNav()) %>" target="_parent">Last</a>
<% } %>
