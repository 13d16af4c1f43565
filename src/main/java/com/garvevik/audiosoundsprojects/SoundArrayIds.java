/*
 * Identifies the string array that SoundSettingsActivity reads for sound titles, indexed by
 * position.
 */
package com.garvevik.audiosoundsprojects;

public final class SoundArrayIds
{
  public static final int sounds_array = 0x7f030000;
}
