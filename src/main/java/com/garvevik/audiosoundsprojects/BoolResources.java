/*
 * Holds boolean resource identifiers as int constants. Each is an ID used to look up a true or
 * false value through the resource system, not the value itself. The IDs share their upper bytes
 * and rise by one per entry.
 */
package com.garvevik.audiosoundsprojects;

public final class BoolResources
{
  public static final int abc_action_bar_embed_tabs = 0x7f050000;
  public static final int abc_allow_stacked_button_bar = 0x7f050001;
  public static final int abc_config_actionMenuItemAllCaps = 0x7f050002;
  public static final int appbrain_job_service_enabled = 0x7f050003;
  public static final int mtrl_btn_textappearance_all_caps = 0x7f050004;
  public static final int mute_video = 0x7f050005;
  public static final int portrait_only = 0x7f050006;
  public static final int show_appbrain = 0x7f050007;
  public static final int show_similar_apps = 0x7f050008;
  public static final int show_timer = 0x7f050009;
}
