/*
 * Declares an empty public final class with no members.
 */
package com.security.antiviru.removal.clean.protection;

public final class Placeholder { }
