/*
 * Checks DatabaseHandler against the exact brace-wrapped strings it returns, with a fresh handler
 * built in setUp before each test. Expected ids follow insert order: the owner is user 1, so
 * friends start at 2, while cafes and coupons start at 1.
 */
package com.example.databasehandlerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest
{
	/**
	 * OWNER has an empty uid, while ANNA and BEN stop after auth: so each assertion appends the 0}
	 * or 1} it expects.
	 */
	private static final String OWNER = "{id:1,uid:,name:owner,role:owner,auth:1}";
	private static final String ANNA = "{id:2,uid:u-anna,name:Anna,role:friend,auth:";
	private static final String BEN = "{id:3,uid:u-ben,name:Ben,role:friend,auth:";

	private DatabaseHandler handler;

	@Before
	public void setUp()
	{
		handler = new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds the string that getCafe and the cafe lists return for a row added by addCafe below,
	 * with url, count 5 and image number 7 fixed to match; for example, cafe(1, "moka", 1, 0,
	 * "red", 0, 4) is the row straight after insert.
	 */
	private static String cafe(int id, String name, int user_id, int auth, String color, int object_number, int block_number)
	{
		return "{id:" + id + ",name:" + name + ",url:http://" + name + ",count:5,user_id:" + user_id + ",auth:" + auth
				+ ",image_number:7,color:" + color + ",object_number:" + object_number + ",block_number:" + block_number + "}";
	}

	private void addCafe(String name, int user_id)
	{
		// Arguments in order: name, url, count, user_id, auth 0, image_number 7, color,
		// object_number 0 and block_number 4.
		handler.addCafe(name, "http://" + name, 5, user_id, 0, 7, "red", 0, 4);
	}

	@Test
	public void createsOwnerAndAnswersEmptyForUnknownIds()
	{
		assertEquals(OWNER, handler.getUser(1));
		assertEquals("", handler.getUser(99));
		assertEquals("", handler.getCafe(99));
		assertEquals("", handler.getCoupon(99));
	}

	@Test
	public void authenticatingMovesFriendFromUnAuthToFriends()
	{
		handler.addFriend("u-anna", "Anna");
		handler.addFriend("u-ben", "Ben");
		assertEquals(ANNA + "0}" + BEN + "0}", handler.getUnAuthFriends());
		assertEquals("", handler.getFriends());

		handler.AuthenticateFriend(2);
		assertEquals(BEN + "0}", handler.getUnAuthFriends());
		assertEquals(ANNA + "1}", handler.getFriends());
	}

	@Test
	public void editProfileRenamesUser()
	{
		handler.EditProfile(1, "Olga");
		assertEquals("{id:1,uid:,name:Olga,role:owner,auth:1}", handler.getUser(1));
	}

	@Test
	public void searchFriendFindsByUidOrReturnsNull()
	{
		handler.addFriend("u-anna", "Anna");
		assertEquals(ANNA + "0}", handler.SearchFriend("u-anna"));
		assertNull(handler.SearchFriend("no:such"));
	}

	@Test
	public void addedCafeIsListedUnAuthAndReadable()
	{
		addCafe("moka", 1);
		assertEquals(cafe(1, "moka", 1, 0, "red", 0, 4), handler.getCafe(1));
		assertEquals(cafe(1, "moka", 1, 0, "red", 0, 4), handler.getUnAuthCafes());
	}

	@Test
	public void getCafesListsOnlyTheUsersAuthenticatedCafes()
	{
		addCafe("moka", 1);
		addCafe("latte", 1);
		addCafe("other", 2);
		// AuthenticateCafe sets auth to 1 and writes the given color and object number, as the
		// expected blue and 3 show.
		handler.AuthenticateCafe(1, "blue", 3);
		handler.AuthenticateCafe(3, "green", 1);

		// Cafe 3 belongs to user 2, so it is absent here although authenticated, and cafe 2, never
		// authenticated, is the only unauthenticated one.
		assertEquals(cafe(1, "moka", 1, 1, "blue", 3, 4), handler.getCafes(1));
		assertEquals(cafe(2, "latte", 1, 0, "red", 0, 4), handler.getUnAuthCafes());
	}

	@Test
	public void moveCafeChangesBlockNumber()
	{
		addCafe("moka", 1);
		handler.MoveCafe(1, 9);
		assertEquals(cafe(1, "moka", 1, 0, "red", 0, 9), handler.getCafe(1));
	}

	@Test
	public void couponsAreListedPerCafeAndCanBeUsed()
	{
		handler.addCoupon("free-cake", 2, 1);
		// This coupon for cafe 2 takes id 2, which is why cafe 1's list jumps from id 1 to id 3.
		handler.addCoupon("other-cafe", 1, 2);
		handler.addCoupon("half-off", 3, 1);
		assertEquals("{id:1,name:free-cake,level:2,cafe_id:1,used:0}", handler.getCoupon(1));

		handler.UseCoupon(3);
		assertEquals("{id:1,name:free-cake,level:2,cafe_id:1,used:0}{id:3,name:half-off,level:3,cafe_id:1,used:1}",
				handler.getCoupons(1));
	}
}
