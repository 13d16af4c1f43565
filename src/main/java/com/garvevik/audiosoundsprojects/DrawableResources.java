/*
 * Holds the int resource identifier of the launcher icon drawable.
 */
package com.garvevik.audiosoundsprojects;

public final class DrawableResources
{
  public static final int ic_launcher = 0x7f0e0000;
}
