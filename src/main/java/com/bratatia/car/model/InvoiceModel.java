/*
 * Holds the invoice content text that an OrderModel.Order carries.
 */
package com.bratatia.car.model;

public class InvoiceModel {

    public static class Invoice {
        private String inv_content;

        public String inv_content() { return inv_content; }
    }
}
