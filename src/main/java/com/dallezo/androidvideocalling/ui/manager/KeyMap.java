/*
 * Integer key codes for a board call key and for a cordless handset's call, on-hook and off-hook
 * keys.
 */
package com.dallezo.androidvideocalling.ui.manager;

public class KeyMap {
  public static final int KEYCODE_BOARD_CALL = 5;

  // Cordless handset keycodes
  public static final int KEYCODE_CORDLESS_HANDSET_CALL = 188;
  public static final int KEYCODE_CORDLESS_HANDSET_ONHOOK = 189;
  public static final int KEYCODE_CORDLESS_HANDSET_OFFHOOK = 190;
}
