-- rptdb: the report writer's metadata database (report definitions), PostgreSQL.
-- Only the tables and columns the code reads or writes. Identifiers are lower case:
-- the code spells them in many ways and tagResults.Field(name) ignores case.
-- Ids are plain integers: the pages make new ids as max(id)+1.

-- ----------------------------------------------------------------------
-- Data sources: one row per data database. datasrc names WEB-INF/<datasrc>.prop
-- ----------------------------------------------------------------------
CREATE TABLE odbcinfo (
    odbcid      integer PRIMARY KEY,
    datasrc     varchar,            -- base name of WEB-INF/<datasrc>.prop used to run the report SQL
    odbcname    varchar             -- DB type text, e.g. 'Microsoft Access', 'SQL Server', 'derby' (avReport.buildQueryDelims)
);

-- Stored queries (tables of type 'Query')
CREATE TABLE dbquery (
    dbqid       integer PRIMARY KEY,
    qryname     varchar,
    sqlquery    text,               -- SQL run against the data source; may contain the variables <@=where-clause=@> and <@=order-clause=@>
    comments    text,
    odbcid      integer             -- -> odbcinfo.odbcid
);

-- Imported data-source tables/views (or a stored query when tbltype='Query')
CREATE TABLE dbtables (
    dbtid       integer PRIMARY KEY,
    odbcid      integer,            -- -> odbcinfo.odbcid
    tblname     varchar,            -- table name in the data source
    tbltype     varchar,            -- 'Query' or other/NULL (plain table)
    dbqid       integer,            -- -> dbquery.dbqid when tbltype='Query'
    text1       varchar             -- schema name put before tblname ("schemaname")
);

-- Imported data-source columns
CREATE TABLE dbfields (
    dbfid       integer PRIMARY KEY,
    dbtid       integer,            -- -> dbtables.dbtid
    fldname     varchar,            -- column name in the data source
    text1       varchar             -- column name/expression used when the table is a Query
);

-- Designer "tables" (one per dbtables row used in reports)
CREATE TABLE tblinfo (
    tblid       integer PRIMARY KEY,
    dbtid       integer,            -- -> dbtables.dbtid
    tbldesc     varchar,
    notes       text,
    filtercond  text                -- SQL condition ANDed into the WHERE clause
);

-- Designer fields of a tblinfo table
CREATE TABLE fldinfo (
    fldid       integer PRIMARY KEY,
    tblid       integer,            -- -> tblinfo.tblid
    dbfid       integer,            -- -> dbfields.dbfid
    seq         integer,            -- display order; rewritten by fieldlist_jsp UPDATE
    flddesc     varchar,
    notes       text,
    isdbfld     integer,            -- 0 = data-source column, 1 = SQL formula (formulatext)
    formulatext text,
    format      varchar,            -- field data type: Text, INT, AMOUNT, MONEY, LONG, SMALLINT, DATE ...
    dispformat  varchar,
    text1       varchar             -- rptformula_jsp lists only fields with text1 NULL or ''
);

-- Report definitions
CREATE TABLE rpttbl (
    rptid               integer PRIMARY KEY,
    tblid               integer,    -- -> tblinfo.tblid (base table)
    rptname             varchar,
    rptdesc             varchar,
    rptstyle            integer,    -- report style 0..20 (chooses the parameter .prop file)
    rptcolor            varchar,    -- comma list of line colour/CSS class names
    hdrcolor            varchar,
    unidisplay          integer,    -- 1 = SELECT DISTINCT
    summary             integer,    -- <>0 = summary only
    displaytableingraph integer,
    urloptions          varchar,    -- extra URL query string
    preambletext        text,
    postambletext       text,
    text1               varchar,    -- PDF template name
    text2               text,       -- page-break text (PagedReport page footer)
    num1                integer     -- 1 = columns sortable
);

-- Report columns
CREATE TABLE rptflds (
    rptfldid        integer PRIMARY KEY,
    rptid           integer,        -- -> rpttbl.rptid
    fldid           integer,        -- -> fldinfo.fldid (when coltype is not FORMULA/MATHFORMULA)
    seq             integer,
    flddesc         varchar,        -- column heading
    totals          integer,        -- 1 = print totals
    coldisplay      integer,        -- 1 = shown
    text1           varchar,        -- display format (RptFmt / colFmt)
    func            varchar,        -- SUM AVG MIN MAX COUNT OCOUNT HPCNT VPCNT
    btext           varchar,        -- text before value
    atext           varchar,        -- text after value
    colwidth        integer,
    colwidthunit    varchar,        -- mm, cm, in, other
    formulatext     text,
    coltype         varchar,        -- COLUMN, FORMULA, MATHFORMULA
    formuladatatype varchar,
    xtabtype        integer,
    rangestart      varchar,
    rangeend        varchar,
    rangestep       varchar,
    crosstabvalues  integer,        -- read as int into FieldInfo.RangeType
    listvalues      text,
    listtitle       varchar,
    rangedatetype   varchar
);

