/*
 * Holds a role id and name; Lombok @Data adds accessors.
 */
package com.leo.model;

import lombok.Data;

@Data
public class Roles {

  public int roleId;
  public String roleName;
}
