/*
 * Response for a paged list of user-generated items. data holds the paging position and counts,
 * and its list holds RecoveryUgcItemData records. Each item keeps its fields as strings except id,
 * and adds an EcalendarTableDataBean slot reached through its own getter and setter.
 */
package cn.zenrilia.calendar.google.bean.net.ugc;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.ArrayList;

public class RecoveryUgcDataBean extends BaseResponse
{
    public RecoveryUgcData data;


    /**
     * Paging block where page is the current page and total_page and total_count are totals. list
     * stays null unless something assigns it, so readers should check it before iterating.
     */
    public static class RecoveryUgcData
    {
        public int                            page;
        public int                            total_page;
        public int                            total_count;
        public ArrayList<RecoveryUgcItemData> list;
    }


    /**
     * One recovered item whose time, type and category fields are all kept as raw strings. Callers
     * must parse them themselves.
     */
    public static class RecoveryUgcItemData
    {
        private String                act;
        private String                content;
        private String                actTime;
        private String                catid;
        private String                happen_time;
        /**
         * id is the only numeric field of the item and is a long, unlike the string catid and
         * type.
         */
        private long                  id;
        private String                timeZone;
        private String                type;
        private String                tx;
        /**
         * The only object-typed field. It stays null until setEcalendarTableDataBean stores a
         * record.
         */
        private EcalendarTableDataBean mEcalendarTableDataBean;

        public String getAct()
        {
            return act;
        }


        public void setAct(String act)
        {
            this.act = act;
        }


        public String getActTime()
        {
            return actTime;
        }


        public void setActTime(String actTime)
        {
            this.actTime = actTime;
        }


        public String getCatid()
        {
            return catid;
        }


        public void setCatid(String catid)
        {
            this.catid = catid;
        }


        public String getContent()
        {
            return content;
        }


        public void setContent(String content)
        {
            this.content = content;
        }


        public EcalendarTableDataBean getEcalendarTableDataBean()
        {
            return mEcalendarTableDataBean;
        }


        public void setEcalendarTableDataBean(EcalendarTableDataBean ecalendarTableDataBean)
        {
            mEcalendarTableDataBean = ecalendarTableDataBean;
        }


        /**
         * The accessor names keep the underscore from happen_time, unlike the camel-case timeZone
         * pair below.
         */
        public String getHappen_time()
        {
            return happen_time;
        }


        public void setHappen_time(String happen_time)
        {
            this.happen_time = happen_time;
        }


        public long getId()
        {
            return id;
        }


        public void setId(long id)
        {
            this.id = id;
        }


        public String getTimeZone()
        {
            return timeZone;
        }


        /**
         * The parameter is named time_zone but is stored in the timeZone field, so anything
         * matching by field name sees timeZone.
         */
        public void setTimeZone(String time_zone)
        {
            this.timeZone = time_zone;
        }


        public String getType()
        {
            return type;
        }


        public void setType(String type)
        {
            this.type = type;
        }


        public String getTx()
        {
            return tx;
        }


        public void setTx(String tx)
        {
            this.tx = tx;
        }
    }

}
