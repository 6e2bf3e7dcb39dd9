/*
 * Describes a user's profile, login token and last login time, plus their accounts and roles;
 * Lombok @Data generates accessors, equals and hashCode, and canEqual accepts any User.
 */
package com.leo.model;

import java.util.List;

import lombok.Data;

@Data
public class User {

  public int           userId;
  public String        avatar;
  public long          lastLoginTime;
  public String        userEmail;
  public String        userFirstName;
  public String        userLastName;
  public String        userName;
  public String        userPhone;
  public String        userToken;
  public String        areaCode;
  public List<Account> account;
  public List<Roles>   roles;

  public boolean canEqual(Object o) {
    return o instanceof User;
  }
}
