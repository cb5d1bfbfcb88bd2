/*
 * Opens a page in an in-app WebView, using the intent's header and URL extras; the back button
 * closes the screen.
 */
package belvirio.project.app.sab.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.util.Tags;

/**
 * Shows the page at the "web_url" extra under the "header" extra.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen reuses the activity_pay layout, which must hold the tv_header, webview and
        // iv_back views.
        setContentView(R.layout.activity_pay);
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_header)).setText(bundle.getString(Tags.HEADER));
        WebView webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(bundle.getString(Tags.WEB_URL));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
