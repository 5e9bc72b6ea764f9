package com.draviria.social;

/**
 * For calls whose answer carries nothing to read, such as a logout (a Boolean) or a publish.
 */
public interface SocialNetworkEmptyResponseListener extends SocialNetworkResponseListener<Object> {
}
