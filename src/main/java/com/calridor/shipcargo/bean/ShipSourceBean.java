/*
 * Carries a response-shaped value: a string status code, a message, a page number and a list of
 * DataBean records, each of which may point at one nested TheShipBean. Every member is a plain
 * field with a getter and setter, so nothing is computed on write and each field keeps whatever
 * was last set, null included. Only two kinds of read do any work. The six start and end location
 * getters turn null into an empty string, and DataBean.getShip_shu falls back to the nested bean's
 * ship_zong when its own value is null. The two nested classes are Serializable while the outer
 * class is not, so a DataBean can be serialized on its own.
 */
package com.calridor.shipcargo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Outer wrapper; it does not implement Serializable, so only its nested records, not the wrapper
 * itself, can go through Java serialization.
 */
public class ShipSourceBean {

    /**
     * The status code is kept as a String, so comparisons against it must use equals rather than
     * ==, and it stays null if never set.
     */
    private String code;
    private String msg;
    /**
     * May be null as well as empty; getData returns this same list reference, so callers that add
     * or remove items change the list held here.
     */
    private List<DataBean> data;
    /**
     * A primitive int, so an unset page reads as 0 rather than null.
     */
    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One record of the list; it implements Serializable, and because its the_ship field is also
     * of a Serializable type the whole record graph can be written out, provided the Object-typed
     * fields in TheShipBean hold serializable values at that time.
     */
    public static class DataBean implements Serializable{

        private String ModifyDate;
        private int chb_user;
        private String CreateDate;
        private String state;
        private String use_no;
        private String shipment_no;
        private String empty_date;
        private String pasttime;
        private int id;
        private int number;
        private String zf;
        private String user_name;
        private String ship_phone;
        private String user_img;
        private String user_phone;
        private String refer_price;
        private String start_port;
        private String end_port;
        private String note;
        /**
         * Single nested bean, null until set; getShip_shu below reads it, so it matters even to
         * callers that never touch it directly.
         */
        private TheShipBean the_ship;
        private String start_province;
        private String start_city;
        private String start_area;
        private String end_province;
        private String end_city;
        private String end_area;

        /**
         * Unlike most getters here, this one and the five other start and end location getters map
         * null to an empty string. Example: with start_province "A" and start_city never set,
         * getStart_province() + getStart_city() gives "A" instead of "Anull", since Java string
         * concatenation prints null as the text null. The setters still store null, so the field
         * itself can be null.
         */
        public String getStart_province() {
            return start_province==null?"":start_province;
        }

        public void setStart_province(String start_province) {
            this.start_province = start_province;
        }

        public String getStart_city() {
            return start_city==null?"":start_city;
        }

        public void setStart_city(String start_city) {
            this.start_city = start_city;
        }

        public String getStart_area() {
            return start_area==null?"":start_area;
        }

        public void setStart_area(String start_area) {
            this.start_area = start_area;
        }

        public String getEnd_province() {
            return end_province==null?"":end_province;
        }

        public void setEnd_province(String end_province) {
            this.end_province = end_province;
        }

        public String getEnd_city() {
            return end_city==null?"":end_city;
        }

        public void setEnd_city(String end_city) {
            this.end_city = end_city;
        }

        public String getEnd_area() {
            return end_area==null?"":end_area;
        }

        public void setEnd_area(String end_area) {
            this.end_area = end_area;
        }

        public String getZf() {
            return zf;
        }

        public void setZf(String zf) {
            this.zf = zf;
        }


        /**
         * Declared between methods; field order has no effect in Java, so it behaves like the
         * fields at the top of the class. Its getter returns null when unset, with no empty-string
         * mapping.
         */
        private String ship_contacts;

        public String getShip_contacts() {
            return ship_contacts;
        }

        public void setShip_contacts(String ship_contacts) {
            this.ship_contacts = ship_contacts;
        }

        public String getEnd_port() {
            return end_port;
        }

        public void setEnd_port(String end_port) {
            this.end_port = end_port;
        }


        /**
         * chb_user, id and number are primitive ints, so unset values read as 0, which cannot be
         * told apart from an explicit 0.
         */
        public int getChb_user() {
            return chb_user;
        }

