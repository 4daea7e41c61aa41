// Stand-in for LitePal's Application base class (not served here); the lock store is own code over
// SQLite, so nothing is set up here.
package org.litepal;

import android.app.Application;

/**
 * Empty, whereas LitePal's own class stores the application context for the library.
 */
public class LitePalApplication extends Application {
}
