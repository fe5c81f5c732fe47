/*
 * Stand-in for the app's purchase screen. Billing is not rebuilt here: this is a plain, empty
 * Activity that the confirm popup's default banner opens, and it sells nothing.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;

public class InAppBilingService extends Activity {
}