        public void setChb_user(int chb_user) {
            this.chb_user = chb_user;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getUse_no() {
            return use_no;
        }

        public void setUse_no(String use_no) {
            this.use_no = use_no;
        }

        public String getShipment_no() {
            return shipment_no;
        }

        public void setShipment_no(String shipment_no) {
            this.shipment_no = shipment_no;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }

        /**
         * The field and accessor use the capital-initial name ModifyDate and hold a String, while
         * TheShipBean's modifyDate is a long, so the two values are not interchangeable.
         */
        public String getModifyDate() {
            return ModifyDate;
        }

        public void setModifyDate(String ModifyDate) {
            this.ModifyDate = ModifyDate;
        }

        public String getEmpty_date() {
            return empty_date;
        }

        public void setEmpty_date(String empty_date) {
            this.empty_date = empty_date;
        }

        public String getPasttime() {
            return pasttime;
        }

        public void setPasttime(String pasttime) {
            this.pasttime = pasttime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getShip_phone() {
            return ship_phone;
        }

        public void setShip_phone(String ship_phone) {
            this.ship_phone = ship_phone;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        /**
         * Returns the stored reference, which may be null; getShip_shu depends on it.
         */
        public TheShipBean getThe_ship() {
            return the_ship;
        }

        public void setThe_ship(TheShipBean the_ship) {
            this.the_ship = the_ship;
        }

        public String getRefer_price() {
            return refer_price;
        }

        public void setRefer_price(String refer_price) {
            this.refer_price = refer_price;
        }

        public String getStart_port() {
            return start_port;
        }

        public void setStart_port(String start_port) {
            this.start_port = start_port;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setShip_shu(String ship_shu) {
            this.ship_shu = ship_shu;
        }

        /**
         * Returns ship_shu when it is non-null, otherwise the nested bean's ship_zong, which may
         * itself be null. Example: ship_shu "5" gives "5" whatever the_ship holds; ship_shu null
         * and ship_zong "8" gives "8". The fallback calls the_ship.getShip_zong(), so the_ship
         * must be non-null whenever ship_shu is null, or the call throws NullPointerException. It
         * reads ship_zong, not TheShipBean's own Object-typed ship_shu.
         */
        public String getShip_shu() {
            return ship_shu==null?the_ship.getShip_zong():ship_shu;
        }

        /**
         * Backing field for the accessors above, declared after them, which Java allows. An empty
         * string counts as set, so the fallback is taken only for null.
         */
        private String ship_shu;
        /**
         * Nested bean kept inside a DataBean; it is Serializable like its parent and, like it, has
         * only plain accessors with no null mapping.
         */
        public static class TheShipBean implements Serializable{

            private String ship_zong;
            private String ship_mmsi;
            private String huo_type;
            private String states;
            private String ship_type;
            private String createDate;
            private String ship_state;
            private String ship_content;
            private int id;
            private String ship_id;
            private String ship_date;
            private String ship_name;
            private Object ship_zheng;
            /**
             * A primitive long, unlike the String dates elsewhere in this file, so an unset value
             * reads as 0.
             */
            private long modifyDate;
            /**
             * This and the other Object-typed fields accept any value. A reader has to check the
             * runtime type before casting, and for the enclosing DataBean to serialize, each must
             * hold a Serializable value or null.
             */
            private Object ship_gang;
            private Object ship_dun;
            private Object ship_long;
            private Object ship_windth;
            private Object ship_sheng;
            private Object ship_rong;
            private Object ship_tou;
            private Object ship_shu;
            private Object ship_klong;
            private Object ship_kwindth;
            private Object ship_feng;
            private Object ship_da;
            private Object ship_shui;
            private Object ship_zai;
            private Object count;
            private Object ship_jing;
            /**
             * Typed Object here but String in DataBean, so the two user_phone values need separate
             * handling.
             */
            private Object user_phone;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public long getModifyDate() {
                return modifyDate;
            }

            public void setModifyDate(long modifyDate) {
                this.modifyDate = modifyDate;
            }

            public Object getUser_phone() {
                return user_phone;
            }

            public void setUser_phone(Object user_phone) {
                this.user_phone = user_phone;
            }

            public String getShip_name() {
                return ship_name;
            }

            public void setShip_name(String ship_name) {
                this.ship_name = ship_name;
            }

            public String getShip_id() {
                return ship_id;
            }

            public void setShip_id(String ship_id) {
                this.ship_id = ship_id;
            }





            /**
             * This and the other Object getters below return whatever was stored, with no
             * conversion or default.
             */
            public Object getShip_zheng() {
                return ship_zheng;
            }

            public void setShip_zheng(Object ship_zheng) {
                this.ship_zheng = ship_zheng;
            }

            public String getShip_zong() {
                return ship_zong;
            }

            public void setShip_zong(String ship_zong) {
                this.ship_zong = ship_zong;
            }

            public Object getShip_gang() {
                return ship_gang;
            }

            public void setShip_gang(Object ship_gang) {
                this.ship_gang = ship_gang;
            }

            public String getShip_date() {
                return ship_date;
            }

            public void setShip_date(String ship_date) {
                this.ship_date = ship_date;
            }

            public Object getShip_dun() {
                return ship_dun;
            }

            public void setShip_dun(Object ship_dun) {
                this.ship_dun = ship_dun;
            }

            public Object getShip_long() {
                return ship_long;
            }

            public void setShip_long(Object ship_long) {
                this.ship_long = ship_long;
            }

            public Object getShip_windth() {
                return ship_windth;
            }

            public void setShip_windth(Object ship_windth) {
                this.ship_windth = ship_windth;
            }

            public Object getShip_sheng() {
                return ship_sheng;
            }

            public void setShip_sheng(Object ship_sheng) {
                this.ship_sheng = ship_sheng;
            }

            public Object getShip_zai() {
                return ship_zai;
            }

            public void setShip_zai(Object ship_zai) {
                this.ship_zai = ship_zai;
            }

            public Object getShip_rong() {
                return ship_rong;
            }

            public void setShip_rong(Object ship_rong) {
                this.ship_rong = ship_rong;
            }

            public Object getShip_tou() {
                return ship_tou;
            }

            public void setShip_tou(Object ship_tou) {
                this.ship_tou = ship_tou;
            }

            /**
             * Returns the raw Object; DataBean.getShip_shu never consults this field.
             */
            public Object getShip_shu() {
                return ship_shu;
            }

            public void setShip_shu(Object ship_shu) {
                this.ship_shu = ship_shu;
            }

            public Object getShip_klong() {
                return ship_klong;
            }

            public void setShip_klong(Object ship_klong) {
                this.ship_klong = ship_klong;
            }

            public Object getShip_kwindth() {
                return ship_kwindth;
            }

            public void setShip_kwindth(Object ship_kwindth) {
                this.ship_kwindth = ship_kwindth;
            }

            public Object getShip_feng() {
                return ship_feng;
            }

            public void setShip_feng(Object ship_feng) {
                this.ship_feng = ship_feng;
            }

            public Object getShip_da() {
                return ship_da;
            }

            public void setShip_da(Object ship_da) {
                this.ship_da = ship_da;
            }

            public Object getShip_shui() {
                return ship_shui;
            }

            public void setShip_shui(Object ship_shui) {
                this.ship_shui = ship_shui;
            }

            public String getShip_state() {
                return ship_state;
            }

            public void setShip_state(String ship_state) {
                this.ship_state = ship_state;
            }

            public String getShip_content() {
                return ship_content;
            }

            public void setShip_content(String ship_content) {
                this.ship_content = ship_content;
            }

            public String getShip_type() {
                return ship_type;
            }

            public void setShip_type(String ship_type) {
                this.ship_type = ship_type;
            }

            public String getHuo_type() {
                return huo_type;
            }

            public void setHuo_type(String huo_type) {
                this.huo_type = huo_type;
            }

            public Object getShip_jing() {
                return ship_jing;
            }

            public void setShip_jing(Object ship_jing) {
                this.ship_jing = ship_jing;
            }

            public Object getCount() {
                return count;
            }

            public void setCount(Object count) {
                this.count = count;
            }

            public String getShip_mmsi() {
                return ship_mmsi;
            }

            public void setShip_mmsi(String ship_mmsi) {
                this.ship_mmsi = ship_mmsi;
            }

            public String getStates() {
                return states;
            }

            public void setStates(String states) {
                this.states = states;
            }
        }
    }
}
