/*
 * Reads an XML string with an Android pull parser and returns a WeChatPayOrderInfoBean that is
 * created at the start-of-document event. The loop steps through every event until the end of the
 * document.
 */
package com.beltaro.utils;

import android.util.Xml;

import com.beltaro.bean.WeChatPayOrderInfoBean;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class PullWeChatDataService {

    public static WeChatPayOrderInfoBean getOrderInfo(String info) {
        // Stays null only if setInput or reading the first event fails. Once START_DOCUMENT is
        // seen, the bean is returned even if later parsing throws, because the catch only prints
        // the error.
        WeChatPayOrderInfoBean orderInfoBean = null;
        XmlPullParser parser = Xml.newPullParser();
        // A null info fails here, outside the try, so the exception reaches the caller.
        StringReader readString = new StringReader(info);
        try {
            parser.setInput(readString);
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        orderInfoBean = new WeChatPayOrderInfoBean();
                        break;
                    case XmlPullParser.START_TAG:
                        parser.getName();
                        break;

                    case XmlPullParser.END_TAG:

                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orderInfoBean;
    }
}
