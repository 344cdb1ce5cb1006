/*
 * Declares an empty class with no fields or methods.
 */
package com.zenverex.logic;

public class UserManager {
}
