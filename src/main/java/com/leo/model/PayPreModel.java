/*
 * Lombok bean with the base ssPrice and a list of innerC, one per offered period.
 */
package com.leo.model;

import java.util.List;

import lombok.Data;

/**
 * Prices of a room: the monthly price and the offered periods.
 */
@Data
public class PayPreModel {
    public String ssPrice;
    public List<innerC> priceList;

    @Data
    public static class innerC {
        public String ssPrice;
        public int ssCycle;
        public boolean selected;
    }
}
