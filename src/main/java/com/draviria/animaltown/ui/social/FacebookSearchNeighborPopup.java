/*
 * Lets the player search their cached Facebook friends by name. A button opens the platform text
 * input, and the listener cleans and truncates the typed text. It scores each friend's first name
 * by longest common substring against that text and keeps the friends above a threshold. Matches
 * are sent to the invite widget, best score first, and the popup then closes; with no match a
 * not-found popup is shown instead. The scoring helpers are static and hold no state.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomTextField;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.SocialFriend;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class FacebookSearchNeighborPopup extends PopUp{

	CustomTextField textField;
	Container mainContainer, fbIdContainer, searchContainer;
	/**
	 * Holds the search button whose label shows the last cleaned search text and prefills the next
	 * text input.
	 */
	Cell<Button> fbIdCell;
	
	public String fbID = "";
	
	/**
	 * Receives the search results; the listener also asks it for the requesting user.
	 */
	SocialInviteFriendsWidget socialInviteFriendsWidget;
	
	public FacebookSearchNeighborPopup(SocialInviteFriendsWidget socialInviteFriendsWidget) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.FB_SEARCH_NEIGHBOR_POPUP);
		this.socialInviteFriendsWidget = socialInviteFriendsWidget;
		initializeLayout();
		setListener(this);
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	public void initializeLayout(){	
		initTitleAndCloseButton(UiText.SOCIAL_SEARCH_FRIENDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN),UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(10).padRight(10).expand(true, false);
		
		mainContainer = new Container();
		
		searchContainer = new VerticalContainer(UiAsset.BACKGROUND_TILE_ITEM);
		searchContainer.size(Config.scale(305), Config.scale(220));
		
		fbIdContainer = new Container();
		fbIdContainer.size(Config.scale(305)-10, Config.scale(220)/4);
		fbIdCell = fbIdContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.SOCIAL_FB_ID_INPUT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), false).padLeft(20);
		Label fbLabel = new Label("Search by Name", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
		
		mainContainer.addImage(UiAsset.SOCIAL_ANNOUNCER).padRight(10);
		searchContainer.add(fbLabel).padTop(15).padLeft(5);
		searchContainer.add(fbIdContainer).padTop(10);
		mainContainer.add(searchContainer).expand();
		
		fbIdContainer.setListener(this);
		mainContainer.setListener(this);
		searchContainer.setListener(this);
		
		add(mainContainer).padTop(35);
	}
	
	/**
	 * Returns the map's keys ordered by descending value. Collections.sort is stable, so keys with
	 * equal values keep the map's iteration order, which for a HashMap is unspecified.
	 */
	public static <K, V extends Comparable> List<K> sortByValue(Map<K, V> map) {
		List<Entry<K, V>> list = new LinkedList<Entry<K, V>>(map.entrySet());

		// highest value first
		Collections.sort(list, new Comparator<Entry<K, V>>(){ 

			@Override
			public int compare(Entry<K, V> o1, Entry<K, V> o2) {
				return o2.getValue().compareTo(o1.getValue());
			}

		});
		
		List<K> result = new ArrayList<K>();
		for (Entry<K, V> entry : list) {
			result.add(entry.getKey());
		}
		return result;
	}
	
	/**
	 * Only the first space-separated word of each network user name is scored. For text "johnny"
	 * against "John", the score is 4/6 ≈ 0.67, which passes the 0.6 rule because the text is
	 * longer than 4. For "annabel" against "Anna", the score is 4/7 ≈ 0.57 and the friend is
	 * dropped. A null list or null text yields an empty list.
	 */
	public static List<SocialFriend> getMatchingFriends(List<SocialFriend> fbStaticFriends2, String text) {
		
		List<SocialFriend> possibleMatched = new ArrayList<SocialFriend>();
		Map<SocialFriend, Float> map = new HashMap<SocialFriend, Float>();
		
		if (fbStaticFriends2 != null && text != null)
		{
			for(SocialFriend fbFriend: fbStaticFriends2)		{
				if (fbFriend.getNetworkUserName() != "") {
					String networkUserName = fbFriend.getNetworkUserName().split(" ")[0];
					float score = getMatchScore(text, networkUserName);
					// Short queries of 4 characters or fewer must reach 0.75, while longer ones
					// may pass at 0.6.
					if ( score >= 0.75  || (score >= 0.6 && text.length() > 4) ){
						map.put(fbFriend, score);
					}
				}
			}			
		}
		return sortByValue(map);
	}
	
	/**
	 * Returns the longest common substring length divided by the cleaned input length, so the
	 * score lies in 0..1 when the input keeps at least one character. Underscores and other
	 * non-alphanumerics are removed first. An input such as "___" therefore becomes empty and
	 * gives 0/0.0f = NaN, which fails both threshold comparisons in getMatchingFriends.
	 */
	public static float getMatchScore(String inputText, String userName) {
		if(inputText == null || userName == null || inputText.length()==0 || userName.length()==0)
			return 0.0f;
		
		inputText =  Utilities.toLowerCase(inputText).replaceAll("[^a-zA-Z0-9]", "");
		userName  = Utilities.toLowerCase(userName).replaceAll("[^a-zA-Z0-9]", "");
		userName.replaceAll("\\s+", "");
		int lcsVal = longestSubstr(inputText, userName);		
		return lcsVal/(float)inputText.length();
	}
	
	// length of the longest common substring
	public static int longestSubstr(String s, String t)
	{
		if(s == null || t == null || s.length()==0 || t.length()==0)
			return 0;
		
	    int i,j;
	    int max_len = 0;

	    int[][] table = new int[s.length()+1][t.length()+1]; 
	    for(i=0;i<=t.length();i++) 
	        table[0][i] = 0;
	    for(i=0;i<=s.length();i++) 
	        table[i][0] = 0;

	    for(i=1;i<=s.length();i++) 
	    {
	        for( j=1;j<=t.length();j++) 
	        {
	            if( s.charAt(i-1) == t.charAt(j-1) ) 
	            {
	                // Row and column zero stay at 0, so this branch gives the same value as the
	                // general diagonal step.
	                if(i == 1 || j==1) 
	                    table[i][j] = 1;
	                else 
	                    table[i][j] = table[i-1][j-1]+1;

	                if( table[i][j] > max_len) 
	                    max_len = table[i][j];
	            }  
	        }
	    }
	    return max_len;
	}

	/**
	 * The search button opens the native text input, prefilled with the button's current label.
	 * super.click runs for every widget, so the parent handles close and other buttons.
	 */
	@Override
	public void click(WidgetId widget) {
		switch (widget) {
		case SOCIAL_FB_ID_INPUT_BUTTON:
			FBSearchTextInputListener fbListener = new FBSearchTextInputListener(this, (TextButton)fbIdCell.getWidget(), socialInviteFriendsWidget);
			Gdx.input.getTextInput(fbListener, "Enter Facebook Name To Search", ((TextButton)fbIdCell.getWidget()).getText().toString());
			break;
		}
		super.click(widget);
	}
	
	/**
	 * Receives the result of the platform text input for one search.
	 */
	public static class FBSearchTextInputListener implements Input.TextInputListener
	{
		private FacebookSearchNeighborPopup parentPopup;
		private TextButton button;
		private SocialInviteFriendsWidget inviteWidget;
		
		public FBSearchTextInputListener(FacebookSearchNeighborPopup parentPopUp, TextButton b, SocialInviteFriendsWidget socialInviteFriendsWidget){
			this.parentPopup = parentPopUp;
			this.button = b;
			this.inviteWidget = socialInviteFriendsWidget;
		}
		
		/**
		 * Cancelling clears the button label, so the next input starts empty.
		 */
		public void canceled() {
			button.setText("");
		}

		public void input(String text) {
			
			// Runs of whitespace become one space, spaces become underscores, and anything else
			// outside letters, digits and underscore is dropped. The result is then cut to 14
			// characters. For example, "Mary  Ann!" gives "Mary_Ann".
			String textToBeChecked = text.replaceAll("\\s+", " ");
			textToBeChecked = textToBeChecked.replaceAll("\\s", "_");
			textToBeChecked = textToBeChecked.replaceAll("[^a-zA-Z0-9_]", "");
			if(textToBeChecked.length()>14)
			{
				textToBeChecked = textToBeChecked.substring(0, 14);
			}
			button.setText(textToBeChecked);

			// The button already shows the empty text; no search runs and the popup stays open.
			if(textToBeChecked.length()==0 )
				return;
			
			List<SocialFriend> allMatchedNames = new ArrayList<SocialFriend>();
			if(SocialInviteFriendsWidget.fbStaticFriends!= null)
			{
				allMatchedNames = getMatchingFriends(SocialInviteFriendsWidget.fbStaticFriends, textToBeChecked);
			}
			if (allMatchedNames.size()>0) {
				inviteWidget.searchResult(SocialNetworkName.FACEBOOK, inviteWidget.getRequestingUser(), allMatchedNames);
				// Closing goes through click so the parent's close handling runs, just as if the
				// player had pressed close.
				parentPopup.click(WidgetId.CLOSE_BUTTON);
			}
			else {
				// With no match, the search popup stays open underneath the not-found popup.
				SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, "FRIEND NOT FOUND", UiText.SOCIAL_USER_NOT_FOUND, "OKAY");
			}
		}
	}
}
