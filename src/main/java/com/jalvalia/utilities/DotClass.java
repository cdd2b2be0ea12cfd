/*
 * Holds only string constants and one static method: lower-case names for tracked game events (the
 * DOT_ values) and key names for a command object (func, params, p1 to p3). It is abstract, so it
 * is used only through its static members. dispatchCommand takes a parsed JSONObject.
 */
package com.jalvalia.utilities;

import org.json.JSONObject;

public abstract class DotClass
{
	public static final String DOT_ACCOUNT = "account";
	public static final String DOT_LEVELUP = "levelup";				//player level up.
	public static final String DOT_STAGE = "stage";					//player in a new stage of game.
	public static final String DOT_START = "start";
	public static final String DOT_PAUSE = "pause";
	public static final String DOT_RESUME = "resume";
	public static final String DOT_EVENT = "event";
	public static final String DOT_COST = "cost";					//cost virtual coin amount.
	public static final String DOT_RECHARGE = "recharge";
	public static final String DOT_RECHARGE_START = "recharge_start";
	public static final String DOT_REGISTER = "register";
	public static final String DOT_CREATEROLE = "create_role";		//create a player.
	public static final String DOT_EVENT_CPA = "event_cpa";
	public static final String DOT_SHARE = "share";
	
	public static final String FUNC = "func";
	public static final String PARAMS = "params";
	public static final String P1 = "p1";
	public static final String P2 = "p2";
	public static final String P3 = "p3";
	
	public static void dispatchCommand(JSONObject command)
	{
	}
}
