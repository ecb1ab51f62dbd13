// Stand-in for AndroidX Emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader (an AAR that
// Maven's class path can't take): the state DispatchRunnable kind 17 reads to load the emoji font. No
// font provider runs here: the loader is given the font info the provider would answer.
package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontsContractCompat.FontInfo;

import app.emoji.EmojiMetadata;

public class FontRequestMetadataLoader {

    /** Hears how the load ended (EmojiCompat.MetadataRepoLoaderCallback there). */
    public interface Callback {
        void onLoaded(EmojiMetadata metadata);

        void onFailed(Throwable error);
    }

    public final Context context;
    public final Object lock = new Object();
    /** The load's callback, guarded by lock; null when there is none. */
    public Callback callback;
    private final FontInfo font;

    public FontRequestMetadataLoader(Context context, FontInfo font, Callback callback) {
        this.context = context;
        this.font = font;
        this.callback = callback;
    }

    /** The provider's font; throws when there is none. */
    public FontInfo retrieveFontInfo() {
        // Returns the font given at construction with no provider query, where AndroidX's loader
        // calls fetchFonts; a null font stands for its empty result.
        if (font == null) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return font;
    }

    /** Drops the callback. */
    public void cleanUp() {
        synchronized (lock) {
            callback = null;
        }
    }
}
