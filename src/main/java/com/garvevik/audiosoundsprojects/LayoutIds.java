/*
 * Holds the int resource identifiers of the two layouts.
 */
package com.garvevik.audiosoundsprojects;

public final class LayoutIds
{
  public static final int activity_main_drawer = 0x7f0d0000;
  public static final int main = 0x7f0d0001;
}
