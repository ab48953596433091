/*
 * Holds the parsed cargo reply of one wharf: a status code, a message, and data wrapping the list
 * of cargos, each with a name, style, grade list and conversion factor, all kept as the strings
 * the server sent. Gson fills these by field name, so the snake_case names are the JSON keys and
 * must not be renamed.
 */
package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiUserController/getportc.jhtml: the cargos a wharf handles.
 */
public class WharfCargoBean {

    private String code;
    private String msg;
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

        /**
         * Null, not an empty list, when the reply has no cargos key.
         */
        private List<CargosBean> cargos;

        public List<CargosBean> getCargos() {
            return cargos;
        }

        public void setCargos(List<CargosBean> cargos) {
            this.cargos = cargos;
        }

        /**
         * One cargo the wharf handles. cargo_specifications is a comma-separated list of grades, or
         * null; cargo_conversion is tons per cubic metre.
         */
        public static class CargosBean {

            private String cargo_name;
            private String cargo_style;
            /**
             * Kept as one raw string; a reader splitting it on commas must test for null first,
             * since calling split on null throws.
             */
            private String cargo_specifications;
            /**
             * Text, not a number: a reader must parse it first, e.g. "1.6" times 100 cubic metres
             * gives 160 tons, and a null or malformed value makes the parse fail.
             */
            private String cargo_conversion;

            public String getCargo_name() {
                return cargo_name;
            }

            public void setCargo_name(String cargo_name) {
                this.cargo_name = cargo_name;
            }

            public String getCargo_style() {
                return cargo_style;
            }

            public void setCargo_style(String cargo_style) {
                this.cargo_style = cargo_style;
            }

            public String getCargo_specifications() {
                return cargo_specifications;
            }

            public void setCargo_specifications(String cargo_specifications) {
                this.cargo_specifications = cargo_specifications;
            }

            public String getCargo_conversion() {
                return cargo_conversion;
            }

            public void setCargo_conversion(String cargo_conversion) {
                this.cargo_conversion = cargo_conversion;
            }
        }
    }
}
