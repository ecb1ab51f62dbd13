/*
 * Bundles many small deferred jobs into one Runnable: kind picks a branch, and that branch casts
 * target to the type it needs and acts on it, so a target of the wrong type fails with
 * ClassCastException at the cast. Two branches flush dirty state held in AtomicMarkableReference
 * fields, reading and clearing the mark under a lock and doing the store write after the lock is
 * released. The rest drive widgets, lifecycle events, emoji font loading, an interstitial ad, and
 * lookups whose results and placeholders fill text fields on the main activity.
 */
package app.ui

import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.activity.ComponentActivity
import androidx.activity.FullyDrawnReporter
import androidx.core.content.ContextCompat
import androidx.emoji2.text.FontRequestMetadataLoader
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.action.DeferredAction
import app.callbacks.TaskRunnable
import app.emoji.EmojiMetadata
import app.executor.TaskExecutor
import app.files.FontFiles
import app.io.StreamUtils
import app.metadata.UserMetadata
import app.notice.DialogRetryClickListener
import app.notice.Notice
import app.prompt.SettingsPrompt
import app.sheet.SheetSettleTask
import app.state.CallState
import app.stream.PendingCallHolder
import app.stream.StreamCallback
import app.stream.StreamRunnable
import app.stream.StreamTask
import app.support.SupportUtils
import app.tasks.DeferredTask
import app.typeface.TypefaceLoader
import app.widget.DialogDismissClickListener
import app.widget.DropdownToggle
import app.widget.IconToggle
import com.quadalia.ip.ConnectionStatusResetTask
import com.quadalia.ip.ConnectionStatusTask
import com.quadalia.ip.DelayedUiTask
import com.quadalia.ip.InfoPanelController
import com.quadalia.ip.InterstitialLoadListener
import com.quadalia.ip.MainActivity
import com.quadalia.ip.R
import com.quadalia.ip.UiDelayTask
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.material.textfield.TextInputLayout
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions
import java.io.ByteArrayInputStream
import java.nio.MappedByteBuffer
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

