/*
 * Captcha value plus a wait time in seconds, with Lombok accessors.
 */
package com.leo.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class VerificationCode {

  public String captcha;
  public long waitSecond;
}
