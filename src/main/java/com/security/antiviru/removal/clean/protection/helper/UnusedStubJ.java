/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.security.antiviru.removal.clean.protection.helper;

class UnusedStubJ {
}
