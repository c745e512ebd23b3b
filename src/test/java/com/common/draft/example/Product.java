package com.common.draft.example;

import com.common.draft.FeadBase;

import javax.persistence.Entity;

/**
 * The draft entity of the tests and the example: a name and a price.
 */
@Entity
public class Product extends FeadBase {
    private String name;
    private Integer price;

    /**
     * JPA needs a no-argument constructor to build loaded instances.
     */
    public Product() {
    }

    public Product(String name, Integer price) {
        this.name = name;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    @Override
    public String toString() {
        // The example prints lists of products with this format. A null price prints as "null".
        return name + "(" + price + ")";
    }
}
