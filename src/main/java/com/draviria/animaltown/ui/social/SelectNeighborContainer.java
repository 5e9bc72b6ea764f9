/*
 * Base tile for a social friend: a selectable button that stacks an optional network background
 * and the profile picture in a fixed-size box, with the network user name below. initializeLayout
 * builds these widgets from socialUser, and draw rescales the picture whenever its size differs
 * from the box. Subclasses reuse the protected widgets (name, friendImage, backGround, selectTick,
 * lockedImg) to refresh or mark the tile without rebuilding it.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerSelectButton;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.SocialUser;

public  class SelectNeighborContainer extends ContainerSelectButton {
	
	public Container parentContainer;
	public boolean isLocked = false;
	protected Asset asset = null;
	protected CustomLabel name = null;
	protected TextureAssetImage selectTick;
	protected TextureAssetImage lockedImg;
	protected TextureAssetImage backGround;
	protected TextureAssetImage friendImage;
	protected Container friendImageContainer;
	protected SocialUser socialUser;
	/**
	 * Box size for the profile picture; 82 by 82 unless the four-argument constructor sets it.
	 */
	protected int imageWidth = 82;
	protected int imageHeight = 82;
	
	public SelectNeighborContainer(SocialUser user,
			WidgetId noneSelectedID) {
		super(UiAsset.SOCIAL_INVITE_TILE, UiAsset.SOCIAL_INVITE_TILE_H,
				UiAsset.SOCIAL_INVITE_TILE_SELECTED, noneSelectedID);
		this.socialUser = user;
	}

	/**
	 * Lets callers choose the picture box size; the other constructors keep the defaults.
	 */
	public SelectNeighborContainer(SocialUser user, WidgetId noneSelectedID, int userProfilePicWidth, int userProfilePicHeight) {
		super(UiAsset.SOCIAL_INVITE_TILE, UiAsset.SOCIAL_INVITE_TILE_H,
				UiAsset.SOCIAL_INVITE_TILE_SELECTED, noneSelectedID);
		this.socialUser = user;
		imageWidth = userProfilePicWidth;
		imageHeight = userProfilePicHeight;
	}

	/**
	 * The boolean is not read; this variant passes the plain tile asset as the second asset where
	 * the others pass the highlighted tile.
	 */
	public SelectNeighborContainer(SocialUser user, WidgetId noneSelectedID, boolean FromInviteContainer) {
		super(UiAsset.SOCIAL_INVITE_TILE, UiAsset.SOCIAL_INVITE_TILE,
				UiAsset.SOCIAL_INVITE_TILE_SELECTED, noneSelectedID);
		this.socialUser = user;
	}

	/**
	 * socialUser must be set before this runs, since its picture, background and name are read
	 * here.
	 */
	public void initializeLayout() {
		
		UiAsset friendBackground = SocialNetwork.getProfileBackgroundAsset(socialUser);
		friendImage = SocialNetwork.getProfilePicImage(socialUser);
		
		// Both scales divide imageWidth by the picture's own size, so a box with a different
		// height still gets a picture scaled from its width.
		friendImage.scaleX = imageWidth/friendImage.width;
		friendImage.scaleY = imageWidth/friendImage.height;
		friendImageContainer = new Container();
		friendImageContainer.width = imageWidth;
		friendImageContainer.height = imageHeight;
		
		// Networks without a background asset get only the picture; subclasses check backGround
		// for null before using it.
		if(friendBackground != null) {
			backGround = new TextureAssetImage(friendBackground);
			backGround.scaleX = 0.5555556f;
			backGround.scaleY = 0.5f;
			friendImageContainer.addActor(backGround);
		}
		friendImageContainer.addActor(friendImage);
		add(friendImageContainer).size(imageWidth, imageHeight).expand().padTop(10).padRight(10); row();
		String ntwUserName = socialUser.getNetworkUserName() ; 
		// Names longer than 10 characters are cut to their first 10, so a 14-character name loses
		// its last 4.
		name = new CustomLabel((ntwUserName.length()>10)?ntwUserName.substring(0, 10): ntwUserName, 
				KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_WHITE));
		add(name).expandX().padBottom(20);
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		// Reapplies the scale whenever the picture's size differs from the box, for example after
		// its texture is swapped; like initializeLayout it uses imageWidth for both axes.
		if(friendImage != null && (friendImage.width != imageWidth || friendImage.height != imageHeight)){
			friendImage.scaleX = imageWidth/friendImage.width;
			friendImage.scaleY = imageWidth/friendImage.height;
		}
		super.draw(batch, parentAlpha);
	}
}
