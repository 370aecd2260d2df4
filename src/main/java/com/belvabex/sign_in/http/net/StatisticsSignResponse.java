/*
 * Gson fills data from a getCountBySigned or getCountByNoSign answer.
 */
package com.belvabex.sign_in.http.net;

import com.belvabex.sign_in.model.StatisticsSign;

import java.util.List;

/**
 * Answer of getCountBySigned and getCountByNoSign: the persons and their total.
 */
public class StatisticsSignResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<StatisticsSign> list;
        /**
         * Kept as the server's string, so it must be parsed before any arithmetic.
         */
        private String total;

        public List<StatisticsSign> getList() {
            return list;
        }

        public String getTotal() {
            return total;
        }
    }
}
