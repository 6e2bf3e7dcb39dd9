/*
 * A named province holding its City list, each city with its areas.
 */
package com.leo.model;

import java.util.List;

import lombok.Data;

@Data
public class Province {
    public String name;
    public List<City> city;
}
