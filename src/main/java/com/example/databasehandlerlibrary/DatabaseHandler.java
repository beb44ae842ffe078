/*
 * Stores users, cafes and coupons in a local SQLite database and hands them back as flat strings.
 * SQLiteOpenHelper calls onCreate the first time the database is opened; it builds three tables
 * and seeds user id 1 as the owner. Every add, get and update method opens its own database handle
 * and closes it before returning, so no connection is held between calls. Lookups format a row as
 * a brace-wrapped list of column:value pairs, and list methods join those records with no
 * separator. Friends are inserted with auth 0 and reach getFriends only after AuthenticateFriend
 * sets auth to 1; cafes follow the same flag through AuthenticateCafe, getUnAuthCafes and
 * getCafes.
 */
package com.example.databasehandlerlibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.apache.commons.lang.RandomStringUtils;

public class DatabaseHandler extends SQLiteOpenHelper
{
	/**
	 * Passed to the helper constructor; raising it makes the helper call onUpgrade on databases
	 * created with a lower version.
	 */
	private static final int DATABASE_VERSION = 1;
 	private static final String DATABASE_NAME = "cafeniwa";
 
 	public DatabaseHandler(Context context)
 	{
  		super(context, DATABASE_NAME, null, DATABASE_VERSION);
 	}
 
 	@Override
 	public void onCreate(SQLiteDatabase db)
 	{
		// No foreign keys are declared: Cafes.user_id is meant to hold a Users id and
		// Coupons.cafe_id a Cafes id, so callers must pass ids that exist.
		String create_user_table = "CREATE TABLE Users (id INTEGER PRIMARY KEY, uid TEXT, name TEXT, role TEXT, auth INTEGER);";
		String create_cafe_table = "CREATE TABLE Cafes (id INTEGER PRIMARY KEY, name TEXT, url TEXT, count INTEGER," +
				" user_id INTEGER, auth INTEGER, image_number INTEGER, color TEXT, object_number INTEGER, block_number INTEGER);";
		String create_coupon_table = "CREATE TABLE Coupons (id INTEGER PRIMARY KEY, name TEXT, level INTEGER, cafe_id INTEGER, used INTEGER);";

		db.execSQL(create_user_table);
		db.execSQL(create_cafe_table);
		db.execSQL(create_coupon_table);

		// Seeds the owner with the explicit id 1 so getUser(1) can fetch it. The auth value is
		// given as the text "1", and the INTEGER affinity of the column stores it as the integer
		// 1.
		ContentValues values = new ContentValues();
		values.put("id", 1);
		values.put("uid", RandomStringUtils.random(0, "macaddress"));
		values.put("name", "owner");
		values.put("role", "owner");
		values.put("auth", "1");

		db.insert("Users", null, values);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	/**
	 * id is left out so SQLite assigns the next rowid; with the owner at 1, the first friend gets
	 * 2. uid is not unique in the schema, and SearchFriend returns only the first matching row.
	 */
	public void addFriend(String uid, String name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("uid", uid);
		values.put("role", "friend");
		values.put("auth", 0);
		db.insert("Users", null, values);
		db.close();
	}

	/**
	 * Every column, auth included, comes from the caller. An auth of 0 lists the cafe in
	 * getUnAuthCafes, and an auth of 1 lists it in getCafes for its user_id.
	 */
	public void addCafe(String name, String url, int count, int user_id, int auth, int image_number, String color, int object_number, int block_number)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("url", url);
		values.put("count", count);
		values.put("user_id", user_id);
		values.put("auth", auth);
		values.put("image_number", image_number);
		values.put("color", color);
		values.put("object_number", object_number);
		values.put("block_number", block_number);
		db.insert("Cafes", null, values);
		db.close();
	}

	/**
	 * New coupons always start with used 0, and UseCoupon changes it to 1.
	 */
	public void addCoupon(String name, int level, int cafe_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("level", level);
		values.put("cafe_id", cafe_id);
		values.put("used", 0);
		db.insert("Coupons", null, values);
		db.close();
	}

	/**
	 * Returns one Users row, for example "{id:1,uid:...,name:owner,role:owner,auth:1}" for the
	 * seeded owner, or "" when no row matches. The id is bound as text, and the INTEGER affinity
	 * of the id column makes "2" compare equal to 2.
	 */
	public String getUser(int id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String user = "";

		Cursor cursor = db.query("Users",
				new String[]{"id", "uid", "name", "role", "auth"},
				"id is ?", new String[]{Integer.toString(id)}, null, null, null);

		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			user = "{id:"+cursor.getString(0)
					+ ",uid:"+cursor.getString(1)
					+ ",name:"+cursor.getString(2)
					+ ",role:"+cursor.getString(3)
					+ ",auth:"+cursor.getString(4)+"}";
		}

