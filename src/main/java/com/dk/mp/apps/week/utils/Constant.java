/*
 * Declares a public class that has no members and no behavior.
 */
package com.dk.mp.apps.week.utils;

public class Constant {
}
