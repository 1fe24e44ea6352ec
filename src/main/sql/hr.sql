-- hr: the data database of the README's example (WEB-INF/hr.prop).
CREATE TABLE emp (
    name    varchar(40),
    dept    varchar(20),
    salary  integer
);
INSERT INTO emp VALUES ('Ann', 'Sales', 100), ('Bob', 'Sales', 200), ('Cy', 'Ops', 300);

CREATE TABLE dept (
    dept    varchar(20),
    manager varchar(40)
);
INSERT INTO dept VALUES ('Sales', 'Ann'), ('Ops', 'Cy');
