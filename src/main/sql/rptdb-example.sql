-- The README's example in rptdb: the data source hr, its tables emp and dept,
-- a stored query, a list box and a report on emp.
INSERT INTO odbcinfo VALUES (1, 'hr', 'PostgreSQL');

INSERT INTO dbtables VALUES (1, 1, 'emp', NULL, NULL, 'public'), (2, 1, 'dept', NULL, NULL, 'public'),
    (3, 1, 'salaries', 'Query', 1, NULL);
INSERT INTO dbfields VALUES (1, 1, 'name', NULL), (2, 1, 'dept', NULL), (3, 1, 'salary', NULL),
    (4, 2, 'dept', NULL), (5, 2, 'manager', NULL);

INSERT INTO tblinfo VALUES (1, 1, 'Employees', 'Staff and their salaries', NULL),
    (2, 2, 'Departments', 'Departments and their managers', NULL),
    (3, 3, 'Salary totals', 'The stored query, as a table', NULL);
-- fldid, tblid, dbfid, seq, flddesc, notes, isdbfld, formulatext, format, dispformat, text1
INSERT INTO fldinfo VALUES (1, 1, 1, 1, 'Name', 'Employee name', 0, NULL, 'Text', NULL, NULL),
    (2, 1, 2, 2, 'Department', 'Department code', 0, NULL, 'Text', NULL, NULL),
    (3, 1, 3, 3, 'Salary', 'Monthly salary', 0, NULL, 'INT', NULL, NULL),
    (4, 2, 4, 1, 'Department', 'Department code', 0, NULL, 'Text', NULL, NULL),
    (5, 2, 5, 2, 'Manager', 'Head of the department', 0, NULL, 'Text', NULL, NULL);

INSERT INTO dbquery VALUES (1, 'Salaries by department',
    'SELECT dept, sum(salary) AS total FROM emp WHERE <@=where-clause=@> GROUP BY dept <@=order-clause=@>',
    'Total salary of each department', 1);

INSERT INTO listbox VALUES (1, 'Departments', 'SELECT dept FROM dept ORDER BY dept', 'dept', 'dept',
    'The departments, for a filter on department', 1);

-- report 1: employees with a filter on department (whereid 5), sorted by department with totals,
-- and a computed bonus column
INSERT INTO rpttbl (rptid, tblid, rptname, rptdesc, rptstyle, rptcolor, hdrcolor, unidisplay, summary,
    displaytableingraph, urloptions, preambletext, postambletext, text1, text2, num1)
    VALUES (1, 1, 'Employee salaries', 'Salaries by department', 0, 'datFld,datFld1,datFld2', 'hdrFld',
    0, 0, 0, '', '', '', '', '', 1);
-- rptfldid, rptid, fldid, seq, flddesc, totals, coldisplay, text1, func, btext, atext, colwidth,
-- colwidthunit, formulatext, coltype, formuladatatype, xtabtype, rangestart, rangeend, rangestep,
-- crosstabvalues, listvalues, listtitle, rangedatetype
INSERT INTO rptflds VALUES
    (1, 1, 1, 1, 'Name', 0, 1, '', '', '', '', 0, '', '', 'COLUMN', '', 0, '', '', '', 0, '', '', ''),
    (2, 1, 2, 2, 'Department', 0, 1, '', '', '', '', 0, '', '', 'COLUMN', '', 0, '', '', '', 0, '', '', ''),
    (3, 1, 3, 3, 'Salary', 1, 1, '%7.0f', 'SUM', '', '', 0, '', '', 'COLUMN', '', 0, '', '', '', 0, '', '', ''),
    (4, 1, 0, 4, 'Bonus', 1, 1, '%7.0f', 'SUM', '', '', 0, '', '<@=__F3=@>*2', 'MATHFORMULA', 'INT', 0, '', '', '', 0, '', '', '');
INSERT INTO whereinf VALUES (5, 2, 1, '=', 'INPUT', '', 'AND', 1);
INSERT INTO sortinfo VALUES (1, 2, 1, 'ASC', 1, 'datFld', 'Total of <@=count=@> employees', 1, '', 0);

