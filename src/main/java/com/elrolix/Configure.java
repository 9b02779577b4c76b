/*
 * Static constants for the game: key, secret, name and ID strings, two mode IDs and a version
 * string, plus a shared static instance field.
 */
package com.elrolix;

public class Configure {
	static final String gameKey ="YOUR_GAME_KEY";
	static final String gameSecret="YOUR_GAME_SECRET";
	static final String gameName="Fruit Bomb";
	static final String gameID="YOUR_GAME_ID";
	
	
	
	public static final String classic_Id="1181887";
	public static final String time_Id="1181897";
	
	protected static Configure curConfig=null;
	
	public static final String VERSION="1";
	
}
