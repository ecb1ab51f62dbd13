// Stand-in for AndroidX Emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader (an AAR that
// Maven's class path can't take): the state DispatchRunnable kind 17 reads to load the emoji font. No
// font provider runs here: the loader is given the font info the provider would answer.
package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontsContractCompat.FontInfo;

import app.emoji.EmojiMetadata;

public class p_2 {

    /** Hears how the load ended (EmojiCompat.MetadataRepoLoaderCallback there). */
    public interface Callback {
        void onLoaded(EmojiMetadata metadata);

        void onFailed(Throwable error);
    }

    public final Context a;
    public final Object d = new Object();
    /** The load's callback, guarded by d; null when there is none. */
    public Callback n;
    private final FontInfo font;

    public p_2(Context context, FontInfo font, Callback callback) {
        this.a = context;
        this.font = font;
        this.n = callback;
    }

    /** retrieveFontInfo: the provider's font; throws when there is none. */
    public FontInfo c() {
        if (font == null) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return font;
    }

    /** cleanUp: drops the callback. */
    public void b() {
        synchronized (d) {
            n = null;
        }
    }
}
