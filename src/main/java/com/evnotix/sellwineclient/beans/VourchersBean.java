/*
 * Response carrying a list of vouchers. Vourchers is static and Serializable, so its instances
 * need no enclosing bean and can be serialized.
 */
package com.evnotix.sellwineclient.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class VourchersBean {
    public String code;
    public String msg;
    public ArrayList<Vourchers> data;

    public static class Vourchers implements Serializable{
        /**
         * VouchersAdapter parses this as the minimum order total, and "0" means the voucher is
         * usable on any order.
         */
        public String condition; //金额
        public String description; //条件
        public String id;
        public String is_expired; //是否有效
        public String money; //金额
        public String valid_date; //使用期限
        /**
         * Set and cleared by VouchersAdapter when a row is tapped; after a tap at most one voucher
         * in the list is true.
         */
        public boolean isSelect;
    }
}
