package com.dortevio.upen;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the user agreement or the privacy text named by the extra keyClauseUrl (a page of the app's
 * server); without the extra, the user agreement.
 */
public class ClausesActivity extends Activity {
    public static final String CLAUSE_SERVICE = "files/clause_service.html";
    public static final String CLAUSE_PRIVATE = "files/clause_private.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clauses);
        String clause = getIntent().getStringExtra("keyClauseUrl");
        if (clause == null) {
            clause = CLAUSE_SERVICE;
        }
        setTitle(CLAUSE_PRIVATE.equals(clause) ? R.string.clause_private_title : R.string.clause_service_title);
        ((WebView) findViewById(R.id.clauses_webview)).loadUrl(getString(R.string.server_url) + clause);
    }
}
