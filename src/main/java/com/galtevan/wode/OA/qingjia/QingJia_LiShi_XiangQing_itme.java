/*
 * Holds one approval step of a leave request as parsed from the detail response's Table1 rows.
 * Every field is a raw string, and QingJia_LiShi_XiangQing_adapter reads Name, IsState, Remarks,
 * CreateTime and Avatar to draw the row.
 */
package com.galtevan.wode.OA.qingjia;

public class QingJia_LiShi_XiangQing_itme {
        private  String Avatar;
        private  String Sort;

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    private  String Name;

        public String getIsState() {
            return IsState;
        }

        public void setIsState(String isState) {
            IsState = isState;
        }

        /**
         * Step state code; the adapter recognises "0", "1" and "2".
         */
        private  String IsState;
        /**
         * May be the text "null" when the server sent a JSON null, which the adapter shows as
         * empty.
         */
        private  String CreateTime;

        public String getSort() {
            return Sort;
        }

        public void setSort(String sort) {
            Sort = sort;
        }

        public String getRemarks() {
            return Remarks;
        }

        public void setRemarks(String remarks) {
            Remarks = remarks;
        }

        private  String Remarks;

        /**
         * Argument order differs from the field declaration order: callers pass avatar first and
         * name last.
         */
        public QingJia_LiShi_XiangQing_itme(String avatar, String sort, String remarks, String isState, String createTime, String name) {
            this.Avatar = avatar;
            this.Sort = sort;
            this.Remarks = remarks;
            this.IsState = isState;
            this.CreateTime = createTime;
            this.Name = name;
        }




}
