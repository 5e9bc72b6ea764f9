/*
 * Each constant holds the settings of the scratch-ticket feature: label and button style names,
 * texture paths and sized UiAsset regions. Callers read a value through one of two getValue
 * methods. The plain getter casts the value to whatever type the call site expects. The String
 * overload fills in the '#' placeholder found in some paths.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.assets.UiAsset;

/**
 * Each constant holds one value of mixed kind: a label style name, a texture path, a text button
 * style name or a UiAsset. getValue() gives it as the kind the caller expects.
 */
public enum ScratchFeatureConfig 
{
	TITLE_LABEL_STYLE(LabelStyleName.BOLD_40_WHITE),
	TICKET_REMAINING_LABEL_STYLE(LabelStyleName.NORMAL_18_WHITE),
	TICKET_COUNT_LABEL_STYLE(LabelStyleName.BOLD_14_WHITE),
	BUY_BUTTON_LABEL_STYLE(LabelStyleName.BOLD_12_BLACK),
	INFO_LABEL(LabelStyleName.BOLD_14_WHITE),
	TICKET_DESC(LabelStyleName.NORMAL_18_WHITE),
	EXPIRE_LSN(LabelStyleName.NORMAL_16_WHITE),
	REWARD_LABEL(LabelStyleName.BOLD_14_WHITE),
	REWARD_DESC(LabelStyleName.BOLD_14_WHITE),
	BUY_BUTTON_TEXTURE_ASSET("ui/feature/button_scratch_off.png"),
	BUY_BUTTON_TEXTURE_ASSET_D("ui/feature/button_scratch_off_d.png"),
	BUY_BUTTON_TEXTURE_ASSET_H("ui/feature/button_scratch_off_h.png"),
	/**
	 * The '#' in these three paths is a placeholder, filled in by getValue(String).
	 */
	BUY_BUTTON_INNER_TEXTURE_ASSET("ui/feature/#_inset_scratch_off.png"),
	BUY_BUTTON_INNER_TEXTURE_ASSET_D("ui/feature/#_inset_scratch_off_d.png"),
	BUY_BUTTON_INNER_TEXTURE_ASSET_H("ui/feature/#_inset_scratch_off_h.png"),
	TICKET_COUNT_BACKGROUND("ui/feature/ticket_channel_scratch_off.png"),
	TICKET_ICON("ui/feature/ticket_icon.png"),
	BUY_BUTTON_INNER_LABEL_STYLE(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL),
	CLOSE_BUTTON(UiAsset.CLOSE_BUTTON),
	CLOSE_BUTTON_H(UiAsset.CLOSE_BUTTON_H),
	TICKETS_BG(new UiAsset("ui/feature/ticket_bg.png",0,0,361,361,false)),
	FBO_BLACK_TEXTURE(new UiAsset("ui/feature/ticket_med.png", 0, 0, 361, 361, false)),
	TICKET_BACKGROUND(new UiAsset("ui/feature/ticket_scratched.png", 0, 0, 156, 158, false)),
	TICKET_COVER(new UiAsset("ui/feature/ticket_cover.png", 0, 0, 156, 158, false)),
	
	SCRATCH_HUD_ICON(new UiAsset("ui/feature/scratch_hud_icon.png", 0, 0, 103, 60 , false)),
	SCRATCH_HUD_TIMER(new UiAsset("ui/feature/scratch_hud_icon_timer.png", 0, 0, 13, 18 , false)),
	FBO_TEXTURE_BG("ui/feature/ticket_blob.png"),
	FBO_PATTERN("ui/circle.png"),
	FBO_TEXTURE_BG1("ui/feature/ticket_crabo.png"),
	FBO_TEXTURE_BG2("ui/feature/ticket_drak.png"),
	FBO_TEXTURE_BG3("ui/feature/ticket_gaga.png"),
	;
	
	/**
	 * Stays null only for a constant built with the no-argument constructor; every constant listed
	 * passes a value.
	 */
	private Object obj = null;
	private ScratchFeatureConfig() 
	{
	}
	private ScratchFeatureConfig(Object obj) 
	{
		this.obj = obj;
	}
	/**
	 * The cast is unchecked, so a wrong expected type fails with ClassCastException at the
	 * caller's assignment, not here.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue() 
	{
		return (T) obj;
	}
	/**
	 * Only valid for String-valued constants, since other kinds throw ClassCastException. Every
	 * '#' is replaced, so BUY_BUTTON_INNER_TEXTURE_ASSET.getValue("x") gives
	 * "ui/feature/x_inset_scratch_off.png".
	 */
	public String getValue(String substituteStr) 
	{	
		return ((String)obj).replace("#", substituteStr);
	}
}
