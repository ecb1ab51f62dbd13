// Stand-in for AndroidX Core's FontsContractCompat (an AAR that Maven's class path can't take): only
// FontInfo, the font a font provider answers, which the emoji font load reads.
package androidx.core.provider;

import android.net.Uri;

public final class FontsContractCompat {
    public static class FontInfo {
        private final Uri uri;
        private final int resultCode;

        /** resultCode: 0 OK, 1 font not found, 2 font unavailable, 3 malformed query. */
        public FontInfo(Uri uri, int resultCode) {
            // AndroidX's FontInfo also carries ttc index, weight and italic.
            this.uri = uri;
            this.resultCode = resultCode;
        }

        public Uri getUri() {
            return uri;
        }

        public int getResultCode() {
            return resultCode;
        }
    }
}
