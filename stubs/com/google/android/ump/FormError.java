// Stand-in for the Google User Messaging Platform SDK (not served here): public API names only.
// The stand-in's forms never fail, so nothing in it makes one.
package com.google.android.ump;

public class FormError {
}
