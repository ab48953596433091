/*
 * Carries a response-shaped value whose data is a single DataBean, not a list, holding an int
 * number and a list of SchedulelistBean entries. Each entry may hold one PoryIdBean and a list of
 * SchCargoBean, giving three levels of nesting below the wrapper. Every member is a plain field
 * with a getter and setter. No getter substitutes a default for null, so each reader must handle
 * null objects, null lists and null strings itself. None of the classes implements Serializable,
 * unlike the records in ShipSourceBean.
 */
package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Wrapper with code, msg, data and notice; code and msg mirror ShipSourceBean, but there is no
 * page field here.
 */
public class WharfDetailsBean {


    /**
     * One object rather than a list, so an absent payload shows up as null data rather than an
     * empty list.
     */
    private DataBean data;
    private String code;
    private String msg;

    /**
     * Setter placed ahead of its field; Java resolves the field regardless of declaration order.
     */
    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Only this wrapper has a notice field; ShipSourceBean has none.
     */
    private String notice;

    public String getNotice() {
        return notice;
    }

    /**
     * Returns the single nested object, null if never set, so chained calls such as
     * getData().getSchedulelist() need a null check at each step.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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

    /**
     * Holds the count and the entries. number is set independently of schedulelist, so nothing
     * here keeps it equal to the list size. Example: setNumber(3) with a two-item list leaves
     * getNumber() at 3.
     */
    public static class DataBean {

        private int number;
        /**
         * Null until set; getSchedulelist returns the stored list itself, so changes made through
         * it are seen by every holder of this DataBean.
         */
        private List<SchedulelistBean> schedulelist;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public List<SchedulelistBean> getSchedulelist() {
            return schedulelist;
        }

        public void setSchedulelist(List<SchedulelistBean> schedulelist) {
            this.schedulelist = schedulelist;
        }

        /**
         * One entry. Its fields mix String, int and Object types, and the nested pory_id and
         * sch_cargo are the only structured members.
         */
        public static class SchedulelistBean {

            /**
             * actual_shu, type, salesman, schedule_name and note are Object-typed, so any value
             * can be stored and callers must check the runtime type before casting.
             */
            private Object actual_shu;
            /**
             * A String here, while TheShipBean.ship_dun in ShipSourceBean is an Object, so the two
             * are handled separately.
             */
            private String ship_dun;
            /**
             * no, id and ship_user_id are primitive ints and read 0 when never set.
             */
            private int no;
            private String ship_name;
            private String contact_phone;
            private String port_stop;
            private String date;
            private Object type;
            /**
             * type_id is a String while type beside it is an Object; setting one leaves the other
             * unchanged.
             */
            private String type_id;
            private int id;
            private Object salesman;
            private String bo;
            private String state_id;
            private String report_date;
            private String user_name;
            private int ship_user_id;
            /**
             * Object here, while SchCargoBean.schedule_name is a String, so reading this one as
             * text needs a type check or toString.
             */
            private Object schedule_name;
            private String sdate;
            private Object note;
            /**
             * Single nested PoryIdBean, null until set.
             */
            private PoryIdBean pory_id;
            /**
             * List of cargo entries, null until set, and returned by reference like schedulelist.
             */
            private List<SchCargoBean> sch_cargo;
            private String pai_no;

            public String getPai_no() {
                return pai_no;
            }

            public void setPai_no(String pai_no) {
                this.pai_no = pai_no;
            }

            public PoryIdBean getPory_id() {
                return pory_id;
            }

            public void setPory_id(PoryIdBean pory_id) {
                this.pory_id = pory_id;
            }

            public Object getActual_shu() {
                return actual_shu;
            }

            public void setActual_shu(Object actual_shu) {
                this.actual_shu = actual_shu;
            }

            public String getShip_dun() {
                return ship_dun;
            }

            public void setShip_dun(String ship_dun) {
                this.ship_dun = ship_dun;
            }

            public int getNo() {
                return no;
            }

            public void setNo(int no) {
                this.no = no;
            }

            public String getShip_name() {
                return ship_name;
            }

            public void setShip_name(String ship_name) {
                this.ship_name = ship_name;
            }

            public String getContact_phone() {
                return contact_phone;
            }

            public void setContact_phone(String contact_phone) {
                this.contact_phone = contact_phone;
            }

            public String getPort_stop() {
                return port_stop;
            }

