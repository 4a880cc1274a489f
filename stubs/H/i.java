// Stand-in for AndroidX emoji2's default config (DefaultEmojiCompatConfig, shrunk name H.i), which
// cannot be had here: create(context) finds a system emoji font provider and gives a config whose
// metadataLoader asks it for the emoji font; null when no such provider is installed.
package H;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import androidx.core.provider.FontRequest;
import app.task.FontRequestLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class i {
    public final FontRequestLoader metadataLoader;

    public i(FontRequestLoader loader) { this.metadataLoader = loader; }

    @SuppressWarnings("deprecation")
    public static i create(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> found = pm.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0);
        for (ResolveInfo info : found) {
            ProviderInfo provider = info.providerInfo;
            if (provider == null || provider.applicationInfo == null
                    || (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                continue;
            }
            List<byte[]> certs = new ArrayList<>();
            try {
                PackageInfo pkg = pm.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES);
                if (pkg.signatures != null) for (Signature s : pkg.signatures) certs.add(s.toByteArray());
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            FontRequest request = new FontRequest(provider.authority, provider.packageName,
                    "emojicompat-emoji-font", Collections.singletonList(certs));
            return new i(new FontRequestLoader(context, request));
        }
        return null;
    }
}
