<%-- reporttitle.jsp: the RunReports title bar that every designer page and report.jsp include --%>
<table width="100%" border="0" cellspacing="0" cellpadding="3"><tr><td bgcolor="#D5D5FF"><font face="Verdana" size="4"><b>RunReports</b></font></td></tr></table>
