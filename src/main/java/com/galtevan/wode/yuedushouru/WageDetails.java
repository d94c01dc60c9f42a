package com.galtevan.wode.yuedushouru;

import java.util.ArrayList;
import java.util.List;

//工资的一类及其各项
public class WageDetails {
    private String type;
    private final List<Table1Bean> table1 = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Table1Bean> getTable1() {
        return table1;
    }

    public static class Table1Bean {
        private String name, datavalue;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDatavalue() {
            return datavalue;
        }

        public void setDatavalue(String datavalue) {
            this.datavalue = datavalue;
        }
    }
}
