package com.galtevan.wode.yuedushouru;

import java.util.ArrayList;
import java.util.List;

//月度工资 return_Personnel_Wages 的应答
public class WageBean {
    private List<TableBean> Table = new ArrayList<>();
    private List<Table1Bean> Table1 = new ArrayList<>();

    public List<TableBean> getTable() {
        return Table;
    }

    public List<Table1Bean> getTable1() {
        return Table1;
    }

    public static class TableBean {
        private String name, department, post;

        public String getName() {
            return name;
        }

        public String getDepartment() {
            return department;
        }

        public String getPost() {
            return post;
        }
    }

    public static class Table1Bean {
        private String pname, name, datavalue;

        public String getPname() {
            return pname;
        }

        public String getName() {
            return name;
        }

        public String getDatavalue() {
            return datavalue;
        }
    }
}
