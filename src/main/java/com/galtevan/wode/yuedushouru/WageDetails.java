/*
 * Pairs a group name with its list of name and datavalue lines. The JSONField annotations make
 * fastjson write type as showName and table1 as items, while Java callers keep using getType and
 * getTable1.
 */
package com.galtevan.wode.yuedushouru;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/** One group of pay lines; as JSON it has the showName/items shape that adapter.IncomeParentAdapter binds. */
public class WageDetails {
    private String type;
    /**
     * Starts empty and has no setter, so callers add lines through getTable1().
     */
    private List<Table1Bean> table1 = new ArrayList<>();

    @JSONField(name = "showName")
    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    @JSONField(name = "items")
    public List<Table1Bean> getTable1() { return table1; }

    public static class Table1Bean {
        private String name, datavalue;

        public String getName() { return name; }

        public void setName(String name) { this.name = name; }

        public String getDatavalue() { return datavalue; }

        public void setDatavalue(String datavalue) { this.datavalue = datavalue; }
    }
}