-- Filters (WHERE conditions) on report columns
CREATE TABLE whereinf (
    whereid     integer PRIMARY KEY, -- request params INPUT<id>, AND<id>, WHERE<id>
    rptfldid    integer,            -- -> rptflds.rptfldid
    seq         integer,
    condition   varchar,            -- SQL operator: =, IN, NOT IN, BETWEEN, IS NULL ...
    inputtype   varchar,            -- 'VALUE' = fixed value from inputvalue
    inputvalue  varchar,
    andor       varchar,            -- AND / OR
    num1        integer             -- 1 = print the condition in the report header
);

-- Sorts / level breaks
CREATE TABLE sortinfo (
    sortid        integer PRIMARY KEY,
    rptfldid      integer,          -- -> rptflds.rptfldid
    seq           integer,
    ord           varchar,          -- ASC / DESC
    printtot      integer,          -- 1 = totals at break, 2 = sort field chosen at run time
    totcolor      varchar,
    totmessage    varchar,
    printmessage  integer,
    printothfldid varchar,          -- list of rptfldids printed at the break
    num1          integer           -- 1 = page break at level break
);

-- Extra (auxiliary) tables joined into a report
CREATE TABLE auxtbl (
    auxtblid    integer PRIMARY KEY,
    rptid       integer,            -- -> rpttbl.rptid
    tblid       integer,            -- -> tblinfo.tblid
    seq         integer,
    num1        integer             -- join type: 1 LEFT, 2 RIGHT, other = inner (WHERE)
);

-- Join conditions of an auxiliary table
CREATE TABLE auxwhfld (
    auxtblid    integer,            -- -> auxtbl.auxtblid
    seq         integer,
    srctblid    integer,            -- -> tblinfo.tblid
    auxfldcmp   integer,            -- -> fldinfo.fldid (source field)
    andor       varchar,
    cond        varchar,            -- SQL operator text, e.g. '='
    desttblid   integer,            -- -> tblinfo.tblid
    tblfld      integer             -- -> fldinfo.fldid (joined field)
);

-- Drill-downs
CREATE TABLE drillmas (
    drilldownid   integer PRIMARY KEY,
    srcrptid      integer,          -- -> rpttbl.rptid (report with the link)
    destrptid     integer,          -- -> rpttbl.rptid (report opened)
    drilldownname varchar,
    num1          integer           -- Explode: 0 = link, other = embed the report
);

CREATE TABLE drilldet (
    drilldownid integer,            -- -> drillmas.drilldownid
    srcfieldid  integer,            -- -> rptflds.rptfldid in the source report
    destfieldid integer             -- sent as input<destfieldid>; the target report reads it as INPUT<whereid>
);

-- Charts
CREATE TABLE graphinf (
    graphid         integer PRIMARY KEY,
    rptid           integer,        -- -> rpttbl.rptid
    graphtitle      varchar,
    valuerptfldid   integer,        -- -> rptflds.rptfldid, -1 = count
    namerptfldid    integer,        -- -> rptflds.rptfldid
    sumvaluefld     integer,
    sortfldid       integer,        -- -> rptflds.rptfldid (sort level)
    graphtype       varchar,        -- 'Piechart', ...
    graphorient     varchar,
    showlegend      integer,
    backgroundcolor varchar,
    pieheight       integer,
    piewidth        integer,
    graphsize       integer,
    blocksize       integer,
    num1            integer,        -- function of value 1
    num2            integer,        -- 2nd value rptfldid
    text1           varchar,        -- function of value 2 (number stored as text)
    num3            integer,        -- 3rd value rptfldid
    num4            integer         -- function of value 3
);

-- Run-time list boxes (filters)
CREATE TABLE listbox (
    id           integer PRIMARY KEY,
    listboxname  varchar,
    listboxquery text,              -- SQL for the list; run against odbcinfo(odbcid).datasrc by pages not in this code
    displayfield varchar,
    valuefield   varchar,
    description  text,
    odbcid       integer            -- -> odbcinfo.odbcid
);

-- Read only when the request carries secCount=1 (avReport.get_drill_down_info).
-- Not part of the designer; needed only for that path.
CREATE TABLE rt_report_list_m (
    rep_id      integer,
    dbtid       integer             -- compared with rpttbl.tblid (sic) in the join
);

CREATE TABLE rt_generation_log_dtl (
    batch_id    integer,
    rep_id      integer             -- -> rt_report_list_m.rep_id
);

-- Reports to be mailed (sendfile, started by Housekeeper): due when nextrun has come,
-- run with the inputs (a query string, as report.jsp hands them on) and mailed to mailto.
-- nextrun is cleared once sent.
CREATE TABLE schedule (
    scheduleid  integer PRIMARY KEY,
    rptid       integer,            -- -> rpttbl.rptid
    inputs      text,
    mailto      varchar,
    nextrun     timestamp
);
