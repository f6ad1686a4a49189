/*
 * Static in-memory caches of hall data: parents, groups per parent, rooms per group, and gifts and
 * identities keyed by ID. Each add method inserts one entry and skips entries whose ID is already
 * stored. The parent list and each group list stay in ascending ID order, and each room list stays
 * in descending user count, so readers can use them in stored order.
 */
package com.dramero.communication;

import android.util.SparseArray;

import com.dramero.domain.CmdGiftListAns;
import com.dramero.domain.CmdGroupListAns;
import com.dramero.domain.CmdIdentityListAns;
import com.dramero.domain.CmdParentListAns;
import com.dramero.domain.CmdRoomListAns;

import java.util.ArrayList;

public class DataManager {

	public static ArrayList<CmdParentListAns> mParentList = 
			new ArrayList<CmdParentListAns>();
	public static SparseArray<ArrayList<CmdGroupListAns>> mGrouplist = 
			new SparseArray<ArrayList<CmdGroupListAns>>();
	public static SparseArray<ArrayList<CmdRoomListAns>> mRoomList =
			new SparseArray<ArrayList<CmdRoomListAns>>();
	public static SparseArray<CmdGiftListAns> mGiftList = new SparseArray<CmdGiftListAns>();
	public static SparseArray<CmdIdentityListAns> mIdentityList = new SparseArray<CmdIdentityListAns>();
	
	/**
	 * Scans from the end for the last ParentID smaller than the new one and inserts after it; an
	 * equal ID stops the scan. Example: [2,5] plus 3 gives [2,3,5]; plus 1 reaches index 0 without
	 * a match and gives [1,2,5].
	 */
	public static void addOneParent(final CmdParentListAns aParent) {
		if (mParentList.size()!= 0) {
			int i;
			for (i=mParentList.size()-1; i>=0; i--) {
				if (aParent.ParentID > mParentList.get(i).ParentID) {
					mParentList.add(i+1, aParent);
				break;
				}
				if (mParentList.get(i).ParentID == aParent.ParentID) {
					break;
				}
				if (0 == i){
					mParentList.add(i, aParent);
				}
			}
			
		} else {
			mParentList.add(aParent);
		}
	}
	
	public static void addOneGroup(final CmdGroupListAns aGroup) {
		ArrayList<CmdGroupListAns> listGroup = mGrouplist.get(aGroup.ParentID);
		if (null == listGroup) {
			listGroup = new ArrayList<CmdGroupListAns>();
			mGrouplist.append(aGroup.ParentID, listGroup);
		}
		if(listGroup.size()!=0) {
			int i;
			for (i=listGroup.size()-1; i>=0; i--) {
				if (listGroup.get(i).GroupID == aGroup.GroupID) {
					return;
				}
			}
			
			// Duplicates were rejected above, so this only places the group in ascending GroupID
			// order, at the front if no existing ID is smaller.
			for (i=listGroup.size()-1; i>=0; i--) {
				if (aGroup.GroupID > listGroup.get(i).GroupID) {
					listGroup.add(i+1, aGroup);
					break;
				}
				
				if (0 == i) {
					listGroup.add(i, aGroup);
				}
			}
		}else {
			listGroup.add(aGroup);
		}
	}
	
	public static void addOneRoom(final CmdRoomListAns aRoom) {
		ArrayList<CmdRoomListAns> listRoom = mRoomList.get(aRoom.GroupID);
		if (null == listRoom) {
			listRoom = new ArrayList<CmdRoomListAns>();
			mRoomList.append(aRoom.GroupID, listRoom);
		}
		if(listRoom.size()!=0) {
			int i;
			for (i=listRoom.size()-1; i>=0; i--) {
				if (listRoom.get(i).RoomID == aRoom.RoomID) {
					return;
				}
			}
			
			// Inserts after the last room with at least as many users, so ties keep arrival order.
			// Example: counts [9,5,1] plus 5 give [9,5,5,1]; plus 10 reach index 0 and give
			// [10,9,5,1].
			for (i=listRoom.size()-1; i>=0; i--) {
				if (aRoom.NowUserCount <= listRoom.get(i).NowUserCount) {
					listRoom.add(i+1, aRoom);
					break;
				}
				
				if (0 == i) {
					listRoom.add(i, aRoom);
				}
			}
		}else {
			listRoom.add(aRoom);
		}
	}
	
	public static void addOneGift(final CmdGiftListAns aGift) {
		// The first gift stored for an ID is kept; later ones with the same ID are ignored.
		if (mGiftList.indexOfKey(aGift.ID) < 0) {
			mGiftList.append(aGift.ID, aGift);
		}
	}

	public static void addIdentity(final CmdIdentityListAns aIdentity) {
		if (mIdentityList.indexOfKey(aIdentity.ID) < 0 ) {
			mIdentityList.append(aIdentity.ID, aIdentity);
		}
	}

	/**
	 * Returns 1000 for user type 0 or when no identity is stored under that type.
	 */
	public static int getOrderID(int aUserType){
		int order = 1000;
		CmdIdentityListAns identity = DataManager.mIdentityList.get(aUserType);
		if (aUserType != 0 && null != identity) {
			order = identity.OrderID;
		}

		return order;
	}

}
