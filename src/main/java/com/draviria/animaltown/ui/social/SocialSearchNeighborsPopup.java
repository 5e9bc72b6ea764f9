/*
 * Lets the player look up another player either by id or by e-mail, and passes the matches to the
 * invite widget given to the constructor. Tapping a search button opens a platform text-input
 * dialog; its listener cleans the text, shows it on the button and sends a search request with
 * this popup as the notifier. The server's reply arrives in onGameServerResponse, which parses a
 * JSON "data" array, drops the player's own entry and keeps installed players who are not yet
 * neighbors. It then either hands those on and closes, or shows a small message popup.
 * BaseSocialNetwork.onRequestStart is called when a request is sent, and onRequestFinish on every
 * reply, parse error and failure path.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomTextField;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialSearchNeighborsPopup extends PopUp implements GameServerNotifier{
	Cell<Button> kiwiIDCell;
	Cell<Button> emailIDCell;
    CustomTextField textField;
	Container mainContainer;
	SocialInviteFriendsWidget socialInviteFriendsWidget;
	Container kiwiIDContainer;
	Container emailContainer;
	Container searchContainer;
	Object responseObj;
	
	/**
	 * The widget is stored before initializeLayout builds the rows. The popup then registers
	 * itself as its own listener, as it also does on each inner container, so button clicks arrive
	 * at click below.
	 */
	public SocialSearchNeighborsPopup(SocialInviteFriendsWidget socialInviteFriendsWidget) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SEARCH_NEIGHBOR_POPUP);
		this.socialInviteFriendsWidget = socialInviteFriendsWidget;
		initializeLayout();
		setListener(this);
	}

	
    /**
     * Builds a title row and an announcer image beside a background panel of 437 by 233 scaled
     * units. Each search row is 10 narrower than the panel and a quarter of its height; the cast
     * binds before the division, so a 233-high panel gives rows 233/4 = 58 high.
     */
    public void initializeLayout() {
        initTitleAndCloseButton(UiText.SOCIAL_SEARCH_NEIGHBORS.getText(),			
        		KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN),UiAsset.CLOSE_BUTTON_SMALL, 
        		UiAsset.CLOSE_BUTTON_SMALL_H).padTop(10).padRight(10).expand(true, false);
        mainContainer = new Container();
        searchContainer = new VerticalContainer();
        Image bg = new Image(UiAsset.getNinePatchWindowBackGround());
        bg.width = Config.scale(437);
        bg.height = Config.scale(233);
        searchContainer.addActor(bg);
        searchContainer.size((int)bg.width, (int)bg.height);
        kiwiIDContainer = new Container();
        kiwiIDContainer.size((int)bg.width-10, (int)bg.height/4);
        // The search buttons start with empty text and later show the last entered search. Their
        // cells are kept so that click can read and update the buttons.
        kiwiIDCell = kiwiIDContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.SOCIAL_KIWI_ID_INPUT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK), false).padLeft(20);
        emailContainer = new Container();
        emailContainer.size((int)bg.width-10, (int)bg.height/4	);
        emailIDCell = emailContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.SOCIAL_EMAIL_INPUT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK), false).padLeft(20);
        Label idLabel = new Label("Find by Kiwi ID", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
        Label emailLabel = new Label("Find by Email ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
        mainContainer.addImage(UiAsset.SOCIAL_ANNOUNCER).padRight(10);
        searchContainer.add(idLabel).padTop(15).padLeft(5);
        searchContainer.add(kiwiIDContainer).padTop(10);
        searchContainer.add(emailLabel);
        searchContainer.add(emailContainer).padTop(10);
        mainContainer.add(searchContainer).expand();
        kiwiIDContainer.setListener(this);
        emailContainer.setListener(this);
        mainContainer.setListener(this);
        searchContainer.setListener(this);     
        add(mainContainer).padTop(35);
    }
    
	@Override
	protected void pushRequiredTextureAssets() {
	}


	@Override
	public void click(WidgetId widgetId) {
		// Each search button opens an asynchronous dialog prefilled with the button's current
		// text; the answer arrives later in the listener's input or canceled. After the switch
		// every id, these two included, is still passed to PopUp.click, so the close button and
		// other shared buttons keep working.
		switch (widgetId) {
    	case SOCIAL_KIWI_ID_INPUT_BUTTON:
    		SearchTextInputListener listener = new SearchTextInputListener((TextButton)kiwiIDCell.getWidget(), this, false);
    		Gdx.input.getTextInput(listener, "Enter Kiwi Id To Search", ((TextButton)kiwiIDCell.getWidget()).getText().toString());
    		break;
    		
    	case SOCIAL_EMAIL_INPUT_BUTTON:
    		SearchTextInputListener emailListener = new SearchTextInputListener((TextButton)emailIDCell.getWidget(), this, true);
    		Gdx.input.getTextInput(emailListener, "Enter Email Id To Search", ((TextButton)emailIDCell.getWidget()).getText().toString());
    		break;
		}
		super.click(widgetId);
	}
	
	 /**
	  * Holds the button to update, the notifier that will receive the server reply, and whether
	  * the text is searched as an e-mail or as an id.
	  */
	 public static class SearchTextInputListener implements Input.TextInputListener {
		 private TextButton button;
		 private GameServerNotifier notifier;
		 private boolean  isSearchByEmail;
		 
		 public SearchTextInputListener(TextButton button,GameServerNotifier notifier, boolean isSearchByEmail) {
			 this.button = button;
			 this.notifier = notifier;
			 this.isSearchByEmail = isSearchByEmail;
		 }
		 
		 @Override
	    	public void input(String text) {
			 // Whitespace runs collapse to one space, spaces become underscores, then everything
			 // but ASCII letters, digits and underscore is dropped, so "  Jo  Ann!" becomes
			 // "_Jo_Ann". An e-mail is only trimmed: its '@' and '.' are what the server matches.
			 String searchText = isSearchByEmail ? text.trim() : text.replaceAll("\\s+", " ").replaceAll("\\s", "_").replaceAll("[^a-zA-Z0-9_]", "");
	       	 // A cleaned id is capped at 14 characters; a 20-character entry keeps its first 14,
	       	 // and the button shows this capped text.
	       	 if(!isSearchByEmail && searchText.length() > 14)
	       		 searchText = searchText.substring(0, 14);
	         button.setText(searchText);
	         // Text that cleans to nothing, such as an id entry of "!!", sends no request and
	         // leaves the button blank. Each onRequestStart here is matched by an onRequestFinish
	         // in the popup's response or failure callback.
	         if(searchText.length()!=0){
	        	 if(isSearchByEmail){
	        		 // searchNeighbours takes the id first and the e-mail second; the field not
	        		 // being searched is passed as an empty string.
	        		 ServerApi.SocialServerApi.searchNeighbours("", searchText, notifier);
	        		 BaseSocialNetwork.onRequestStart();
	        	 }
	        	 else
	        	 {
	        		 ServerApi.SocialServerApi.searchNeighbours(searchText, "", notifier);
	        		 BaseSocialNetwork.onRequestStart();
	        	 }
	         }
		 }

	    	@Override
	    	public void canceled() {
	    		 // Cancelling clears the button so the next dialog opens empty, and sends no
	    		 // request.
	    		 button.setText("");
	    	}
		}


	@Override
	public void onGameServerRequestFailure() {
		// Finishes the request that input started; the popup stays open so the player can search
		// again.
		System.out.println("Request Failure");
		BaseSocialNetwork.onRequestFinish();
	}


	@Override
	public void onGameServerResponse(GameResponse response) {
        // The player's own profile for this network, which can be null; in that case no entry is
        // excluded as self.
        SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
		// The reply's JSON text travels in itemId. Each entry needs "id", "name" and "picture", or
		// a JSONException sends control to the catch below.
		String info = response.itemId;
		try {
	        JSONObject responseObj = new JSONObject(info);
            List<SocialFriend> installedFriends = new ArrayList<SocialFriend>();
            List<SocialFriend> androidFriends = new ArrayList<SocialFriend>();
            List<SocialFriend> friends = new ArrayList<SocialFriend>();
            List<SocialFriend> searchResults = new ArrayList<SocialFriend>();
            SocialFriend friend = null;
            JSONArray friendsArr = responseObj.getJSONArray("data");
            for (int i = 0; i < friendsArr.length(); i++) {
                JSONObject object = friendsArr.getJSONObject(i);
                friend = new SocialFriend();
                friend.networkUserId = object.getString("id");
                if (socialUser == null || !friend.networkUserId.equals(socialUser.networkUserId)) { // to exclude myself
                    friend.setNetworkUserName(object.getString("name"));
                    friend.networkSource = SocialNetworkName.KIWI.getName();
                    friend.picture = object.getString("picture");
                    // A missing "installed" key counts as false. Only installed entries can reach
                    // searchResults; duplicates, as judged by SocialFriend.equals, are added once.
                    if (object.has("installed")) {
                        if (object.getBoolean("installed")) {
                            friend.installed = true;
                        } else {
                            friend.installed = false;
                        }
                    } else {
                        friend.installed = false;
                    }
                    if (friend.installed) {
                        if (!installedFriends.contains(friend)) {
                            installedFriends.add(friend);
                        }
                    } else {
                        if (!friends.contains(friend)) {
                            friends.add(friend);
                        }
                    }
                }
            }
            installedFriends.addAll(androidFriends);
            boolean existingNeighbor = false;
            String nameFriend = "";
            // Each installed match is added and then removed again if it is already a neighbor,
            // and that neighbor's name is kept for the message. For matches A (a neighbor) and B
            // (not one), searchResults ends as [B] and nameFriend is A's name.
            for(SocialFriend sfriend : installedFriends){
            	searchResults.add(sfriend);
            	if(SocialNeighbor.isNeighbor(sfriend)){
            		searchResults.remove(sfriend); 
            		nameFriend = sfriend.getNetworkUserName();
            		existingNeighbor = true;
            	}
            }
            // Any non-neighbor match goes to the invite widget and the popup closes through the
            // close-button path. If every match was already a neighbor, a message shows the last
            // such name in place of the first '#'; quoteReplacement stops a '$' or '\' in the name
            // being read as a group reference. With no matches at all, a not-found message is
            // shown.
            if(searchResults.size()>0){
            	BaseSocialNetwork.onRequestFinish();
            	socialInviteFriendsWidget.searchResult(SocialNetworkName.KIWI, socialUser, searchResults);
            	super.click(WidgetId.CLOSE_BUTTON);
            }
            else if(existingNeighbor)
            {
            	BaseSocialNetwork.onRequestFinish();
            	SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, "NEIGHBORS ALREADY", UiText.SOCIAL_USER_EXISTING.getText().replaceFirst("#", java.util.regex.Matcher.quoteReplacement(nameFriend)), "OKAY");
            }
            else
            {
            	BaseSocialNetwork.onRequestFinish();
            	SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, "FRIEND NOT FOUND", UiText.SOCIAL_USER_NOT_FOUND, "OKAY");
            }
		} 
		catch (JSONException ex) {
            // Parse errors are logged and the request is finished.
            Log.e(BaseSocialNetwork.LOGGING_TAG, "Error in getting the friends" , ex);
            BaseSocialNetwork.onRequestFinish();
		}

	}
	
	  private void setResponse(Object responseObj){
       this.responseObj = responseObj;
   }

	/**
	 * Returns the URL unchanged.
	 */
	public String updateUserAssetIdInUrl(String url) {
	        return url;
	 }
}
