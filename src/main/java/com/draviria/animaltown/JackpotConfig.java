package com.draviria.animaltown;

import com.draviria.animaltown.assets.UiAsset;

/**
 * Each constant holds one value of mixed kind: a label style name, a text button style name or a
 * UiAsset. Callers cast getValue() to the kind they expect.
 */
public enum JackpotConfig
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
	BUY_BUTTON_INNER_LABEL_STYLE(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL),
	CLOSE_BUTTON(UiAsset.CLOSE_BUTTON),
	CLOSE_BUTTON_H(UiAsset.CLOSE_BUTTON_H),
	TICKETS_BG(new UiAsset("ui/feature/jackpot_ticket_bg.png", 0, 0, 361, 361, false)),
	TICKET_BACKGROUND(new UiAsset("ui/feature/jackpot_ticket.png", 0, 0, 156, 158, false)),
	TICKET_COVER(new UiAsset("ui/feature/jackpot_ticket_cover.png", 0, 0, 156, 158, false)),
	JACKPOT_HUD_ICON(new UiAsset("ui/feature/jackpot_hud_icon.png", 0, 0, 103, 60, false)),
	JACKPOT_HUD_TIMER(new UiAsset("ui/feature/jackpot_hud_icon_timer.png", 0, 0, 13, 18, false))
	;

	private Object obj = null;
	private JackpotConfig(Object obj)
	{
		this.obj = obj;
	}
	public Object getValue()
	{
		return obj;
	}
}