-- report 2: the drill-down destination: employees, a filter on department (whereid 11), a page (and
-- group) break at each department; report 3: the departments, each a link to report 2 for that department,
-- its fields in cross-tab order (xtabtype) Manager, Department
INSERT INTO rpttbl (rptid, tblid, rptname, rptdesc, rptstyle, rptcolor, hdrcolor, unidisplay, summary,
    displaytableingraph, urloptions, preambletext, postambletext, text1, text2, num1)
    VALUES (2, 1, 'Employees of a department', 'Drill-down destination', 0, 'datFld,datFld1,datFld2', 'hdrFld',
    0, 0, 0, '', '', '', '', 'Page total', 0),
    (3, 2, 'Departments', 'Drill-down source', 0, 'datFld,datFld1,datFld2', 'hdrFld',
    0, 0, 0, '', '', '', '', '', 0);
INSERT INTO rptflds VALUES
    (11, 2, 1, 1, 'Name', 0, 1, '', '', '', '', 0, '', '', 'COLUMN', '', 0, '', '', '', 0, '', '', ''),
    (12, 2, 2, 2, 'Department', 0, 1, '', '', '', '', 0, '', '', 'COLUMN', '', 0, '', '', '', 0, '', '', ''),
    (13, 2, 3, 3, 'Salary', 1, 1, '%7.0f', 'SUM', '', '', 0, '', '', 'COLUMN', '', 0, '', '', '', 0, '', '', ''),
    (14, 3, 4, 1, 'Department', 0, 1, '', '', '', '', 0, '', '', 'COLUMN', '', 2, '', '', '', 0, '', '', ''),
    (15, 3, 5, 2, 'Manager', 0, 1, '', '', '', '', 0, '', '', 'COLUMN', '', 1, '', '', '', 0, '', '', '');
INSERT INTO whereinf VALUES (11, 12, 1, '=', 'INPUT', '', 'AND', 1);
INSERT INTO sortinfo VALUES (11, 12, 1, 'ASC', 1, 'datFld', 'Total of <@=count=@> employees', 1, '', 1);
INSERT INTO drillmas VALUES (1, 3, 2, 'Employees', 0);
INSERT INTO drilldet VALUES (1, 14, 11);

-- report 10: report 1's table and columns with charts by department: bar and pie of the salary,
-- grouped bars of the salary and the count of employees (PRINTGRAPHS=1 or YN<graphid>=1 shows
-- them; PRINTREPORTYN=1 shows the rows too)
INSERT INTO rpttbl (rptid, tblid, rptname, rptdesc, rptstyle, rptcolor, hdrcolor, unidisplay, summary,
    displaytableingraph, urloptions, preambletext, postambletext, text1, text2, num1)
    VALUES (10, 1, 'Employee salaries chart', 'Salaries by department, with charts', 0, 'datFld,datFld1,datFld2',
    'hdrFld', 0, 0, 0, '', '', '', '', '', 1);
INSERT INTO rptflds VALUES
    (100, 10, 1, 1, 'Name', 0, 1, '', '', '', '', 0, '', '', 'COLUMN', '', 0, '', '', '', 0, '', '', ''),
    (101, 10, 2, 2, 'Department', 0, 1, '', '', '', '', 0, '', '', 'COLUMN', '', 0, '', '', '', 0, '', '', ''),
    (102, 10, 3, 3, 'Salary', 1, 1, '%7.0f', 'SUM', '', '', 0, '', '', 'COLUMN', '', 0, '', '', '', 0, '', '', ''),
    (103, 10, 0, 4, 'Bonus', 1, 1, '%7.0f', 'SUM', '', '', 0, '', '<@=__F102=@>*2', 'MATHFORMULA', 'INT', 0, '', '', '', 0, '', '', '');
INSERT INTO sortinfo VALUES (100, 101, 1, 'ASC', 1, 'datFld', 'Total of <@=count=@> employees', 1, '', 0);
-- graphid, rptid, graphtitle, valuerptfldid, namerptfldid, sumvaluefld, sortfldid, graphtype, graphorient,
-- showlegend, backgroundcolor, pieheight, piewidth, graphsize (width), blocksize (height), num1 (function: 1 SUM),
-- num2, text1, num3, num4 (2nd and 3rd value field and function)
INSERT INTO graphinf VALUES
    (1, 10, 'Salary by department', 102, 101, 0, 0, 'BarGraph', 'Vert', 1, '', 300, 400, 400, 300, 1, 0, '', 0, 0),
    (2, 10, 'Salary share by department', 102, 101, 0, 0, 'Piechart', '', 1, '', 300, 400, 400, 300, 1, 0, '', 0, 0),
    (3, 10, 'Salary and employees by department', 102, 101, 0, 0, 'GroupBar', '', 1, '', 300, 400, 400, 300, 1, -1, '', 0, 0);
