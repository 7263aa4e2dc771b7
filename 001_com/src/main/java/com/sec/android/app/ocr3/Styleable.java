/*
 * Holds styleable attribute tables for custom widgets. Each int array lists attribute resource
 * ids, here in ascending consecutive order. Each constant named after an array is an index into
 * that array. When an array is passed to Context.obtainStyledAttributes, the same index reads the
 * matching value from the returned TypedArray.
 */
package com.sec.android.app.ocr3;

public final class Styleable
{
  /**
   * This array has 18 entries, and its 18 constants cover indices 0 to 17 exactly once. For
   * example, TwImageButton_twimagebutton_text = 0 reads the first entry. Reordering the array
   * means renumbering every constant.
   */
  public static final int[] TwImageButton = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985 };
  public static final int TwImageButton_twimagebutton_background_d = 17;
  public static final int TwImageButton_twimagebutton_background_height = 11;
  public static final int TwImageButton_twimagebutton_background_n = 15;
  public static final int TwImageButton_twimagebutton_background_p = 16;
  public static final int TwImageButton_twimagebutton_background_width = 10;
  public static final int TwImageButton_twimagebutton_image_d = 14;
  public static final int TwImageButton_twimagebutton_image_height = 9;
  public static final int TwImageButton_twimagebutton_image_n = 12;
  public static final int TwImageButton_twimagebutton_image_p = 13;
  public static final int TwImageButton_twimagebutton_image_width = 8;
  public static final int TwImageButton_twimagebutton_image_x = 6;
  public static final int TwImageButton_twimagebutton_image_y = 7;
  public static final int TwImageButton_twimagebutton_text = 0;
  public static final int TwImageButton_twimagebutton_text_height = 4;
  public static final int TwImageButton_twimagebutton_text_size = 5;
  public static final int TwImageButton_twimagebutton_text_width = 3;
  public static final int TwImageButton_twimagebutton_text_x = 1;
  public static final int TwImageButton_twimagebutton_text_y = 2;
  /**
   * This array has 3 entries, indexed from top_bg at 0 to bottom_bg at 2.
   */
  public static final int[] TwSideMenu = { 2130771996, 2130771997, 2130771998 };
  public static final int TwSideMenu_twsidemenu_bottom_bg = 2;
  public static final int TwSideMenu_twsidemenu_mid_bg = 1;
  public static final int TwSideMenu_twsidemenu_top_bg = 0;
  /**
   * This array has 10 entries, and its constants use each index from 0 to 9 once. For example,
   * TwSlider_slider_number_of_guage = 2 reads the third entry.
   */
  public static final int[] TwSlider = { 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995 };
  public static final int TwSlider_slider_bar_image = 0;
  public static final int TwSlider_slider_bar_margin_top = 4;
  public static final int TwSlider_slider_focus_bar_image = 1;
  public static final int TwSlider_slider_focus_bar_margin_top = 5;
  public static final int TwSlider_slider_focus_image_height = 9;
  public static final int TwSlider_slider_focus_image_width = 8;
  public static final int TwSlider_slider_image_height = 7;
  public static final int TwSlider_slider_image_width = 6;
  public static final int TwSlider_slider_layout_width = 3;
  public static final int TwSlider_slider_number_of_guage = 2;
  /**
   * This array has 4 entries, indexed 0 to 3. Every index must stay below the array's length, or
   * the TypedArray read goes out of range.
   */
  public static final int[] TwTextView = { 2130771999, 2130772000, 2130772001, 2130772002 };
  public static final int TwTextView_textFadeOut = 3;
  public static final int TwTextView_textViewIsMoreText = 2;
  public static final int TwTextView_textViewMaxHeight = 1;
  public static final int TwTextView_textViewMinHeight = 0;
}
