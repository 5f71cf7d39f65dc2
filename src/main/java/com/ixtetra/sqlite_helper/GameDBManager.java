/*
 * Declares an empty class with no fields or methods.
 */
package com.ixtetra.sqlite_helper;

public class GameDBManager 
{
}
