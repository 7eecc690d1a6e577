package com.brivovel.adnan.humanresource;

import com.brivovel.adnan.humanresource.FragmentFriends.Friends;

/**
 * A Friends/<uid> child (name, date) as the friend searches read it.
 */
public class SearchFriendQueryHelp extends Friends {
}
