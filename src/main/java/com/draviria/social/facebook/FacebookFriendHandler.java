/*
 * Requests the current user's friend list from the Facebook Graph path /me/friends and turns the
 * JSON reply into SocialFriend objects. startRequest passes this handler as the callback to the
 * Facebook social handler, and the SDK then calls onCompleted. On an error response the error is
 * reported through onError and to Crittercism, and no list is delivered. Otherwise each entry of
 * the "data" array becomes a friend, and the list goes to setResponse.
 */
package com.draviria.social.facebook;

import android.util.Log;

import com.crittercism.app.Crittercism;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.draviria.social.FriendHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFriendHandler extends FriendHandler implements Request.GraphUserListCallback{
	
	@SuppressWarnings("unchecked")
	public FacebookFriendHandler(ISocialNetwork network) {
		super(network);
		this.requestPath = "/me/friends"; 
		// Asks for the picture, installed flag, name and at most three games per friend, so
		// gameCount below never exceeds 3.
		requestParams.put("fields","picture, installed, name, games.limit(3).fields(name,category)");
	}

	@SuppressWarnings("unchecked")
	public FacebookFriendHandler(ISocialNetwork network, SocialUser requestParamUser) {
		super(network,requestParamUser);
		this.requestPath = "/me/friends";
		requestParams.put("fields","picture, installed, name, games.limit(3).fields(name,category)");
		
	}

	@Override
	public void onCompleted(List<GraphUser> users, Response response) {
		
		List<SocialFriend> listFriends = new ArrayList<SocialFriend>();
		
		if(response.getError()!=null){
			
			Exception ex = response.getError().getException();
			Log.e("FacebookFriendHandler", response.getError().toString() + " - Exception :" + ex.getMessage());
			// Both the error code and the exception reach the listener, and setResponse is not
			// called on this path.
			onError(SocialErrors.UNKNOWN_ERROR);
			onError(ex);
			
			Exception e = new Exception("Facebook Exception : " + ex.getMessage(), ex);
			Crittercism.logHandledException(e);
		}
		else{
			
			GraphObject graphObj=response.getGraphObject();
			JSONObject jsonObj = graphObj.getInnerJSONObject();

			try{
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				for(int index=0;index<jsonArray.length();index++){
					JSONObject object = jsonArray.getJSONObject(index);
					SocialFriend friend=new SocialFriend();

					friend.networkUserId=object.getString("id");
					
					// skip the requesting user
					if(socialUser != null)
					{
						// Drops the requesting user if the reply lists them among the friends.
						if(friend.networkUserId.equals(socialUser.networkUserId))
							continue;
					}
					friend.setNetworkUserName(object.getString("name"));
					friend.networkSource=network.getNetworkSource().getName();
					// optString yields an empty string when "picture" is missing, which makes
					// getProfilePicId fail to parse and return null.
					friend.picture=getProfilePicId(object.optString("picture"));
					// installed is true only when the key is present and its value is true.
					if(object.has("installed") && object.getBoolean("installed"))
					{
						friend.installed = true;
					}
					else
					{
						friend.installed = false;
					}
					
					if(object.has("games"))
					{
						JSONObject games = object.getJSONObject("games");
						if(games.has("data"))
						{
							JSONArray gamesArray = games.getJSONArray("data");
							if(gamesArray != null && gamesArray.length() > 0)
							{
								// gameCount stays 0 when the friend has no games or an empty games
								// array.
								friend.gameCount = gamesArray.length();
							}
						}
					}
					
					// contains uses SocialFriend.equals, so a repeated source and id pair is added
					// only once.
					if(!listFriends.contains(friend))
					{
						listFriends.add(friend);
					}
				}
			}
			catch(JSONException jsonExc){
				// A malformed entry ends the loop, and the friends parsed before it are still
				// delivered below.
				jsonExc.printStackTrace();
			}

			setResponse(listFriends);
			
		}

	}

	/**
	 * Expects picture JSON shaped as {"data":{"is_silhouette":...,"url":...}}. Example: a url
	 * ending in "/12345_abc_n.jpg" gives "12345_abc_n.png". It returns null for a silhouette or
	 * for any parse or substring failure.
	 */
	public String getProfilePicId(String imgLink) {
		String profid = null;
		try {
			JSONObject obj = new JSONObject(imgLink);
			JSONObject data = (JSONObject) (obj.get("data"));
			boolean bLocal = data.getBoolean("is_silhouette");
			if(!bLocal){
				String url = data.getString("url");
				profid = url.substring(
						url.lastIndexOf("/") + 1, url.lastIndexOf("."))+".png";
		}
		} catch (JSONException jsonExcp) {
		} catch (Exception e) {
		}
		return profid;
	}

	/**
	 * Casts socialHandler to the SDK 3 Facebook handler, so the cast throws if the handler is of
	 * another type.
	 */
	@Override
	public void startRequest() {
		((FacebookNetworkSocialHandler_SDK3)this.socialHandler).getFriends(this);
	}

}