            public void setPort_stop(String port_stop) {
                this.port_stop = port_stop;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public Object getType() {
                return type;
            }

            public void setType(Object type) {
                this.type = type;
            }

            public String getType_id() {
                return type_id;
            }

            public void setType_id(String type_id) {
                this.type_id = type_id;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public Object getSalesman() {
                return salesman;
            }

            public void setSalesman(Object salesman) {
                this.salesman = salesman;
            }

            public String getBo() {
                return bo;
            }

            public void setBo(String bo) {
                this.bo = bo;
            }

            public String getState_id() {
                return state_id;
            }

            public void setState_id(String state_id) {
                this.state_id = state_id;
            }

            public String getReport_date() {
                return report_date;
            }

            public void setReport_date(String report_date) {
                this.report_date = report_date;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public int getShip_user_id() {
                return ship_user_id;
            }

            public void setShip_user_id(int ship_user_id) {
                this.ship_user_id = ship_user_id;
            }

            public Object getSchedule_name() {
                return schedule_name;
            }

            public void setSchedule_name(Object schedule_name) {
                this.schedule_name = schedule_name;
            }

            public String getSdate() {
                return sdate;
            }

            public void setSdate(String sdate) {
                this.sdate = sdate;
            }

            public Object getNote() {
                return note;
            }

            public void setNote(Object note) {
                this.note = note;
            }



            /**
             * Returns the stored list itself. An entry with no cargo may give null rather than an
             * empty list, so iterate only after a null check.
             */
            public List<SchCargoBean> getSch_cargo() {
                return sch_cargo;
            }

            public void setSch_cargo(List<SchCargoBean> sch_cargo) {
                this.sch_cargo = sch_cargo;
            }



            /**
             * Cargo entry inside an entry's sch_cargo list. Only id is primitive and reads 0 when
             * unset, and createDate and modifyDate are Object-typed, so they may hold any value.
             */
            public static class SchCargoBean {

                private Object cargo_sc;
                private String conversion;
                private Object createDate;
                private int id;
                private Object modifyDate;
                private String schedule_name;
                private String shu;
                private String specifications;
                private String type;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public Object getCreateDate() {
                    return createDate;
                }

                public void setCreateDate(Object createDate) {
                    this.createDate = createDate;
                }


                public Object getModifyDate() {
                    return modifyDate;
                }

                public void setModifyDate(Object modifyDate) {
                    this.modifyDate = modifyDate;
                }

                public String getSchedule_name() {
                    return schedule_name;
                }

                public void setSchedule_name(String schedule_name) {
                    this.schedule_name = schedule_name;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getShu() {
                    return shu;
                }

                public void setShu(String shu) {
                    this.shu = shu;
                }

                public String getSpecifications() {
                    return specifications;
                }

                public void setSpecifications(String specifications) {
                    this.specifications = specifications;
                }

                public String getConversion() {
                    return conversion;
                }

                public void setConversion(String conversion) {
                    this.conversion = conversion;
                }

                public Object getCargo_sc() {
                    return cargo_sc;
                }

                public void setCargo_sc(Object cargo_sc) {
                    this.cargo_sc = cargo_sc;
                }
            }

            /**
             * Nested bean held by an entry's pory_id. Its fields are declared among the methods,
             * which has no effect on behaviour since Java field order does not matter.
             */
            public static class PoryIdBean {

                /**
                 * CreateDate and ModifyDate start with capitals and are Strings here, while
                 * SchCargoBean's dates are Objects and TheShipBean's modifyDate is a long.
                 */
                private String CreateDate;
                private String ModifyDate;
                private String address;
                private int id;
                private String port_name;
                /**
                 * port_img and port_introduce are Object-typed; every other field is a String
                 * apart from the int id.
                 */
                private Object port_img;
                private Object port_introduce;
                private String handling_style;
                private String shu;
                private String boshu;

                public String getBoshu() {
                    return boshu;
                }

                public void setBoshu(String boshu) {
                    this.boshu = boshu;
                }

                public String getPort_region() {
                    return port_region;
                }

                public void setPort_region(String port_region) {
                    this.port_region = port_region;
                }

                private String port_region;

                public String getPhone() {
                    return phone;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                private String phone;
                private String state;

                public String getState() {
                    return state;
                }

                public void setState(String state) {
                    this.state = state;
                }

                public String getPort_no() {
                    return port_no;
                }

                public void setPort_no(String port_no) {
                    this.port_no = port_no;
                }

                private String port_no;

                public String getCreateDate() {
                    return CreateDate;
                }

                public void setCreateDate(String CreateDate) {
                    this.CreateDate = CreateDate;
                }

                public String getContact() {
                    return contact;
                }

                public void setContact(String contact) {
                    this.contact = contact;
                }

                private String contact;
                public String getModifyDate() {
                    return ModifyDate;
                }

                public void setModifyDate(String ModifyDate) {
                    this.ModifyDate = ModifyDate;
                }

                public Object getPort_introduce() {
                    return port_introduce;
                }

                public void setPort_introduce(Object port_introduce) {
                    this.port_introduce = port_introduce;
                }

                /**
                 * Separate from SchCargoBean.shu; each bean keeps its own String, and setting one
                 * does not touch the other.
                 */
                public String getShu() {
                    return shu;
                }

                public void setShu(String shu) {
                    this.shu = shu;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getPort_name() {
                    return port_name;
                }

                public void setPort_name(String port_name) {
                    this.port_name = port_name;
                }

                public Object getPort_img() {
                    return port_img;
                }

                public void setPort_img(Object port_img) {
                    this.port_img = port_img;
                }

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public String getHandling_style() {
                    return handling_style;
                }

                public void setHandling_style(String handling_style) {
                    this.handling_style = handling_style;
                }
            }
        }
    }
}
