package com.revmob;

/**
 * Stand-in for the RevMob ad SDK, which is not served from a package registry here. The app only
 * names the type, so the stand-in is empty.
 */
public class RevMob
{
}
