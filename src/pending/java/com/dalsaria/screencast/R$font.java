/*
 * Gives each of seven font resource names an int ID from 0x7f090000 to 0x7f090006. The 0x09 type
 * byte sets these apart from the other resource types under the same 0x7f package byte.
 */
package com.dalsaria.screencast;

public final class R$font {
  public static final int alibaba=0x7f090000;

  public static final int alibaba_bold=0x7f090001;

  public static final int alibaba_puhuiti_bold=0x7f090002;

  public static final int alibaba_puhuiti_regular=0x7f090003;

  public static final int din=0x7f090004;

  public static final int din_bold=0x7f090005;

  public static final int din_regular=0x7f090006;
}