/** Runs one of several deferred actions on [target], selected by [kind]. */
class DispatchRunnable(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val metadata = target as UserMetadata

                // Reading the mark, reading the reference and clearing the mark all happen inside
                // one lock on userId, and the reference is written back unchanged, so only the
                // mark flips from true to false.
                val changed: Boolean
                val reference: String?
                synchronized(metadata.userId) {
                    changed = (metadata.userId as AtomicMarkableReference<String?>).isMarked

                    if (changed) {
                        reference = (metadata.userId as AtomicMarkableReference<String?>).reference
                        (metadata.userId as AtomicMarkableReference<String?>).set(reference, false)
                    } else {
                        reference = null
                    }
                }

                // The store write runs outside the lock and only when the mark had been set; a
                // null userId is passed to writeUserId as it is.
                if (changed) (metadata.metadataStore as MetadataStore).writeUserId(metadata.sessionId as String, reference)
            }

            1 -> {
                // Order of steps: the queued-write slot is emptied first, then the key map is
                // copied only if its mark is set, and the mark is cleared while keeping the same
                // map reference.
                val writer = target as KeysWriter

                (writer.queuedWrite as AtomicReference<Any?>).set(null)

                val snapshot: Map<*, *>?
                synchronized(writer) {
                    // Locks are taken writer first, then keysMap; other code that holds both needs
                    // the same order to avoid a deadlock.
                    if ((writer.keys as AtomicMarkableReference<KeysMap>).isMarked) {
                        val keysMap = (writer.keys as AtomicMarkableReference<KeysMap>).reference

                        synchronized(keysMap) {
                            // A HashMap copy taken under the map's lock and wrapped unmodifiable,
                            // so later edits to keysMap cannot change what gets written.
                            snapshot = Collections.unmodifiableMap(HashMap(keysMap.map))
                        }

                        (writer.keys as AtomicMarkableReference<KeysMap>).set(
                            (writer.keys as AtomicMarkableReference<KeysMap>).reference,
                            false,
                        )
                    } else {
                        snapshot = null
                    }
                }

                // Nothing is written when the mark was clear; the write runs after both locks are
                // released and passes isInternal through.
                if (snapshot != null) {
                    val owner = writer.metadata as UserMetadata
                    (owner.metadataStore as MetadataStore).writeKeyData(owner.sessionId as String, snapshot, writer.isInternal)
                }
            }

            2 -> {
                val layoutManager = target as CarouselLayoutManager
                layoutManager.refreshKeylineState()
            }

            3 -> {
                val task = target as DeferredTask
                // The work is not done on this thread: TaskRunnable kind 11 wrapping the task is
                // handed to the task's own executor.
                val runnable = TaskRunnable(task, 11)

                (task.executor as TaskExecutor).execute(runnable)
            }

            4 -> {
                val view = target as View
                val inputMethodManager: InputMethodManager? =
                    ContextCompat.getSystemService(view.context, InputMethodManager::class.java)
                inputMethodManager!!.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }

            5 -> {
                val holder = target as PendingCallHolder
                val pending = holder.pendingCall

                // The call starts only if one is pending and its state is neither cancelled nor
                // closed; scheduledTask is cleared in every case, even when no call was pending.
                if (pending != null) {
                    val state = pending.state as CallState

                    if (!state.cancelled && !state.closed) {
                        pending.start()
                    }
                }

                holder.scheduledTask = null
            }

            6 -> {
                val task = target as StreamTask
                task.execute()
            }

            7 -> {
                val callback = target as StreamCallback
                // Hands the work to the stream's callExecutor as StreamRunnable kind 0 for that
                // same stream instead of running it here.
                callback.stream.callExecutor.execute(StreamRunnable(callback.stream, 0))
            }

            8 -> {
                val stream = target as ByteArrayInputStream
                StreamUtils.close(stream)
            }

            9 -> {
                val action = target as DeferredAction
                action.perform()
            }

            10 -> {
                val task = target as SheetSettleTask
                task.posted = false
                val behavior = task.behavior as SideSheetBehavior<*>

                // When i is null or its continueSettling() returns false, w(targetState) runs only
                // if h_2 equals 2 and otherwise nothing happens; while continueSettling() returns
                // true, settle(targetState) is called again with the same target.
                if (behavior.i == null || !behavior.i!!.continueSettling()) {
                    if (behavior.h_2 == 2) {
                        behavior.w(task.targetState)
                    }
                } else {
                    task.settle(task.targetState)
                }
            }

            11 -> {
                val toggle = target as IconToggle
                toggle.setIconVisible(true)
            }

            12 -> {
                val toggle = target as DropdownToggle
                // The popup's current visibility drives both the icon and dropdownShown, so the
                // flag matches what is on screen after this runs.
                val showing = toggle.autoCompleteView.isPopupShowing()
                toggle.updateDropdownIcon(showing)
                toggle.dropdownShown = showing
            }

            13 -> {
                val layout = target as TextInputLayout
                layout.d.requestLayout()
            }

            14 -> {
                val activity = target as ComponentActivity
                activity.invalidateMenu()
            }

            15 -> {
                val holder = target as ComponentActivity.ReportFullyDrawnExecutorImpl
                val pending = holder.runnable

                // If run() throws, runnable is not cleared.
                if (pending != null) {
                    pending.run()
                    holder.runnable = null
                }
            }

            16 -> {
                val holder = target as FullyDrawnReporter
                FullyDrawnReporter.report(holder)
            }

            17 -> {
                // Callback presence is checked under lock both here and at delivery, so if
                // callback becomes null during the load neither onLoaded nor onFailed is called,
                // though cleanUp still runs.
                val loader = target as FontRequestMetadataLoader

                // Returns early when callback is null, which is checked under lock, the same lock
                // that guards result delivery below.
                synchronized(loader.lock) {
                    if (loader.callback == null) {
                        return
                    }
                }

                try {
                    val fontInfo = loader.retrieveFontInfo()
                    val resultCode = fontInfo.resultCode

                    if (resultCode == 2) {
                        synchronized(loader.lock) {}
                    }

                    // Any result code other than 0 becomes a RuntimeException that the outer catch
                    // delivers through onFailed, followed by cleanUp.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. (" + resultCode + ")")
                    }

                    val metadata: EmojiMetadata?

                    try {
                        // The two trace sections nest, buildTypeface outside and
                        // MetadataRepo.create inside, and each finally ends its own, so begin and
                        // end stay paired when a step throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface: Typeface? =
                            TypefaceLoader.impl.create(loader.context, arrayOf(fontInfo), 0)
                        val buffer: MappedByteBuffer? =
                            FontFiles.mapFile(loader.context, fontInfo.uri)

                        // Both the typeface and the mapped buffer are needed; if either is null
                        // the load fails with "Unable to open file."
                        if (buffer != null && typeface != null) {
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                                metadata = EmojiMetadata(typeface, SupportUtils.readMetadata(buffer))
                            } finally {
                                Trace.endSection()
                            }
                        } else {
                            throw RuntimeException("Unable to open file.")
                        }
                    } finally {
                        Trace.endSection()
                    }

                    // metadata is definitely assigned at this point, since the only other way out
                    // of the block above is a throw.
                    synchronized(loader.lock) {
                        val callback = loader.callback

                        if (callback != null) {
                            callback.onLoaded(metadata)
                        }
                    }

                    loader.cleanUp()
                } catch (error: Throwable) {
                    synchronized(loader.lock) {
                        val callback = loader.callback

                        if (callback != null) {
                            callback.onFailed(error)
                        }
                    }

                    loader.cleanUp()
                }
            }

            18 -> {
                val owner = target as ProcessLifecycleOwner

                // ON_PAUSE is sent only when resumedCounter is zero, and that sets pauseSent. ON_STOP
                // needs startedCounter to be zero and pauseSent to be set, so here stop is never sent
                // before pause.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true
                    owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }

                // Worked cases: with both counters at 0, one run sends ON_PAUSE then ON_STOP; with
                // resumedCounter 1 and startedCounter 0, ON_STOP goes out only if pauseSent was
                // already true from an earlier run.
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }

            19 -> {
                val listener = target as InterstitialLoadListener
                val options = UnityAdsShowOptions()

                val act = listener.activity
                // The interstitial is shown on the listener's activity with default
                // UnityAdsShowOptions, and show events go to that activity's showListener.
                UnityAds.show(act, "InterstitialAdUnit", options, act.showListener)
            }

            20 -> {
                val prompt = target as SettingsPrompt
                val activity = prompt.host as MainActivity

                // The notice is built only while titleText reads exactly this string; any other
                // title skips the whole branch.
                if (activity.titleText.text.toString() == "Your IP : ") {
                    try {
                        val notice = Notice.make(activity.cardWide)
                        notice.duration = 3000
                        // Tapping Settings goes through DialogRetryClickListener kind 0, which
                        // receives the notice and this DialogDismissClickListener kind 3 built
                        // around the prompt.
                        val settingsAction = DialogDismissClickListener(prompt, 3)
                        val actionView: Button = (notice.view.getChildAt(0) as SnackbarContentLayout).actionView

                        if (!TextUtils.isEmpty("Settings")) {
                            notice.hasAction = true
                            actionView.visibility = View.VISIBLE
                            actionView.text = "Settings"
                            actionView.setOnClickListener(
                                DialogRetryClickListener(
                                    0,
                                    notice,
                                    settingsAction,
                                ),
                            )
                        } else {
                            actionView.visibility = View.GONE
                            actionView.setOnClickListener(null)
                            notice.hasAction = false
                        }

                        notice.show()
                    } catch (e: Exception) {
                        // A failure while building or showing the notice is logged with its
                        // toString() and does not leave run().
                        Log.e("try/catch error", e.toString())
                    }
                }
            }

            21 -> {
                val task = target as UiDelayTask
                // With a single value, ObjectAnimator.ofInt takes the start from the view's
                // current scrollY and animates to -1500 over 2000 ms.
                ObjectAnimator.ofInt(task.activity.mainScroll, "scrollY", -1500)
                    .setDuration(2000).start()
            }

            22 -> {
                val task = target as DelayedUiTask

                try {
                    val activity = (task.owner as InfoPanelController).activity
                    // The response for the "ip" request goes to ipLookupCallback; if
                    // ipLookupClient is null, !! throws and the catch below absorbs it like any
                    // other exception.
                    activity.ipLookupClient!!.fetch("https://api.ipdata.co/" + "?api-key=" + "YOUR_IPDATA_API_KEY", "ip", activity.ipLookupCallback)
                } catch (e: Exception) {
                }
            }

            23 -> {
                val task = target as DelayedUiTask

                try {
                    val activity = (task.owner as InfoPanelController).activity
                    // Same pattern as kind 22, with the "ip_details" tag and the details client
                    // and callback.
                    activity.detailsLookupClient!!.fetch("https://ipinfo.io" + "?token=" + "YOUR_IPINFO_TOKEN", "ip_details", activity.detailsLookupCallback)
                } catch (e: Exception) {
                }
            }

            24 -> {
                val task = target as ConnectionStatusTask
                val controller = task.owner as InfoPanelController

                try {
                    // The not-found string goes in only while the IPv6 field is still empty, so an
                    // address already shown is kept.
                    if (controller.activity.ipv6AddressText.text.toString().isEmpty()) {
                        controller.activity.ipv6AddressText.setText(R.string.ipv6_not_found)
                    }
                } catch (e: Exception) {
                }
            }

            25 -> {
                val task = target as ConnectionStatusTask
                val controller = task.owner as InfoPanelController

                try {
                    val activity = controller.activity
                    // The empty check runs as soon as fetch returns, so "- -" appears as a
                    // placeholder unless the field already has text; the result itself arrives
                    // through ipv6LookupCallback.
                    activity.ipv6LookupClient!!.fetch("https://api6.ipify.org/", "ipv6", activity.ipv6LookupCallback)

                    if (activity.ipv6AddressText.text.toString().isEmpty()) {
                        activity.ipv6AddressText.text = "- -"
                    }
                } catch (e: Exception) {
                }
            }

            26 -> {
                val task = target as UiDelayTask

                try {
                    if (task.activity.ipv6AddressText.text.toString().isEmpty()) {
                        task.activity.ipv6AddressText.setText(R.string.ipv6_not_available)
                    }
                } catch (e: Exception) {
                }
            }

            27 -> {
                val task = target as ConnectionStatusResetTask
                val controller = task.owner as InfoPanelController

                // Unlike kinds 22 to 26, kinds 27, 28 and the last branch have no try block, so an
                // exception from them propagates out of run().
                if (controller.activity.ipv4AddressText.text.toString().isEmpty()) {
                    controller.activity.ipv4AddressText.text = "- -"
                }
            }

            28 -> {
                val task = target as ConnectionStatusResetTask
                val controller = task.owner as InfoPanelController
                val activity = controller.activity

                // The "ipv4" result goes to ipv4LookupCallback; activity is read from the
                // controller again after fetch for the placeholder check.
                activity.ipv4LookupClient!!.fetch("https://api.ipify.org/", "ipv4", activity.ipv4LookupCallback)

                val current = controller.activity

                if (current.ipv4AddressText.text.toString().isEmpty()) {
                    current.ipv4AddressText.text = "- -"
                }
            }

            else -> {
                // Reached by every kind not matched above, including negatives and values over 28,
                // so each of them needs a DelayedUiTask target.
                val task = target as DelayedUiTask
                val controller = task.owner as InfoPanelController
                val activity = controller.activity

                activity.threatLookupClient!!.fetch("https://vpnapi.io/" + "api/" + "?key=" + "YOUR_VPNAPI_KEY", "threat_ip", activity.threatLookupCallback)
                // The VPN flag is overwritten unconditionally, unlike the empty-field checks
                // in the other kinds.
                controller.activity.vpnText.text = "- -"
            }
        }
    }
}
