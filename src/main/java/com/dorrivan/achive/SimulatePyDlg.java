/*
 * Shows a full-screen dialog with a Back button on top and a WebView filling the rest, and loads
 * exInfo into the WebView either as a network URL or as inline HTML. All views are built in
 * onCreate, so nothing exists until the dialog is first shown.
 */
package com.dorrivan.achive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * H5支付页：全屏弹框内用WebView打开服务器返回的exInfo，左上角返回按钮关闭。
 * exInfo is the pay page URL (the pay-way request asks for exInfo=URL); any other text is shown
 * as HTML.
 */
public class SimulatePyDlg extends Dialog {

    private Activity mActivity;
    private String mExInfo;

    public SimulatePyDlg(Activity activity, String exInfo) {
        // The full-screen theme without a title bar lets the page use the whole display.
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mActivity = activity;
        mExInfo = exInfo;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside touches do not close it; inside the dialog only the Back button
        // does.
        setCancelable(false);

        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        Button btnBack = new Button(mActivity);
        btnBack.setText("返回");
        btnBack.setTextColor(Color.DKGRAY);
        // The icon is looked up by name at runtime. If no such mipmap exists, getIdentifier
        // returns 0, which leaves the button without a drawable.
        btnBack.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getIdentifier("dyb_pay_ic_back", "mipmap", mActivity.getPackageName()), 0, 0, 0);
        btnBack.setBackgroundColor(Color.TRANSPARENT);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(btnBack, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WebView webView = new WebView(mActivity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Keeps the pay page's own links inside this WebView instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // A height of 0 with weight 1 gives the WebView all the height left below the button.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (URLUtil.isNetworkUrl(mExInfo)) {
            webView.loadUrl(mExInfo);
        } else {
            // The base and history URLs are null, so the text is rendered as a standalone HTML
            // page.
            webView.loadDataWithBaseURL(null, mExInfo, "text/html", "utf-8", null);
        }
        setContentView(root);
    }
}
