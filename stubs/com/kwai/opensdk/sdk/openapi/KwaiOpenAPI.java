// Replacement for the Kwai open SDK: sends requests as intents to the installed Kuaishou app and
// passes the answers read by KwaiEntryActivity to the listeners of every live instance.
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import com.kwai.opensdk.sdk.model.postshare.PostShareReq;
import com.kwai.opensdk.sdk.model.socialshare.KwaiMediaMessage;
import com.kwai.opensdk.sdk.model.socialshare.KwaiWebpageObject;
import com.kwai.opensdk.sdk.model.socialshare.ShareMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public class KwaiOpenAPI implements IKwaiOpenAPI {
    static final String ACTION_REQUEST = "com.kwai.opensdk.action.REQUEST";
    private static final Set<KwaiOpenAPI> LIVE = Collections.newSetFromMap(new WeakHashMap<>());

    private final Context appContext;
    private final String sessionId = UUID.randomUUID().toString();
    private final List<IKwaiAPIEventListener> listeners = new ArrayList<>();
    private OpenSdkConfig config = new OpenSdkConfig.Builder().build();

    public KwaiOpenAPI(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (LIVE) {
            LIVE.add(this);
        }
    }

    @Override
    public void setOpenSdkConfig(OpenSdkConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    @Override
    public synchronized void addKwaiAPIEventListerer(IKwaiAPIEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public String getOpenAPISessionId() {
        return sessionId;
    }

    @Override
    public boolean sendReq(BaseReq req, Activity activity) {
        Context ctx = activity != null ? activity : appContext;
        String[] platforms = req.getPlatformArray();
        String first = null;
        for (String platform : platforms != null ? platforms : new String[0]) {
            String pkg = "kwai_app".equals(platform) ? "com.smile.gifmaker"
                    : "nebula_app".equals(platform) ? "com.kuaishou.nebula" : null;
            if (pkg == null) {
                continue;
            }
            if (first == null) {
                first = pkg;
            }
            try {
                ctx.getPackageManager().getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            try {
                ctx.startActivity(buildIntent(ctx, req, pkg));
                return true;
            } catch (ActivityNotFoundException e) {
                if (config.goToMarketAppVersionNotSupport) {
                    openMarket(ctx, pkg);
                }
                return false;
            }
        }
        if (first != null && config.goToMarketAppNotInstall) {
            openMarket(ctx, first);
        }
        return false;
    }

    private Intent buildIntent(Context ctx, BaseReq req, String pkg) {
        Intent intent = new Intent(ACTION_REQUEST).setPackage(pkg)
                .putExtra("kwai_command", req.getCommand())
                .putExtra("kwai_session_id", req.sessionId)
                .putExtra("kwai_transaction", req.transaction)
                .putExtra("kwai_caller_package", ctx.getPackageName())
                .putExtra("kwai_callback_activity", KwaiEntryActivity.class.getName());
        if (req instanceof PostShareReq p && p.mediaInfo != null && p.mediaInfo.mMultiMediaAssets != null) {
            intent.putStringArrayListExtra("kwai_media_paths", new ArrayList<>(p.mediaInfo.mMultiMediaAssets));
        }
        if (req instanceof ShareMessage.Req s && s.message != null) {
            KwaiMediaMessage m = s.message;
            intent.putExtra("kwai_title", m.title)
                    .putExtra("kwai_description", m.description)
                    .putExtra("kwai_thumb", m.thumbData);
            if (m.mediaObject instanceof KwaiWebpageObject w) {
                intent.putExtra("kwai_webpage_url", w.webpageUrl);
            }
        }
        if (config.newTaskFlag || !(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (config.clearTaskFlag) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    private static void openMarket(Context ctx, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    static void dispatch(BaseResp resp) {
        List<KwaiOpenAPI> apis;
        synchronized (LIVE) {
            apis = new ArrayList<>(LIVE);
        }
        for (KwaiOpenAPI api : apis) {
            List<IKwaiAPIEventListener> copy;
            synchronized (api) {
                copy = new ArrayList<>(api.listeners);
            }
            for (IKwaiAPIEventListener l : copy) {
                l.onRespResult(resp);
            }
        }
    }
}
