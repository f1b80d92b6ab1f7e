/*
 * Empty class with no members, code or state.
 */
package com.cylenix.account.udinic;

public class readme {
}
