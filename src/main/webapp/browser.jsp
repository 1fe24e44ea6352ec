<%-- browser.jsp: the heading of a report opened from a link (drill-down) when it fails to start --%>
<jsp:include page="reporttitle.jsp"/>
<p><a href="javascript:history.back();">Back</a></p>
