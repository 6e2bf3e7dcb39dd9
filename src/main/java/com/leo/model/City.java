/*
 * A named city with its areas, listed under Province.city; Lombok @Data.
 */
package com.leo.model;

import java.util.List;

import lombok.Data;

@Data
public class City {
    public String name;
    public List<String> area;
}
