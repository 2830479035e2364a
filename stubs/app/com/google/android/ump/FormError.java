// Stand-in for the User Messaging Platform (ad consent), which is not served here.
package com.google.android.ump;

public class FormError {
}
