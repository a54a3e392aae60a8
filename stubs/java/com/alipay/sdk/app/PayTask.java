// Stand-in for Alipay's payment task: no wallet here, so orders come back unpaid (6001)
// unless a test has called setPaidForTest(true). A paid answer is first posted, as the form
// field "result", to the order's notify_url, as the provider tells the merchant's server.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    private static volatile boolean paidForTest = false;

    public PayTask(Activity activity) {
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (!paidForTest) {
            return "resultStatus={6001};memo={user cancelled};result={}";
        }
        String answer = "resultStatus={9000};memo={};result={" + orderInfo + "}";
        Matcher notify = Pattern.compile("notify_url=\"([^\"]+)\"").matcher(orderInfo);
        if (notify.find()) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(notify.group(1)).openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(("result=" + URLEncoder.encode(answer, "UTF-8")).getBytes("UTF-8"));
                }
                connection.getResponseCode();
                connection.disconnect();
            } catch (IOException e) {
                // the payment stands; only the merchant's server was not told
            }
        }
        return answer;
    }
}
