/*
 * Holds the parsed schedule reply: a status code, a message, and data wrapping the user's
 * schedules, each with ship, date, contact and state fields, its wharf as a nested object and its
 * cargo lines as a list. Schedules and both nested types are Serializable, so one schedule can be
 * handed whole to another screen through an Intent. The cargo line type also serves as the
 * outgoing form: the same fields turned into JSON give the cargoList the server reads, so its
 * field names are the wire names in both directions.
 */
package com.calridor.shipcargo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of apiUserController/pailist.jhtml: the user's wharf schedules.
 */
public class WharfPShipBean {

    private String code;
    private String msg;
    /**
     * Null when the reply has no data key, so readers reach schedulelist through two possible
     * nulls.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<SchedulelistBean> schedulelist;

        public List<SchedulelistBean> getSchedulelist() {
            return schedulelist;
        }

        public void setSchedulelist(List<SchedulelistBean> schedulelist) {
            this.schedulelist = schedulelist;
        }

        /**
         * One schedule. state_id is "0" to "4"; port_stop may be null.
         */
        public static class SchedulelistBean implements Serializable {

            /**
             * An int, so a missing key leaves 0.
             */
            private int id;
            /**
             * A string from "0" to "4" rather than an int, so branching on it needs string
             * comparison; the null left by a missing key matches no state.
             */
            private String state_id;
            private String ship_name;
            /**
             * Kept as the server's text; nothing here parses the date or checks its format.
             */
            private String report_date;
            private String contact_phone;
            private String port_stop;
            private String user_name;
            private String salesman;
            private String note;
            /**
             * The JSON value must be an object holding id and port_name; a bare number or string
             * there makes Gson throw, and the whole reply fails to parse.
             */
            private PoryIdBean pory_id;
            /**
             * Java serialization writes every element of this list, so SchCargoBean must stay
             * Serializable, as must PoryIdBean for pory_id; otherwise writing the schedule throws
             * NotSerializableException. Gson builds the list as an ArrayList, which is itself
             * Serializable.
             */
            private List<SchCargoBean> sch_cargo;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getState_id() {
                return state_id;
            }

            public void setState_id(String state_id) {
                this.state_id = state_id;
            }

            public String getShip_name() {
                return ship_name;
            }

            public void setShip_name(String ship_name) {
                this.ship_name = ship_name;
            }

            public String getReport_date() {
                return report_date;
            }

            public void setReport_date(String report_date) {
                this.report_date = report_date;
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

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getSalesman() {
                return salesman;
            }

            public void setSalesman(String salesman) {
                this.salesman = salesman;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public PoryIdBean getPory_id() {
                return pory_id;
            }

            public void setPory_id(PoryIdBean pory_id) {
                this.pory_id = pory_id;
            }

            public List<SchCargoBean> getSch_cargo() {
                return sch_cargo;
            }

            public void setSch_cargo(List<SchCargoBean> sch_cargo) {
                this.sch_cargo = sch_cargo;
            }

            /**
             * The wharf of the schedule.
             */
            public static class PoryIdBean implements Serializable {

                /**
                 * A missing id gives 0, and a quoted number such as "7" still parses to 7.
                 */
                private int id;
                private String port_name;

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
            }

            /**
             * One cargo line. The schedule form also builds these and sends them as the cargoList JSON.
             * specifications is "-1" (none) or "0" to "4"; conversion is the unit.
             */
            public static class SchCargoBean implements Serializable {

                /**
                 * Every field is a String, so numeric values must be set as text when these lines
                 * are built for the cargoList JSON; Gson's default writer leaves out fields that
                 * are null.
                 */
                private String schedule_name;
                private String specifications;
                private String shu;
                private String conversion;
                private String type;

                public String getSchedule_name() {
                    return schedule_name;
                }

                public void setSchedule_name(String schedule_name) {
                    this.schedule_name = schedule_name;
                }

                public String getSpecifications() {
                    return specifications;
                }

                public void setSpecifications(String specifications) {
                    this.specifications = specifications;
                }

                public String getShu() {
                    return shu;
                }

                public void setShu(String shu) {
                    this.shu = shu;
                }

                public String getConversion() {
                    return conversion;
                }

                public void setConversion(String conversion) {
                    this.conversion = conversion;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }
            }
        }
    }
}
