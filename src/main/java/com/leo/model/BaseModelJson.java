/*
 * callSuper makes equals and hashCode compare errCode and errMsg as well as data.
 */
package com.leo.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A reply that carries data.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class BaseModelJson<T> extends BaseModel {
    public T data;
}
