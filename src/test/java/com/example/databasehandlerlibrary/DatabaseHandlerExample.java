/*
 * Drives a DatabaseHandler through one session on the Robolectric application and prints each
 * read, asserting nothing. The ids it passes follow insert order: the owner is user 1, Anna and
 * Ben become users 2 and 3, and the cafe and coupons start at 1.
 */
package com.example.databasehandlerlibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's example, hosted by Robolectric as an app would host it. Not part of a plain
 * `mvn test`; run it with `mvn -B -q test -Dtest=DatabaseHandlerExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerExample
{
	@Test
	public void run()
	{
		DatabaseHandler handler = new DatabaseHandler(RuntimeEnvironment.getApplication());
		System.out.println("owner: " + handler.getUser(1));

		handler.addFriend("uid-anna", "Anna");
		handler.addFriend("uid-ben", "Ben");
		// Id 2 is Anna, so Ben alone stays unauthenticated, and id 3 renames Ben.
		handler.AuthenticateFriend(2);
		handler.EditProfile(3, "Benjamin");
		System.out.println("friends: " + handler.getFriends());
		System.out.println("unauthenticated friends: " + handler.getUnAuthFriends());
		System.out.println("search uid-anna: " + handler.SearchFriend("uid-anna"));

		// Arguments are name, url, count, user_id, auth 0, image number, color, object number and
		// block number.
		handler.addCafe("Moka", "http://moka.example", 12, 1, 0, 3, "red", 0, 1);
		System.out.println("unauthenticated cafes: " + handler.getUnAuthCafes());
		handler.AuthenticateCafe(1, "blue", 5);
		handler.MoveCafe(1, 4);
		System.out.println("owner's cafes: " + handler.getCafes(1));
		System.out.println("cafe 1: " + handler.getCafe(1));

		handler.addCoupon("free cake", 2, 1);
		handler.addCoupon("half price", 1, 1);
		handler.UseCoupon(1);
		System.out.println("coupon 1: " + handler.getCoupon(1));
		System.out.println("cafe 1's coupons: " + handler.getCoupons(1));
	}
}