		cursor.close();
		db.close();
		return user;
	}

	/**
	 * Uses the same single-row pattern as getUser over all ten Cafes columns, in schema order, and
	 * returns "" for an unknown id.
	 */
	public String getCafe(int id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String cafe = "";

		Cursor cursor = db.query("Cafes",
				new String[]{"id", "name", "url", "count", "user_id", "auth", "image_number", "color", "object_number", "block_number"},
				"id is ?", new String[]{Integer.toString(id)}, null, null, null);

		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			cafe = "{id:" + cursor.getString(0)
					+ ",name:" + cursor.getString(1)
					+ ",url:" + cursor.getString(2)
					+ ",count:" + cursor.getString(3)
					+ ",user_id:" + cursor.getString(4)
					+ ",auth:" + cursor.getString(5)
					+ ",image_number:" + cursor.getString(6)
					+ ",color:" + cursor.getString(7)
					+ ",object_number:" + cursor.getString(8)
					+ ",block_number:" + cursor.getString(9)+"}";
		}

		cursor.close();
		db.close();
		return cafe;
	}

	/**
	 * Single-row coupon lookup that returns "" when the id is absent.
	 */
	public String getCoupon(int id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String coupon = "";

		Cursor cursor = db.query("Coupons",
				new String[]{"id", "name", "level", "cafe_id", "used"},
				"id is ?", new String[]{Integer.toString(id)}, null, null, null);

		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			coupon = "{id:"+cursor.getString(0)
				+ ",name:"+cursor.getString(1)
				+ ",level:"+cursor.getString(2)
				+ ",cafe_id:"+cursor.getString(3)
				+ ",used:"+cursor.getString(4) + "}";
		}

		cursor.close();
		db.close();
		return coupon;
	}

	/**
	 * Lists friends still awaiting authentication. moveToFirst returns false on an empty result,
	 * so the loop is skipped and "" is returned. Otherwise each record is appended directly after
	 * the previous one, as in "{id:2,...}{id:3,...}".
	 */
	public String getUnAuthFriends()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String user_list = "";

		Cursor cursor = db.query("Users",
				new String[]{"id", "uid", "name", "role", "auth"},
				"role is ? and auth is ?", new String[]{"friend", "0"}, null, null, null);

		if (cursor.moveToFirst() && cursor.getCount() > 0)
			do
			{
				String user = "{id:" + cursor.getString(0)
						+ ",uid:" + cursor.getString(1)
						+ ",name:" + cursor.getString(2)
						+ ",role:" + cursor.getString(3)
						+ ",auth:" + cursor.getString(4) + "}";

				user_list += user;
			} while (cursor.moveToNext());

		cursor.close();
		db.close();
		return user_list;
	}

	/**
	 * Lists every cafe with auth 0, whatever its user_id.
	 */
	public String getUnAuthCafes()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String cafe_list = "";

		Cursor cursor = db.query("Cafes",
				new String[]{"id", "name", "url", "count", "user_id", "auth", "image_number", "color", "object_number", "block_number"},
				"auth is ?", new String[]{"0"}, null, null, null);

		if (cursor.moveToFirst() && cursor.getCount() > 0)
			do
			{
				String cafe = "{id:" + cursor.getString(0)
						+ ",name:" + cursor.getString(1)
						+ ",url:" + cursor.getString(2)
						+ ",count:" + cursor.getString(3)
						+ ",user_id:" + cursor.getString(4)
						+ ",auth:" + cursor.getString(5)
						+ ",image_number:" + cursor.getString(6)
						+ ",color:" + cursor.getString(7)
						+ ",object_number:" + cursor.getString(8)
						+ ",block_number:" + cursor.getString(9) + "}";

				cafe_list += cafe;
			} while (cursor.moveToNext());

		cursor.close();
		db.close();
		return cafe_list;
	}

	/**
	 * Runs the same loop as getUnAuthFriends, but only for rows set to auth 1. The owner row never
	 * appears here because its role is "owner", not "friend".
	 */
	public String getFriends()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String user_list = "";

		Cursor cursor = db.query("Users",
				new String[]{"id", "uid", "name", "role", "auth"},
				"role is ? and auth is ?", new String[]{"friend", "1"}, null, null, null);

		if (cursor.moveToFirst() && cursor.getCount() > 0)
			do
			{
				String user = "{id:" + cursor.getString(0)
						+ ",uid:" + cursor.getString(1)
						+ ",name:" + cursor.getString(2)
						+ ",role:" + cursor.getString(3)
						+ ",auth:" + cursor.getString(4) + "}";

				user_list += user;
			} while (cursor.moveToNext());

		cursor.close();
		db.close();
		return user_list;
	}

	/**
	 * Lists only the authenticated cafes whose user_id equals the argument. Cafes that are still
	 * unauthenticated are returned by getUnAuthCafes instead.
	 */
	public String getCafes(int user_id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String cafe_list = "";

		Cursor cursor = db.query("Cafes",
				new String[]{"id", "name", "url", "count", "user_id", "auth", "image_number", "color", "object_number", "block_number"},
				"user_id is ? and auth is ?", new String[]{Integer.toString(user_id), "1"}, null, null, null);

		if (cursor.moveToFirst() && cursor.getCount() > 0)
			do
			{
				String cafe = "{id:" + cursor.getString(0)
						+ ",name:" + cursor.getString(1)
						+ ",url:" + cursor.getString(2)
						+ ",count:"+cursor.getString(3)
						+ ",user_id:"+cursor.getString(4)
						+ ",auth:" + cursor.getString(5)
						+ ",image_number:"+cursor.getString(6)
						+ ",color:" + cursor.getString(7)
						+ ",object_number:" + cursor.getString(8)
						+ ",block_number:"+cursor.getString(9)+"}";

				cafe_list += cafe;
			} while (cursor.moveToNext());

		cursor.close();
		db.close();
		return cafe_list;
	}

	/**
	 * Lists every coupon of the cafe, used or not; callers tell them apart by the used field.
	 */
	public String getCoupons(int cafe_id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String coupon_list = "";

		Cursor cursor = db.query("Coupons",
				new String[]{"id", "name", "level", "cafe_id", "used"},
				"cafe_id is ?", new String[]{Integer.toString(cafe_id)}, null, null, null);

		if (cursor.moveToFirst() && cursor.getCount() > 0)
			do
			{
				String coupon = "{id:" + cursor.getString(0)
						+ ",name:" + cursor.getString(1)
						+ ",level:" + cursor.getString(2)
						+ ",cafe_id:" + cursor.getString(3)
						+ ",used:" + cursor.getString(4) + "}";

				coupon_list += coupon;
			} while (cursor.moveToNext());

		cursor.close();
		db.close();
		return coupon_list;
	}

	/**
	 * Sets auth to 1 and replaces color and object_number in one update, which moves the cafe from
	 * getUnAuthCafes to getCafes. An unknown id updates zero rows and raises no error.
	 */
	public void AuthenticateCafe(int id, String color, int object_number)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("auth", 1);
		values.put("color", color);
		values.put("object_number", object_number);
		db.update("Cafes", values, "id is ?", new String[]{Integer.toString(id)});

		db.close();
	}

	/**
	 * Matches by row id alone, not by role, so it sets auth to 1 on whichever Users row has that
	 * id.
	 */
	public void AuthenticateFriend(int id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("auth", 1);
		db.update("Users", values, "id is ?", new String[]{Integer.toString(id)});

		db.close();
	}

	/**
	 * Changes only block_number; all other columns of the cafe keep their values.
	 */
	public void MoveCafe(int id, int block_number)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("block_number", block_number);
		db.update("Cafes", values, "id is ?", new String[]{Integer.toString(id)});

		db.close();
	}

	/**
	 * Marks the coupon as used. Calling it again leaves used at 1.
	 */
	public void UseCoupon(int coupon_id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("used", 1);
		db.update("Coupons", values, "id is ?", new String[]{Integer.toString(coupon_id)});

		db.close();
	}

	/**
	 * Replaces only the name column of the user with this id.
	 */
	public void EditProfile(int user_id, String user_name)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", user_name);
		db.update("Users", values, "id is ?", new String[]{Integer.toString(user_id)});

		db.close();
	}

	/**
	 * Looks a user up by uid. Unlike getUser, it returns null rather than "" when nothing matches,
	 * so callers must check for null.
	 */
	public String SearchFriend(String uid)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("Users",
				new String[]{"id", "uid", "name", "role", "auth"},
				"uid is ?", new String[]{uid}, null, null, null);

		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			String user = "{id:" + cursor.getString(0)
					+ ",uid:" + cursor.getString(1)
					+ ",name:" + cursor.getString(2)
					+ ",role:" + cursor.getString(3)
					+ ",auth:" + cursor.getString(4) + "}";

			// Both the cursor and the database are closed before the early return, just as on the
			// no-match path below.
			cursor.close();
			db.close();
			return user;
		}

		cursor.close();
		db.close();
		return null;
	}
}
