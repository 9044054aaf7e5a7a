/*
 * Builds the page HTML for one cached strategy entry. It reads the stored content for the current
 * user, points each image url at its local file, rewrites some inline styles, and prepends the
 * activity's HTML head. The result is posted as a what 1 message to the activity's handler, which
 * loads it into the page.
 */
package com.lantavel.tytrip.tools.activity;

import android.os.Message;

import java.util.List;
import java.util.Map;

class StrategyHtmlRunnable implements Runnable {

    final PracticalStrategyActivity activity;
    final String content;
    final String caption;

    StrategyHtmlRunnable(PracticalStrategyActivity activity, String content, String caption) {
        this.activity = activity;
        this.content = content;
        this.caption = caption;
    }

    @Override
    public void run() {
        String htmlContent = activity.loader.queryStrategyMenuContent(activity.app.getUserInfo().getName(), content, caption);
        List<Map<String, String>> mapList = activity.loader.queryStrategyImages(activity.app.getUserInfo().getName(), content);
        // point image urls at their locally cached files
        for (int j = 0; j < mapList.size(); j++) {
            Map<String, String> map = mapList.get(j);
            // String.replace replaces every occurrence, so an image referenced twice in the HTML
            // has both references repointed to its path.
            htmlContent = htmlContent.replace(map.get("url"), map.get("path"));
        }
        // restyle the Wingdings bullets and drop the fixed left indent
        htmlContent = htmlContent.replace("font-size:19px;line-height:150%;font-family:Wingdings;color:#F55238", "background: rgb(255, 0, 0); width: 10px; height: 10px; color: rgb(245, 82, 56); line-height: 10px; font-family: Wingdings; font-size: 10px; display: inline-block;margin-right:10px");
        // Two source variants, one with color #F55238 and one with color red, get the same
        // replacement style, so all bullets look alike.
        htmlContent = htmlContent.replace("font-size:19px;line-height:150%;font-family:Wingdings;color:red", "background: rgb(255, 0, 0); width: 10px; height: 10px; color: rgb(245, 82, 56); line-height: 10px; font-family: Wingdings; font-size: 10px; display: inline-block;margin-right:10px");
        htmlContent = htmlContent.replace("margin-left:28px;", "").replace("margin-left: 28px;", "");
        Message message = new Message();
        message.what = 1;
        message.obj = activity.getHtmlHead() + htmlContent;
        // Passing the string through the handler means only the handler touches the page, so this
        // runnable does not need the UI thread itself.
        activity.handler.sendMessage(message);
    }
}
