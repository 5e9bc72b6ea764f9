/*
 * Holds one friend from a social network as a SocialUser plus an installed flag and a game count.
 * The three constructors set these fields after super(). equals matches two users on network
 * source and network user id, which lets friend lists drop duplicates. getPictureName joins the id
 * with the picture's file extension.
 */
package com.draviria.social.data;

@SuppressWarnings("serial") public class SocialFriend extends com.draviria.social.data.SocialUser{
			public boolean installed;
			public int gameCount;
			public SocialFriend(String networkId,String name,String src,String picId,boolean installed)	
			{
				super();
				this.installed=false;
				this.gameCount = 0;
				this.networkUserId=networkId;
				this.setNetworkUserName(name);
				this.networkSource=src;
				this.picture=picId;
				this.installed=installed;
			}
			
			public SocialFriend(String networkId,String name,String src,String picId,boolean installed,boolean messageBlocked)	
			{
				super();
				this.installed=false;
				this.gameCount = 0;
				this.networkUserId=networkId;
				this.setNetworkUserName(name);
				this.networkSource = src;
				this.picture=picId;
				this.installed=installed;
				this.messageBlocked = messageBlocked;
			}
			public SocialFriend(){
				super();
				this.installed=false;
				this.gameCount = 0;
			}

			public boolean getInstalled()
			{
				// Returns true for any friend whose source is "kiwi" in any letter case, whatever
				// the installed field holds; networkSource must be non-null here.
				if(networkSource.equalsIgnoreCase("kiwi"))
				{
					return true;
				}
				return this.installed;
			}
			
			@Override
			public boolean equals(Object obj) {
				
				boolean flag = super.equals(obj);
				
				// Used only when the superclass check fails; the other object's source and id must
				// be non-null, or equals throws.
				if(!flag && obj instanceof SocialUser)
				{
					SocialUser friend = (SocialUser)obj;
					if(friend.networkSource.equals(this.networkSource) && friend.networkUserId.equals(this.networkUserId))
					{
						flag = true;
					}
					else
					{
						flag = false;
					}
				}
				
				return flag;
			}

			public String getPictureName() {
				// Example: id "123" and picture "abc.jpg" give "123.jpg"; the picture must contain
				// a dot, since lastIndexOf returns -1 otherwise and substring(-1) throws.
				return this.networkUserId + (this.picture.substring(this.picture.lastIndexOf(".")));
			}
		}
