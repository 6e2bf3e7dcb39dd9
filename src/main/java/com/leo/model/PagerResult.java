/*
 * One page of a list reply; total is a field of its own, apart from results.size().
 */
package com.leo.model;

import java.util.List;

import lombok.Data;

@Data
public class PagerResult<T> {
    public List<T> results;
    public int total;
}
