package com.dortevio.upen;

import android.app.Activity;

/**
 * Shows the user agreement or the privacy text named by the extra keyClauseUrl.
 */
public class ClausesActivity extends Activity {
    public static final String CLAUSE_SERVICE = "clause_service";
    public static final String CLAUSE_PRIVATE = "clause_private";
}
