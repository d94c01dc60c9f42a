/*
 * Binds the two result tables of one reply. Table rows carry name, department and post, and Table1
 * rows carry pname, name and datavalue. Both lists start empty, so a bean built without data
 * returns empty lists, not null.
 */
package com.galtevan.wode.yuedushouru;

import java.util.ArrayList;
import java.util.List;

/** Answer of return_Personnel_Wages: Table = the staff's header row, Table1 = the pay lines. */
public class WageBean {
    private List<TableBean> Table = new ArrayList<>();
    private List<Table1Bean> Table1 = new ArrayList<>();

    public List<TableBean> getTable() { return Table; }

    public List<Table1Bean> getTable1() { return Table1; }

    public static class TableBean {
        private String name, department, post;

        public String getName() { return name; }

        public String getDepartment() { return department; }

        public String getPost() { return post; }
    }

    public static class Table1Bean {
        private String pname, name, datavalue;

        public String getPname() { return pname; }

        public String getName() { return name; }

        public String getDatavalue() { return datavalue; }
    }
}
