/*
 * Routes the game's social actions to a network through static helpers. For each call it takes the
 * handler for a SocialNetworkName from BaseSocialNetwork, attaches the caller's listener and
 * passes it to the device app's social handler; results come back through that listener. It also
 * filters the neighbor list held by SocialNeighbor and applies the gift and request cool-down
 * windows. It reports registrations, gift answers and sent gifts through
 * ServerApi.SocialServerApi, and picks profile picture and background assets by network.
 * initialize wires the waiting popup into BaseSocialNetwork and installs the native handler for
 * the Kiwi network.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.social.SocialNetworkRequestWaitingPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.AppRequestHandler;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.FriendHandler;
import com.draviria.social.LoginHandler;
import com.draviria.social.PublishHandler;
import com.draviria.social.SocialNetworkEmptyRequestHandler;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.PendingSocialRequest;
import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SocialNetwork {
	public static void initialize(SocialNetworkRequestWaitingPopup _waitingPopup, SocialNetworkSource socialNetworkSource) {
		BaseSocialNetwork.initialize(_waitingPopup);
		SocialNetworkSource.KIWI.getSocialNetwork().setNativeSocialHandler(new ATKiwiNetworkSocialHandler());
	}
	
	/**
	 * Calls BaseSocialNetwork.onRequestStart before dispatch, so the waiting state begins before
	 * the device handler runs. The outcome arrives later through the listener stored on
	 * reqHandler.
	 */
	private static void request(SocialNetworkRequestHandler reqHandler, SocialNetworkName socialNetworkName) {
		BaseSocialNetwork.onRequestStart();
		KiwiGame.deviceApp.getSocialHandler(socialNetworkName.getSocialNetwork()).request(reqHandler);
	}
	
	/**
	 * Dispatches on behalf of the given social user. Unlike the two-argument form, it does not
	 * call BaseSocialNetwork.onRequestStart.
	 */
	private static void request(SocialNetworkRequestHandler reqHandler, SocialNetworkName socialNetworkName, SocialUser socialUser) {
		KiwiGame.deviceApp.getSocialHandler(socialNetworkName.getSocialNetwork()).request(reqHandler, socialUser);
	}
	
	public static void publish(SocialNetworkName socialNetwork, SocialNetworkResponseListener resListener, PublishData data) {
		// Overwrites any link title, link URL and icon URL already on data with the SocialConfig
		// news-feed defaults, so callers fill in only the rest of the post.
		data.linkTitle 	= SocialConfig.NEWS_FEED_DEFAULT_LINK_TITLE;
		data.linkURL	= SocialConfig.NEWS_FEED_DEFAULT_LINK_URL;
		data.iconURL	= SocialConfig.NEWS_FEED_DEFAULT_ICON_URL;
		
		PublishHandler reqHandler = BaseSocialNetwork.getNetwork(socialNetwork.getSocialNetworkSource()).getPublishHandler(data);
		reqHandler.resListener 		= resListener;
		reqHandler.requestMethod 	= SocialNetworkRequestHandler.RequestMethod.POST;
		// Exceptions thrown while dispatching are logged through the device app as handled and are
		// not passed on to the caller.
		try {
			request(reqHandler, socialNetwork);
		} catch (Exception e) {
			KiwiGame.deviceApp.logHandledExceptions(new Exception("FACEBOOK Handle Msg Exeption ----" + ">"+e.toString()));
		}
	}
	
	public static void requestSocialFriends(SocialNetworkName socialNetwork, SocialNetworkResponseListener<List<SocialFriend>> resListener) {
		// The friend list is delivered to resListener once the network answers; dispatch goes
		// through request, which starts the waiting state.
		FriendHandler reqHandler = BaseSocialNetwork.getNetwork(socialNetwork.getSocialNetworkSource()).getSocialFriendsHandler();
		reqHandler.resListener = resListener;
		request(reqHandler, socialNetwork);
	}
	
	public static void requestSocialFriends(SocialNetworkName socialNetwork, SocialUser socialUser, SocialNetworkResponseListener<List<SocialFriend>> resListener) {
		// Fetches the friends of socialUser rather than the default list. It uses the
		// three-argument request, so no waiting state is started here.
		FriendHandler reqHandler = BaseSocialNetwork.getNetwork(socialNetwork.getSocialNetworkSource()).getSocialFriendsHandler(socialUser);
		reqHandler.resListener = resListener;
		request(reqHandler, socialNetwork, socialUser);
	}
	
	public static void invite(SocialNetworkName socialNetwork, Set<SocialFriend> selectedFriends, final SocialNetworkEmptyResponseListener resListener) {
	}
	
	public static boolean isLoggedIn(SocialNetworkName socialNetworkName) {
		// Asks the device's handler for this network directly; nothing is dispatched and no
		// waiting state starts.
		return KiwiGame.deviceApp.getSocialHandler(socialNetworkName.getSocialNetwork()).isLoggedIn();
	}
	
	public static void login(SocialNetworkName socialNetwork, SocialNetworkResponseListener<SocialUser> resListener) {
		// Builds the network's login handler and dispatches it through request. The resulting
		// SocialUser is delivered to resListener.
		LoginHandler loginHandler = BaseSocialNetwork.getNetwork(socialNetwork.getSocialNetworkSource()).getLoginHandler();
		loginHandler.resListener 	= resListener;
		request(loginHandler, socialNetwork);
	}
	
	public static void logout(SocialNetworkName socialNetwork, SocialNetworkEmptyResponseListener resListener) {
		// Starts the waiting state itself, because logout does not go through request. The empty
		// handler carries only the listener, which receives no payload.
		BaseSocialNetwork.onRequestStart();
		SocialNetworkEmptyRequestHandler reqHandler = new SocialNetworkEmptyRequestHandler(BaseSocialNetwork.getNetwork(socialNetwork.getSocialNetworkSource()));
		reqHandler.resListener 	= resListener;
		KiwiGame.deviceApp.getSocialHandler(socialNetwork.getSocialNetwork()).logout(reqHandler);
	}
	
	// checks whether it is *theoretically* possible to send gift or not
	// and not whether it is actually possible (or allowed by server) to send gift
	public static boolean canGift(SocialNeighbor socialNeighbor) {
		boolean canGift = true;
		// A zero lastGiftTime means no gift has been recorded. Example: with a window of 100 and a
		// gift recorded exactly 100 units ago, timeDiff equals the window and gifting stays
		// blocked; one unit later it is allowed.
		if (socialNeighbor.lastGiftTime != 0) {
			long timeDiff = Utility.getCurrentEpochTimeOnServer() - socialNeighbor.lastGiftTime;
			if (timeDiff <= AssetHelper.SocialHelper.getGiftSendTimeWindow()) {
				canGift = false;
			}
		}
		return canGift;
	}
	
	public static boolean canRequest(SocialNeighbor socialNeighbor) {
		boolean canRequest = true;
		
		// Same rule as canGift, but it uses lastGiftRequestedTime and the request window. The
		// boundary case timeDiff equal to the window still blocks.
		if (socialNeighbor.lastGiftRequestedTime != 0) {
			long timeDiff = Utility.getCurrentEpochTimeOnServer() - socialNeighbor.lastGiftRequestedTime;
			if (timeDiff <= AssetHelper.SocialHelper.getGiftRequestTimeWindow()) {
				canRequest = false;
			}
		}
		return canRequest;
	}
	
	public static boolean canInvite(SocialUser socialUser) {
		// Returns false when socialUser equals any neighbor request already sent. The result
		// depends on how SocialUser.equals compares a user with a pending neighbor. The scan is
		// synchronized on PendingSocialNeighbor.class.
		synchronized (PendingSocialNeighbor.class) {
			for( PendingSocialNeighbor pNeighbor : PendingSocialNeighbor.neighborRequestsSent)	{
				if(socialUser.equals(pNeighbor))	{
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Players can ask his neighbor for collectables for one of supported networks only. 
	 * If the collectable id's prefix is "fb_" then it mean the collectable is for Facebook,
	 * otherwise collectable is for all networks.
	 */
	public static String getEligibleNetwork(Collectable collectable) {
		// The prefix test is case-sensitive, so an id such as FB_hat counts as valid for all
		// networks.
		return collectable.id.startsWith("fb_") ? SocialNetworkName.FACEBOOK.getName() : "all";
	}
	
	public static List<SocialNeighbor> getEligibleNeighborsForRequest(Collectable collectable) {
		String firstName = collectable.id;
		List<SocialNeighbor> eligibleNeighbors = new ArrayList<SocialNeighbor>();
		// Default neighbors are never eligible. For an id starting with fb_, only neighbors whose
		// networkSource matches facebook, ignoring case, are kept; otherwise every non-default
		// neighbor is kept, in getAllNeighbors order. Example: with one Facebook and one Kiwi
		// neighbor, fb_hat yields one and hat yields two.
		for (SocialNeighbor neighbor : SocialNeighbor.getAllNeighbors()) {
			if (!neighbor.isDefaultNeighbor) {
				if (!firstName.startsWith("fb_")) {
					eligibleNeighbors.add(neighbor);
				} else {
					if (neighbor.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
						eligibleNeighbors.add(neighbor);
					} 
				}
			}
		}
		return eligibleNeighbors;
	}
	
	public static List<SocialGift> getSocialGifts() {
		return AssetHelper.SocialHelper.getSocialGifts();
	}
	
	public static List<SocialNeighbor> getNeighbors(SocialNetworkName socialNetwork) {
		List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();
		for (SocialNeighbor neighbor : SocialNeighbor.getAllNeighbors()) {
			// Each source is mapped through SocialNetworkName.get, which upper-cases it before
			// valueOf. A source with no matching constant maps to null and is skipped for any
			// non-null argument.
			if (socialNetwork == SocialNetworkName.get(neighbor.networkSource)) {
				neighbors.add(neighbor);
			}
		}
		return neighbors;
	}
	
	/**
	 * Applies the same filter as getEligibleNeighborsForRequest, keyed on a plain string instead
	 * of a collectable id.
	 */
	public static List<SocialNeighbor> getEligibleNeighborsForGift(String firstName) {
		List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();
		for (SocialNeighbor neighbor : SocialNeighbor.getAllNeighbors()) {
			if (!neighbor.isDefaultNeighbor) {
				if (!firstName.startsWith("fb_")) {
					neighbors.add(neighbor);
				} else {
					if (neighbor.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
						neighbors.add(neighbor);
					}
				}
			}
		}
		return neighbors;
	}
	
	public static void registerUser(SocialNetworkName socialNetwork, SocialUser socialUser) {
		// Keeps one profile per network source in User.socialProfiles. If the stored profile
		// already has this networkUserId, nothing changes and the server is not called. If the id
		// differs, only the stored profile's id is replaced, while socialUser itself is tagged and
		// sent to the server.
		if (User.socialProfiles.containsKey(socialNetwork.getSocialNetworkSource())) {
			SocialUser regSocialUser = User.socialProfiles.get(socialNetwork.getSocialNetworkSource());
			if (regSocialUser.networkUserId.equals(socialUser.networkUserId)) {
				return;
			}

			regSocialUser.networkUserId = socialUser.networkUserId;
		} else {
			User.socialProfiles.put(socialNetwork.getSocialNetworkSource(), socialUser);
		}
		// Tags the user with the lower-case enum name, the same form that neighbor sources are
		// compared against.
		socialUser.networkSource = socialNetwork.getName();
		ServerApi.SocialServerApi.registerUser(socialUser);
	}
	
	public static void inviteFriends(SocialNetworkName socialNetwork, Set<SocialFriend> selectedFriends, SocialNetworkResponseListener resListener) {
		// An empty selection sends nothing and the listener is never called. Otherwise the friends
		// are copied into a SocialUser set and sent with the default invite message.
		if (!selectedFriends.isEmpty()) {
			Set<SocialUser> socialUsers = new HashSet<SocialUser>();
			Iterator<SocialFriend> iterator = selectedFriends.iterator();
			
			while (iterator.hasNext()) {
				socialUsers.add((SocialFriend)iterator.next());
			}
			sendAppRequests(socialNetwork, true, socialUsers, resListener);
			
		}
	}
	
	public static void respondToRequest(PendingSocialRequest target, final SocialNetworkResponseListener resListener, boolean accept, int status, final boolean buttonFlag) {
		// For neighbor requests, the decision travels in status and accept is not consulted. The
		// server is told first, then the status is stored and the request completed with
		// buttonFlag.
		if(target instanceof PendingSocialNeighbor) {
			PendingSocialNeighbor pendingSocialNeighbor = (PendingSocialNeighbor)target;
			ServerApi.SocialServerApi.respondToNeighborRequest(pendingSocialNeighbor, null, status);
			pendingSocialNeighbor.status = status;
			pendingSocialNeighbor.complete(buttonFlag, pendingSocialNeighbor.status);
		}
		else if(target instanceof PendingSocialGift) {
			PendingSocialGift pendingSocialGift = (PendingSocialGift)target;
			// Rebuilds the gift from the pending entry so it can be credited and reported.
			// resourceDiff is read before credit runs.
			SocialGift socialGift = new SocialGift(pendingSocialGift.getName(), pendingSocialGift.getQuantity(), pendingSocialGift.getType());
			Map<DbResource.Resource, Integer> resourceDiff = socialGift.getResourceDiff();
			if(accept) {
				// Accepting a GIFTREQUEST moves it to GIFTREQUESTACCEPTED and gives the gift a
				// send expiry time. Accepting a received gift, whether sent directly or in answer
				// to a request, moves it to GIFTSENDACCEPTED. Any other status is left unchanged
				// but still credited.
				if(pendingSocialGift.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST) {
					pendingSocialGift.setStatus(PendingSocialGift.PendingSocialGiftStatus.GIFTREQUESTACCEPTED);
					socialGift.expiryTime = AssetHelper.SocialHelper.getGiftSendExpiryTime();
				} else if(pendingSocialGift.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSEND || pendingSocialGift.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSENTFROMREQUEST) {
					pendingSocialGift.setStatus(PendingSocialGift.PendingSocialGiftStatus.GIFTSENDACCEPTED);
				}
				// Credits using the status just set, so the accepted state decides how the gift is
				// applied.
				socialGift.credit(pendingSocialGift.getStatus());
			} else {
				pendingSocialGift.setStatus(PendingSocialGift.PendingSocialGiftStatus.REJECTED);
			}
			// The pending entry is completed locally before the server is told. The expiry sent is
			// whatever the gift holds, set here only when a request was accepted.
			pendingSocialGift.complete(true);
			ServerApi.SocialServerApi.respondToGiftRequest((PendingSocialGift)target, null, socialGift, socialGift.expiryTime, resourceDiff);
		}
	}
	
	public static void afterRequestSuccess(final PendingSocialRequest request, final boolean accept) {
		// complete runs before completeExtra, both with the same accept flag.
		request.complete(accept);
		request.completeExtra(accept);
	}
	
	public static void giftNeighbors(Set<SocialNeighbor> selectedNeighbors, SocialGift selectedGift, SocialNetworkEmptyResponseListener resListener, int status) {
		// Tells the server first, then stamps cool-down times and sends an in-app notification.
		// The notification goes over Kiwi unless any selected neighbor's source contains facebook;
		// then the whole batch goes over Facebook. It is sent only if the player is logged in
		// there, but cool-downs are stamped either way.
		if (!selectedNeighbors.isEmpty()) {
			ServerApi.SocialServerApi.giftNeighbors(selectedNeighbors, selectedGift, null, status);
			long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
			Set<SocialUser> selectedUsers = new HashSet<SocialUser>();
			SocialNetworkName socialNetwork = SocialNetworkName.KIWI;
			Iterator<SocialNeighbor> iterator = selectedNeighbors.iterator();
			
			while (iterator.hasNext()) {
				SocialNeighbor neighbor = iterator.next();
				selectedUsers.add((SocialUser)neighbor);
				if (neighbor.networkSource.toLowerCase().contains("facebook")) {
					socialNetwork = SocialNetworkName.FACEBOOK;
				}
			}
			
			// the first non-empty part of the sender's user name starts the message
			SocialUser su = User.socialProfiles.get(SocialNetworkSource.get(socialNetwork.getName()));
			String[] parts = su.getNetworkUserName().split("_");
			String message = "";
			// Example: "_sam_lee" splits into "", "sam" and "lee", so the message starts with sam.
			// A name with no non-empty part leaves the prefix empty.
			for(int i = 0; i < parts.length; i++) {
				if(parts[i] != null && !parts[i].isEmpty())	{
					message = parts[i];
					break;
				}
			}
			// A status other than GIFTREQUEST or GIFTSEND leaves only the name as the message and
			// stamps no time below.
			if (status == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST.getValue()) {
				message = message + " asked you for a " + selectedGift.name +
						" in Brightwood Adventures! Please help!";
			} else if (status == PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue()) {
				message = message + " sent you a " + selectedGift.name +
						" in Brightwood Adventures! Return the favor!";
			}
			
			// Every neighbor gets the single server time read before the first loop. These fields
			// are what canGift and canRequest later check.
			iterator = selectedNeighbors.iterator();
			while(iterator.hasNext()) {
				SocialNeighbor selectedNeighbor = iterator.next();
				if (status == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST.getValue()) {
					selectedNeighbor.lastGiftRequestedTime = currentEpochTime;
				} else if(status == PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue()) {
					selectedNeighbor.lastGiftTime = currentEpochTime;
				}
			}
			
			if (isLoggedIn(socialNetwork)) {
				sendAppRequests(socialNetwork, true, selectedUsers, resListener, message);
			}
		}
	}
	
	public static void requestNeighborsForCollectables(Set<SocialNeighbor> selectedNeighbors, Collectable selectedCollectable) {
	}
	
	/**
	 * Facebook users get no background asset. Other users get the default background,
	 * or for the Kiwi network the background of their chosen profile picture when one is set.
	 */
	public static UiAsset getProfileBackgroundAsset(SocialUser socialUser) {
		UiAsset asset = null; 
		if (socialUser.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
			asset = null;
		} else {
			asset = UiAsset.PROFILE_PIC_BACKGROUND_M;
			// A picture stored as the string "null" counts as unset. A picture with no matching
			// ProfilePic keeps the default background.
			if (socialUser.networkSource.equalsIgnoreCase(SocialNetworkName.KIWI.getName()) && socialUser.picture !=  null && !socialUser.picture.equalsIgnoreCase("null")) {
					ProfilePic profilePic = AssetHelper.getProfilePic(socialUser.picture);
					if (profilePic != null) {
						asset = profilePic.getBackgroundAsset();
					}
			} 
		}
		return asset;
	}
	
	/**
	 * Kiwi users map picture to an asset's market texture. Facebook users get a texture keyed on
	 * the local image path plus picture, with getProfilePicUrl passed along. Any other network, or
	 * any lookup that yields nothing, falls back to the default profile background.
	 */
	public static GameAssetManager.TextureAsset getProfilePicAsset(SocialUser socialUser) {
		GameAssetManager.TextureAsset profileTextureAsset = null; 
		if (socialUser.networkSource.equalsIgnoreCase(SocialNetworkName.KIWI.getName())) {
			if (socialUser.picture != null && !socialUser.picture.equalsIgnoreCase("null")) {
				Asset profileAsset = AssetHelper.getAsset(socialUser.picture);
				if (profileAsset != null) {
					profileTextureAsset = profileAsset.getMarketTextureAsset();
				}
			}
		} else if (socialUser.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()) && socialUser.picture != null) {
			profileTextureAsset = GameAssetManager.TextureAsset.get(Config.FACEBOOK_SDCARD_IMAGE_PATH+socialUser.picture, false, socialUser.getProfilePicUrl());
		}
		
		if(profileTextureAsset == null){
			profileTextureAsset = UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT.getAsset(); 
		}
		return profileTextureAsset;
	}
	
	public static TextureAssetImage getProfilePicImage(SocialUser socialUser) {
		TextureAssetImage profileImage = null; 
		// Same choice as getProfilePicAsset, wrapped in an image with a fallback texture. Kiwi
		// falls back to the default background. Facebook falls back to the Facebook default
		// picture and is sized to 50 by 50.
		if (socialUser.networkSource.equalsIgnoreCase(SocialNetworkName.KIWI.getName())) {
			if (socialUser.picture != null && !socialUser.picture.equalsIgnoreCase("null")) {
				Asset profileAsset = AssetHelper.getAsset(socialUser.picture);
				if (profileAsset != null) {
					profileImage = new TextureAssetImage(profileAsset.getMarketTextureAsset(), UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT.getAsset(), true);
				}
			}
		} else if (socialUser.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()) && socialUser.picture != null && !socialUser.picture.equalsIgnoreCase("null")) {
			profileImage = new TextureAssetImage(GameAssetManager.TextureAsset.get(Config.FACEBOOK_SDCARD_IMAGE_PATH+socialUser.picture, false, socialUser.getProfilePicUrl()), UiAsset.FB_PROFILE_PIC_DEFAULT.getAsset(), true);
			profileImage.width = 50;
			profileImage.height =50;
		}
		
		if(profileImage == null){
			// Covers unknown networks, unset pictures and Kiwi pictures with no matching asset.
			profileImage = new TextureAssetImage(UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT); 
		}
		return profileImage;
	}
	
	public static void sendAppRequests(SocialNetworkName socialNetwork, boolean to, Set<SocialUser> socialFriends, final SocialNetworkResponseListener responseListener) {
		// Sends using the SocialConfig invite-friends message.
		sendAppRequests(socialNetwork, to, socialFriends, responseListener, SocialConfig.NEWS_FEED_MESSAGE_INVITE_FRIENDS);
	}
	
	public static void sendAppRequests(SocialNetworkName socialNetwork, boolean to, Set<SocialUser> socialFriends, final SocialNetworkResponseListener responseListener, String message) {
		// Takes the handler straight from the enum's network rather than from BaseSocialNetwork,
		// and does not call onRequestStart. Facebook requests also carry frictionless=1 alongside
		// the message.
		AppRequestHandler appRequestHandler = socialNetwork.getSocialNetwork().getAppRequestHandler(to, socialFriends);
		appRequestHandler.requestParams.put("message", message);
		if (socialNetwork == SocialNetworkName.FACEBOOK) {
			appRequestHandler.requestParams.put("frictionless", "1");
		}
		appRequestHandler.resListener = responseListener;
		KiwiGame.deviceApp.getSocialHandler(socialNetwork.getSocialNetwork()).sendAppRequest(KiwiGame.deviceApp.getContextObject(), appRequestHandler);
	}
}
