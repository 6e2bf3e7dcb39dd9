/*
 * Pricing data: a base price and a list of options, each holding a selected flag, a price text and
 * an int value.
 */
package com.calnoza.smart.meeting.model;

import java.util.List;

import lombok.Data;

@Data
public class PayPreModel {
    private String basePrice;
    private List<innerC> priceList;

    @Data
    public class innerC {
        private boolean selected;
        private String price;
        private int value;
    }
}
