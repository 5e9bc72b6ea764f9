/*
 * Maps scratch-off ticket config identifiers to the UI resources the ticket screens draw with.
 * Each getter switches on the identifier and reads that constant's value from
 * ScratchFeatureConfig. It then either wraps the value as a TextureAsset, looks up the matching
 * style in the game skin, or returns the value as it stands. An identifier a getter has no case
 * for yields null, and a null identifier throws NullPointerException from the switch. Nothing is
 * carried between calls: every texture request calls TextureAsset.get again.
 */
package com.draviria.animaltown.feature.scratchoffticket;

import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ScratchFeatureConfig;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IUiResource;

import java.util.HashMap;

/**
 * Each resource kind has its own getter, and a caller must use the one matching the kind of
 * constant, since the same identifier returns null from the others.
 */
public class UiResource implements IUiResource<ScratchFeatureConfig> {
	HashMap<String, TextureAsset> textureAssetMap = new HashMap<String, TextureAsset>();
	HashMap<String, LabelStyle> labelStyleMap = new HashMap<String, LabelStyle>();
	HashMap<String, TextButtonStyle> textButtonMap = new HashMap<String, TextButtonStyle>();
	HashMap<String, LabelStyleName> labelStyleNameMap = new HashMap<String, LabelStyleName>();
	HashMap<String, TextButtonStyleName> textButtonStyleNameMap = new HashMap<String, TextButtonStyleName>();
	HashMap<String, UiAsset> uiAssetMap = new HashMap<String, UiAsset>();

	@Override
	public TextureAsset getTextureAsset(ScratchFeatureConfig identifier, String substituteStr) {
		TextureAsset toReturn = null;
		switch (identifier) {
		case BUY_BUTTON_INNER_TEXTURE_ASSET:
			toReturn = TextureAsset.get(
					Config.changePathToHighRes(ScratchFeatureConfig.BUY_BUTTON_INNER_TEXTURE_ASSET.getValue(substituteStr)),
					false);
			break;
		case BUY_BUTTON_INNER_TEXTURE_ASSET_H:
			toReturn = TextureAsset.get(Config.changePathToHighRes(ScratchFeatureConfig.BUY_BUTTON_INNER_TEXTURE_ASSET_H
					.getValue(substituteStr)), false);
			break;
		case BUY_BUTTON_INNER_TEXTURE_ASSET_D:
			toReturn = TextureAsset.get(Config.changePathToHighRes(ScratchFeatureConfig.BUY_BUTTON_INNER_TEXTURE_ASSET_D
					.getValue(substituteStr)), false);
			break;
		}
		return toReturn;
	}

	@Override
	public TextureAsset getTextureAsset(ScratchFeatureConfig identifier) {
		TextureAsset toReturn = null;
		switch (identifier) {
		case BUY_BUTTON_TEXTURE_ASSET:
			toReturn = TextureAsset.get(
					Config.changePathToHighRes(ScratchFeatureConfig.BUY_BUTTON_TEXTURE_ASSET.getValue()), false);
			break;
		case BUY_BUTTON_TEXTURE_ASSET_H:
			toReturn = TextureAsset.get(
					Config.changePathToHighRes(ScratchFeatureConfig.BUY_BUTTON_TEXTURE_ASSET_H.getValue()), false);
			break;
		case BUY_BUTTON_TEXTURE_ASSET_D:
			toReturn = TextureAsset.get(
					Config.changePathToHighRes(ScratchFeatureConfig.BUY_BUTTON_TEXTURE_ASSET_D.getValue()), false);
			break;
		case TICKET_COUNT_BACKGROUND:
			toReturn = TextureAsset.get(
					Config.changePathToHighRes(ScratchFeatureConfig.TICKET_COUNT_BACKGROUND.getValue()), false);
			break;
		case TICKET_ICON:
			toReturn = TextureAsset
					.get(Config.changePathToHighRes(ScratchFeatureConfig.TICKET_ICON.getValue()), false);
			break;
		case FBO_TEXTURE_BG:
			toReturn = TextureAsset.get(Config.changePathToHighRes(ScratchFeatureConfig.FBO_TEXTURE_BG.getValue()), false);
			break;
		case FBO_TEXTURE_BG1:
			toReturn = TextureAsset
					.get(Config.changePathToHighRes(ScratchFeatureConfig.FBO_TEXTURE_BG1.getValue()), false);
			break;
		case FBO_TEXTURE_BG2:
			toReturn = TextureAsset
					.get(Config.changePathToHighRes(ScratchFeatureConfig.FBO_TEXTURE_BG2.getValue()), false);
			break;
		case FBO_TEXTURE_BG3:
			toReturn = TextureAsset
					.get(Config.changePathToHighRes(ScratchFeatureConfig.FBO_TEXTURE_BG3.getValue()), false);
			break;
		case FBO_PATTERN:
			// FBO_PATTERN is the one case that skips changePathToHighRes, so its configured path
			// is loaded exactly as written.
			toReturn = TextureAsset.get((ScratchFeatureConfig.FBO_PATTERN.getValue()), false);
			break;
		}
		return toReturn;
	}

