/*
 * Wraps two RPC service proxies behind one lazily created process-wide instance, both built from
 * the same h with one config made from the host. Reporting hands the request to a background
 * thread and blocks, polling the static field e until it is set or the wait runs out. Log
 * collection calls the bug-track service directly and reads the success flag from its JSON reply.
 */
package com.alipay.b.a.a.c;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.w;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class b_2 implements a_2 {
    public static b_2 d;
    public static DataReportResult e;
    public w a = null;
    public BugTrackMessageService b = null;
    public DataReportService c = null;

    public b_2(Context context, String host) {
        aa rpcConfig = new aa();
        rpcConfig.a(host);
        this.a = new h(context);
        this.b = this.a.a(BugTrackMessageService.class, rpcConfig);
        this.c = this.a.a(DataReportService.class, rpcConfig);
    }

    /**
     * Only the first call's context and host are used; later calls return the existing instance
     * and ignore both arguments.
     */
    public static synchronized b_2 a(Context context, String host) {
        b_2 client;
        synchronized (b_2.class) {
            if (d == null) {
                d = new b_2(context, host);
            }
            client = d;
        }
        return client;
    }

    public static DataReportService a(b_2 client) {
        return client.c;
    }

    public static DataReportResult a() {
        return e;
    }

    public static DataReportResult a(DataReportResult dataReportResult) {
        e = dataReportResult;
        return dataReportResult;
    }

    @Override // com.alipay.b.a.a.c.a_2
    public final DataReportResult a(DataReportRequest dataReportRequest) throws InterruptedException {
        if (this.c != null) {
            // Clearing e first makes the loop below wait for a fresh result instead of returning
            // one left by an earlier call.
            e = null;
            new Thread(new c(this, dataReportRequest)).start();
            // poll in 50 ms steps until the report thread stores a result or the wait runs out
            int i = 300000;
            // Starting at 300000 and subtracting 50 while i >= 0 allows up to 6001 sleeps, about
            // 300 s; on timeout e is still null and null is returned.
            while (e == null && i >= 0) {
                Thread.sleep(50L);
                i -= 50;
            }
        }
        return e;
    }

    @Override // com.alipay.b.a.a.c.a_2
    public final boolean a(String log) throws JSONException {
        boolean z = false;
        if (com.alipay.b.a.a.a.a_2.a(log)) {
            return false;
        }
        if (this.b != null) {
            String str = null;
            try {
                str = this.b.logCollect(com.alipay.b.a.a.a.a_2.f(log));
            } catch (Throwable th) {
            }
            if (!com.alipay.b.a.a.a.a_2.a(str)) {
                // Any failure in logCollect is swallowed, leaving str null and the result false; a
                // reply without success makes get throw JSONException, and a non-Boolean value
                // throws ClassCastException.
                Object obj = new JSONObject(str).get("success");
                return ((Boolean) obj).booleanValue();
            }
        }
        return z;
    }
}
