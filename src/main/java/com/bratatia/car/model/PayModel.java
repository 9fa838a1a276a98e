package com.bratatia.car.model;

public class PayModel {

    public static class PayResult {
        private int code;
        private String msg;

        public PayResult(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int code() { return code; }
        public String msg() { return msg; }
    }
}
