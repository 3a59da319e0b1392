/*
 * Holds a Price and an OriginalPrice as ints with plain getters and setters. Nothing here relates
 * the two values.
 */
package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

public class PriceVo implements Serializable {

    private int Price;
    private int OriginalPrice;

    public int getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        OriginalPrice = originalPrice;
    }

    public int getPrice() {
        return Price;
    }

    public void setPrice(int price) {
        Price = price;
    }
}
