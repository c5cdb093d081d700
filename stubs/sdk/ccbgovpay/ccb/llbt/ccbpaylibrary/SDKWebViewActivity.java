/* Stand-in for the CCB government-payment SDK's page activity (not served): a web view of the given url. */
package ccbgovpay.ccb.llbt.ccbpaylibrary;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class SDKWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        setContentView(web);
        String url = getIntent().getStringExtra("url");
        if (url != null) web.loadUrl(url);
    }
}