	@Override
	public LabelStyle getLabelStyle(ScratchFeatureConfig identifier) {
		LabelStyle toReturn = null;
		switch (identifier) {
		case BUY_BUTTON_LABEL_STYLE:
			toReturn = KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.BUY_BUTTON_LABEL_STYLE.getValue());
			break;
		case INFO_LABEL:
			toReturn = KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.INFO_LABEL.getValue());
			break;
		case TICKET_REMAINING_LABEL_STYLE:
			toReturn = KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.TICKET_REMAINING_LABEL_STYLE.getValue());
			break;
		case TICKET_COUNT_LABEL_STYLE:
			toReturn = KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.TICKET_COUNT_LABEL_STYLE.getValue());
			break;

		case TICKET_DESC:
			toReturn = KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.TICKET_DESC.getValue());
			break;
		case EXPIRE_LSN:
			toReturn = KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.EXPIRE_LSN.getValue());
			break;
		case REWARD_LABEL:
			toReturn = KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.REWARD_LABEL.getValue());
			break;
		case REWARD_DESC:
			toReturn = KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.REWARD_DESC.getValue());
			break;
		}
		return toReturn;
	}

	@Override
	public TextButtonStyle getTextButtonStyle(ScratchFeatureConfig identifier) {
		TextButtonStyle toReturn = null;
		return toReturn;
	}

	@Override
	public LabelStyleName getLabelStyleName(ScratchFeatureConfig identifier) {
		LabelStyleName toReturn = null;
		switch (identifier) {
		case BUY_BUTTON_LABEL_STYLE:
			toReturn = ScratchFeatureConfig.BUY_BUTTON_LABEL_STYLE.getValue();
			break;
		case TITLE_LABEL_STYLE:
			toReturn = ScratchFeatureConfig.TITLE_LABEL_STYLE.getValue();
			break;
		}
		return toReturn;
	}

	@Override
	public TextButtonStyleName getTextButtonStyleName(ScratchFeatureConfig identifier) {
		TextButtonStyleName toReturn = null;
		switch (identifier) {
		case BUY_BUTTON_INNER_LABEL_STYLE:
			toReturn = ScratchFeatureConfig.BUY_BUTTON_INNER_LABEL_STYLE.getValue();
			break;
		}
		return toReturn;
	}

	@Override
	public UiAsset getUiAsset(ScratchFeatureConfig identifier) {
		UiAsset toReturn = null;
		switch (identifier) {
		case CLOSE_BUTTON:
			toReturn = ScratchFeatureConfig.CLOSE_BUTTON.getValue();
			break;
		case CLOSE_BUTTON_H:
			toReturn = ScratchFeatureConfig.CLOSE_BUTTON_H.getValue();
			break;
		case TICKETS_BG:
			toReturn = ScratchFeatureConfig.TICKETS_BG.getValue();
			break;
		case TICKET_BACKGROUND:
			toReturn = ScratchFeatureConfig.TICKET_BACKGROUND.getValue();
			break;
		case TICKET_COVER:
			toReturn = ScratchFeatureConfig.TICKET_COVER.getValue();
			break;
		case SCRATCH_HUD_ICON:
			toReturn = ScratchFeatureConfig.SCRATCH_HUD_ICON.getValue();
			break;
		case SCRATCH_HUD_TIMER:
			toReturn = ScratchFeatureConfig.SCRATCH_HUD_TIMER.getValue();
			break;
		case FBO_BLACK_TEXTURE:
			toReturn = ScratchFeatureConfig.FBO_BLACK_TEXTURE.getValue();
			break;
		}
		return toReturn;
	}
}
